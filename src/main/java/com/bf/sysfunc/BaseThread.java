package com.bf.sysfunc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Socket client. run() polls the input every 50 ms while m_bServiceStop is true and queues each
 * chunk in recvList. Recv hands the chunks out one at a time.
 */
public class BaseThread implements Runnable {
	String IP;
	int PORT;
	Context mContext;
	private Socket mSocket;
	private DataInputStream dis;
	private DataOutputStream dos;
	byte[] buffer;
	byte[] recvbuffer;
	Thread thread;
	boolean m_bServiceStop = false;
	long sendHeart = -1;
	long reciveHeart = -1;
	int length = 0;
	private Vector<byte[]> recvList = new Vector();

	/**
	 * A negative what comes from a read or write failure and clears the running flag before
	 * reporting. A what of 1 comes from a connect failure and only reports.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what <= 0) {
				m_bServiceStop = false;
				BaseThread.this.dealNetError();
			} else if (msg.what == 1) {
				BaseThread.this.dealNetError();
			}
		}
	};

	public BaseThread(Context mContext, int num) {
		this.mContext = mContext;
		initPara();
	}

	private void initPara() {
		try {
			if (this.mSocket != null) {
				this.mSocket.close();
				this.mSocket = null;
			}
			if (this.dis != null) {
				this.dis.close();
				this.dis = null;
			}
			if (this.dos != null) {
				this.dos.close();
				this.dos = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setIPAndPort(String IP, int port) {
		this.IP = IP;
		this.PORT = port;
	}

	/**
	 * Returns 0 only for a null msg or no open stream. Otherwise it returns 1, even after a write
	 * failure or for an empty array that writes nothing.
	 */
	public synchronized int SendMsg(byte[] msg) {
		if (msg == null) {
			return 0;
		}

		if (this.dos == null) {
			return 0;
		}
		try {
			if ((msg != null) && (msg.length > 0)) {
				this.dos.write(msg);
				this.dos.flush();
			}
			return 1;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Only the first failure while running posts an error, because the flag is cleared
			// right after.
			if (this.m_bServiceStop == true) {
				this.mHandler.sendEmptyMessage(-1);
				this.m_bServiceStop = false;
			}
		}return 1;
	}

	public boolean CreatSocket() {
		// While the service runs this returns true without reconnecting.
		if (this.m_bServiceStop == true) {
			return true;
		}
		initPara();
		try {
			Log.v("debug", getClass().getName() + "_Connect ,ip = " + this.IP
					+ ",PORT = " + this.PORT);

			InetSocketAddress socketAddress = new InetSocketAddress(this.IP,
					this.PORT);

			this.mSocket = new Socket();
			this.mSocket.connect(socketAddress, 30000);

			this.dis = new DataInputStream(this.mSocket.getInputStream());
			this.dos = new DataOutputStream(this.mSocket.getOutputStream());
		} catch (UnknownHostException ex1) {
			ex1.printStackTrace();
			StopService();
			Log.v("debug", ex1.toString());
			this.mHandler.sendEmptyMessageDelayed(1, 10);
			return false;
		} catch (SocketTimeoutException ex2) {
			ex2.printStackTrace();
			StopService();
			return false;
		} catch (IOException ex) {
			StopService();
			ex.printStackTrace();
			Log.v("debug", ex.toString());
			this.mHandler.sendEmptyMessageDelayed(1, 10);
			return false;
		}
		
		this.sendHeart = System.currentTimeMillis();
		this.reciveHeart = System.currentTimeMillis();
		return true;
	}

	public void StartService() {
		if (this.m_bServiceStop == true) {
			return;
		}
		// The flag must be set before the thread starts, or run() would exit at once.
		this.m_bServiceStop = true;
		synchronized (this.recvList) {
			if (this.recvList != null) {
				this.recvList.clear();
			}
		}
		this.thread = new Thread(this, "MsgFrameThread");
		this.thread.start();
		this.sendHeart = System.currentTimeMillis();
		this.reciveHeart = System.currentTimeMillis();
	}

	public void StopService() {
		if (this.m_bServiceStop == false) {
			return;
		}
		this.m_bServiceStop = false;
		initPara();
	}

	
	
	public synchronized byte[] readData(int maxSize) {
		try {
			if (this.dis != null) {
				int lenAvailable = this.dis.available();
				if (lenAvailable > 0) {
					// At most maxSize bytes are read. The rest stays in the stream for the next
					// poll.
					if (lenAvailable > maxSize) {
						Log.v("debug", "readData:!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						lenAvailable = maxSize;
					}
					this.recvbuffer = new byte[lenAvailable];
					this.dis.readFully(this.recvbuffer);
					return this.recvbuffer;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.v("debug", "1" + ex.toString());
			if (this.m_bServiceStop == true) {
				this.mHandler.sendEmptyMessage(-2);
				this.m_bServiceStop = false;
			}
			return null;
		}return null;
	}

	public void addToList(byte[] b) {
		synchronized (this.recvList) {
			if (b != null) {
				this.recvList.addElement(b);
			} else {
				Log.v("debug", "addToList data = null");
			}
		}
	}

	public void MainThreadRun() {
		if (this.recvList.size() > 0)
			SysFunc.haveBytes(0);
	}

	/**
	 * maxLength is unused. An empty list throws ArrayIndexOutOfBoundsException, so the caller must
	 * check the size first.
	 */
	public synchronized byte[] Recv(int maxLength) {
		byte[] bTmp = this.recvList.elementAt(0);
		if (bTmp != null) {
			this.recvList.removeElementAt(0);
		}else {
			Log.v("debug", "data:null");
		}
		return bTmp;
	}

	
	public synchronized void xRecvNew() throws Exception {

		try {
			if (this.dis != null) {
				this.length = this.dis.available();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.v("debug", "1" + ex.toString());
			if (this.m_bServiceStop == true) {
				this.mHandler.sendEmptyMessage(-2);
				this.m_bServiceStop = false;
			}
			return;
		}

		if (this.length > 0) {
			byte[] b = readData(2048);
			addToList(b);
		}
	}

	public void dealNetError() {
		Log.v("debug", "dealNetError");
		SysFunc.haveBytes(1);
	}

	public void run() {
		// The loop ends once StopService or a read error clears the flag.
		while (this.m_bServiceStop == true) {
			try {
				xRecvNew();
				Thread.sleep(50);
				Thread.yield();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
