/*
 * Gives static entry points for UI, storage, device information, networking and web pages to the
 * rest of the program; the object's own methods handle the Activity's key and lifecycle events.
 * Constructing one instance stores the Activity, adds a hidden progress spinner and a hidden
 * WebView to the root layout, creates a BaseThread, records landscape screen size and starts
 * signal-strength listening. The constructor must run before any static method, since they all use
 * mActivity, mHandler or m_BaseThread. UI work is posted as Messages to MyHandler. Dialog results
 * are queued in vBoxMsg and passed to ButtonClickReturn by MainThreadRun, which the owner must
 * poll. onResume and onPause must alternate so the battery receiver is registered before each
 * unregister.
 */
package com.bf.sysfunc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

@SuppressLint({ "SdCardPath", "Wakelock" }) public class SysFunc {
	
	// Login and room values read from the launching intent's extras by InitBundle and forwarded by
	// EnterTV to BundleLoginData and BundleRoomData.
	class TVData
	{
		int areaID;
		int numID;
		String userName;
		byte[] session;
		String roomName;
		int roomID;
		String ip;
		int port;
		int maxPlayer;
		int tableCnt;
		int chairCnt;
		int tableStyle;
		int playType;
		int roomMode;
		String roomRule;

		public TVData() {
			areaID = 0;
			numID = 0;
			userName = "";
			session = null;
			roomName = "";
			roomID = 0;
			ip = "";
			port = 0;
			maxPlayer = 0;
			tableCnt = 0;
			chairCnt = 0;
			tableStyle = 0;
			playType = 0;
			roomMode = 0;
			roomRule = "";
		}
	};
	
	// One pressed dialog button: notify is the caller's id from SysMessageBox, and result is 0, 1
	// or 2 for the first, second or third button.
	class MsgBoxMsg
	{
		int result;
		int notify;
		
		public MsgBoxMsg()
		{
			result=0;
			notify=0;
		}
	};
	
	
	// Runs the UI work that the static helpers post, choosing the action by msg.what; it is
	// created in the constructor, so it runs on the constructing thread's looper.
	public class MyHandler extends Handler {
		
	 	@Override
	     public void handleMessage(Message msg) {
	    	 if (msg.what == LocalNotification)
	 		{
	    		// obj is the one-element array built by LocalNotification or
	    		// CreateLocalNotification.
	    		final String[] lpszMsg = (String[]) msg.obj;
	 			NotificationManager manager=(NotificationManager)mActivity.getSystemService(mActivity.NOTIFICATION_SERVICE);
	 			Notification notification=new Notification(android.R.drawable.ic_dialog_info,"来自示例工作室的消息",System.currentTimeMillis());
	 			notification.setLatestEventInfo(mActivity, "示例工作室", lpszMsg[0],
	 			 PendingIntent.getActivity(mActivity,0,new Intent(mActivity, mActivity.getClass()),0));
	 			notification.flags |= Notification.FLAG_AUTO_CANCEL;
	 			notification.defaults |= Notification.DEFAULT_SOUND;
	 			// The fixed id 1 means a new notification replaces any earlier one, and
	 			// FLAG_AUTO_CANCEL removes it when tapped.
	 			manager.notify(1, notification);
	 			
	 		}
	    	 else if (msg.what == SysMessageBox)
	  		{
	  			// Array layout from SysMessageBox: title, message, pipe-separated button labels,
	  			// and the notify id as a string.
	  			final String[] lpszMsg = (String[])msg.obj;
	  			// Labels are split on a literal pipe, so "Yes|No" yields a positive and a neutral
	  			// button; only the first three labels are used and any more are ignored.
	  			final String[] buttons= lpszMsg[2].split("\\|");
	    		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	    		// Not cancelable, so the dialog only closes through a button, and each close
	    		// therefore queues exactly one result.
	    		builder.setCancelable(false);
	    		int size = buttons.length;
	    		int i = 0;
	    		// i advances after each button is added, so the labels fill the positive, neutral
	    		// and negative slots in order.
	    		if(i<size && buttons[i] != null){
	    			builder.setPositiveButton(buttons[i++],new DialogInterface.OnClickListener(){
	          		  	public void onClick(DialogInterface dialog, int which){
	          		  			// The notify id is parsed at click time; it was produced by
	          		  			// String.valueOf, so it always parses.
	          		  			int par = Integer.parseInt(lpszMsg[3]);
	          		  			MsgBoxMsg boxmsg = new MsgBoxMsg();
	          		  			boxmsg.notify = par;
	          		  			boxmsg.result = 0;
	          		  			// The result is queued instead of sent to native code here;
	          		  			// MainThreadRun removes one entry per call and passes it to
	          		  			// ButtonClickReturn.
	          		  			vBoxMsg.addElement(boxmsg);
	          		  		}
	          		});
	    		}
	    		
	    		if(i<size && buttons[i] != null){
	    			builder.setNeutralButton(buttons[i++],new DialogInterface.OnClickListener(){
		    		  	public void onClick(DialogInterface dialog, int which){
		    		  			int par = Integer.parseInt(lpszMsg[3]);
		    		  			MsgBoxMsg boxmsg = new MsgBoxMsg();
	          		  			boxmsg.notify = par;
	          		  			boxmsg.result = 1;
	          		  			vBoxMsg.addElement(boxmsg);
		    		  		}
	    				});
	    		}
	    		
	    		if(i<size && buttons[i]!=null){
	    			builder.setNegativeButton(buttons[i++],new DialogInterface.OnClickListener(){
	  		  		public void onClick(DialogInterface dialog, int which){
	  		  			int par = Integer.parseInt(lpszMsg[3]);
	  		  			MsgBoxMsg boxmsg = new MsgBoxMsg();
          		  		boxmsg.notify = par;
          		  		boxmsg.result = 2;
          		  		vBoxMsg.addElement(boxmsg);
	  		  			
	  		  		}
	  				});
	    		}
	    		builder.setTitle(lpszMsg[0]);
	    		builder.setIcon(android.R.drawable.ic_dialog_info);
	    		builder.setMessage(lpszMsg[1]);
	    		builder.show();
	    		
	  		}
	    	 else if (msg.what == AddLoading){	
	    		 String[] str = (String[]) msg.obj;
	    		// The three strings come from AddLoadingView, which formats its int arguments with
	    		// String.valueOf.
	    		int pos_x = Integer.parseInt(str[0]);
	    		int pos_y = Integer.parseInt(str[1]);
	    		int style = Integer.parseInt(str[2]);
	    		FrameLayout.LayoutParams lp;
	    		// Style 0 gives a 64x64 pixel spinner, and any other style gives 32x32.
	    		if(style == 0)
	    			lp = new FrameLayout.LayoutParams(64,64);
	    		else
	    			lp = new FrameLayout.LayoutParams(32,32);
	    		// An x or y of -1 centers the spinner in the root layout instead of placing it at
	    		// a point.
	    		if(pos_x!=-1 && pos_y!=-1)
	    		{
	    			lp.gravity = Gravity.TOP + Gravity.LEFT;
	    			// Subtracting half the size centers the spinner on (x, y): x=200 with style 0
	    			// gives leftMargin 168.
	    			lp.leftMargin = pos_x - (style == 0?32:16);
	    			lp.topMargin = pos_y - (style == 0?32:16);
	    		}
	    		else
	    		{
	    			lp.gravity = Gravity.CENTER;
	    		}		    		
	    		pb.setLayoutParams(lp);
	    		pb.setVisibility(View.VISIBLE);
	    	}else if (msg.what == RemoveLoading){	
	    		pb.setVisibility(View.GONE);
	    	}else if (msg.what != HANDLER_ERROR && msg.what != HANDLER_PAY){	    		
	    		switch(msg.what){
	    		case WebViewAbout:
	    			switch(msg.arg1){
	    			case 1: // load page
	    				// obj is the asset or remote URL that WebInvoke_toJava stored.
	    				m_WebView.loadUrl((String)msg.obj);                          	
	    				// nCanGoback is 1 for remote pages, which show the spinner while loading,
	    				// and 0 for local asset pages, which show none.
	    				if(nCanGoback > 0)
	    					AddLoadingView(-1,-1,0);
	    				// New Chrome and view clients are installed on each load request.
	    				m_WebView.setWebChromeClient(new WebChromeClient()
	    				{
	                		public void onProgressChanged(WebView view, int newProgress)
	                		{
	                    		super.onProgressChanged(view, newProgress);
	                    		Log.v("debug", "newProgress="+newProgress);
	                    		// At full progress the page is revealed: always for local pages,
	                    		// but for remote pages only while the spinner is still shown, so a
	                    		// page hidden with case 2 is not brought back.
	                    		if (newProgress == 100 && (pb.isShown() || nCanGoback == 0) )
	                    		{
	                    			if(nCanGoback > 0)
	                    				RemoveLoadingView();                    			
	                    			m_WebView.setVisibility(View.VISIBLE);
	                    			if (!m_WebView.isFocused())
	        	                    {
	                    				m_WebView.requestFocus(); 
	        	                    }
	                    			// Data stored by a local page request is passed once to the
	                    			// page's getdata function and then cleared, so later loads do
	                    			// not send it again.
	                    			if(!sendurldata.equals("")){
	                    				String str = "javascript:getdata(" + toJsStringLiteral(sendurldata) + ")";
	                    				m_WebView.loadUrl(str);
	                    				sendurldata = "";
	                    			}
	                    		}  
	                		}
	            		});
	    				m_WebView.setWebViewClient(new WebViewClient()
	    				{  
	            			// Every link followed inside the page loads in this same WebView; the
	            			// view is hidden until the next full-progress callback shows it, and
	            			// the keyboard is closed.
	            			public boolean shouldOverrideUrlLoading(WebView view, String url)
	            			{   
	            				if(nCanGoback > 0)
	            					AddLoadingView(-1,-1,0);
	            				m_WebView.setVisibility(View.INVISIBLE);
	            				view.loadUrl(url);
	            				closeIMEKeyboard();                          
	            				return true;                 
	            			}                       
	    				}); 
	    				// Size, alignment and margins come from the static fields that
	    				// WebInvoke_toJava writes before posting this message.
	    				FrameLayout.LayoutParams webLytp = new FrameLayout.LayoutParams(webview_width, webview_height);
	    				// HorAlign -1, 0 and 1 choose left, center and right; VerAlign is then
	    				// ORed in as top, center or bottom, and other values add no flag.
	    				if(webview_HorAlign == -1)
							webLytp.gravity = Gravity.LEFT;
						else if(webview_HorAlign == 0)
						    webLytp.gravity = Gravity.CENTER_HORIZONTAL;
						else if(webview_HorAlign == 1)
						    webLytp.gravity = Gravity.RIGHT;
						if(webview_VerAlign == -1)
							webLytp.gravity |= Gravity.TOP;
						else if(webview_VerAlign == 0)
							webLytp.gravity |= Gravity.CENTER_VERTICAL;
						else if(webview_VerAlign == 1)    		
							webLytp.gravity |= Gravity.BOTTOM;
						// The left margin is taken from webview_VerMargin and the top margin from
						// webview_HorMargin.
						webLytp.leftMargin = webview_VerMargin;
						webLytp.topMargin = webview_HorMargin;
						m_WebView.setLayoutParams(webLytp);        		        		
	    				break;
	    			case 2: // hide page
	    				// Hiding stops loading and removes the spinner and keyboard as well as the
	    				// view.
	    				RemoveLoadingView();
	    				m_WebView.stopLoading();
	    				m_WebView.setVisibility(View.GONE);
	    				closeIMEKeyboard();
	    				break;
	    			case 3: // reload
	    				m_WebView.reload();
	    				break;
	    			case 4: // pass data to page script
	    				// Data is escaped into a quoted JavaScript literal before it is passed to
	    				// the page's wave function.
	    				String str = "javascript:wave(" + toJsStringLiteral(String.valueOf(msg.obj)) + ")";
	    				m_WebView.loadUrl(str);
	    				break;
	    			}
	    			break;
	    		case SHOW_TOAST:
	    			// arg1 carries the duration that ShowToast passed in.
	    			Toast.makeText(mActivity, (String)msg.obj, msg.arg1).show();
	    			break;
	    		}
	    	}
	 	}
	};
	
	// Keeps mNetLevel updated with the GSM signal mapped to 25, 50, 75 or 100, which GetCurNet
	// reports whenever the active network is not Wi-Fi.
	private class MyPhoneStateListener extends PhoneStateListener{
		
		@Override
	  	public void onSignalStrengthsChanged(SignalStrength signalStrength){
	  		super.onSignalStrengthsChanged(signalStrength);
	  		mNetLevel = CalcSignalLevel(signalStrength.getGsmSignalStrength());
	  	}
	}

	// Listener and manager are kept so onPause and onResume can stop and restart the same
	// subscription.
	static MyPhoneStateListener MyListener;
	static TelephonyManager Tel;
	
	// Set once by the constructor and read by every static helper, so calling any of them before
	// construction fails with a NullPointerException.
	static Activity mActivity;
	static WebView m_WebView;
	static ProgressBar pb;
	public static native void shareBackTTSDK(boolean flag, int shareType);//返回分享结果。
	public static native void errorBackTTSDK(int errorCode);
	public static native void do360SdkLoginGame(String strUserName, String strAccessToken);
	public static native void haveBytes(int num);
	public static native int nativeInitTTSDK();//返回初始化 TTSDK 的结果。
	public static native void onPayResult(boolean flag, int iPayCode);//支付后的返回结果。
	public static native void onSmsReceive(String msg, String smsContent);
	static MyHandler mHandler;
	
	// Created by the constructor; Connect, Close, Recv, Send and MainThreadRun all go through it.
	static BaseThread m_BaseThread;
	
	// Heartbeat timer flag and the time in milliseconds of the last start or heartbeat, read by
	// MainThreadRun.
	static boolean m_bTimer = false;
	static long m_timeNow = 0;
	
	// Created on first use by IsWakeUp and reused afterwards.
	static PowerManager.WakeLock mWakeLock = null;
	// 1 while a remote page is shown, 0 for a local asset page; decides whether loading shows the
	// spinner.
	public static int nCanGoback = 1;
	
	// Message ids handled by MyHandler are 0 to 3, 8 and 11. The GetScreenWidth to GetIPAddress
	// constants are a separate set of type codes for GetInfoFormJava, so their numeric overlap
	// with the message ids has no effect.
	static final int LocalNotification = 0;
	static final int SysMessageBox = 1;
	static final int AddLoading = 2;
	static final int RemoveLoading = 3;
	static final int Connect = 4;
	static final int Close = 5;
	static final int Send = 6;
	static final int WebViewAbout = 8;
	static final int GetScreenWidth = 4;
	static final int GetScreenHeight = 5;
	static final int MacAddress = 6;
	static final int GetUniqueIdentifier = 0;
	static final int GetNewIdentifier = 7;
	static final int GetBundleIdentifierKey = 1;
	static final int GetBundleVersion = 2;
	static final int GetSystemVersion = 3;
	static final int GetScreenInch = 8;
	static final int GetIPAddress = 9;
	
	// Type codes for WebInvoke_toJava's type parameter; openURL further down is code 1 in the same
	// set.
	static final int requestWebPage = 2;//webview
	static final int cancelWebPage = 3;//webview
	static final int refresh = 4;//webview
	static final int requestLocalPage = 5;//本地网页
	static final int sendDataJSP = 6;//网页传送js数据
	static final int SHOW_TOAST = 11;

	// Layout for the next page load, written by WebInvoke_toJava and read by MyHandler.
	static int webview_width;
	static int webview_height;
	static int webview_HorAlign;
	static int webview_VerAlign;
	static int webview_HorMargin;
	static int webview_VerMargin;
	
	// Battery values stay at these defaults until the first ACTION_BATTERY_CHANGED broadcast
	// arrives after onResume.
	static int mBatterylevel = 100;
	static int mBatteryscale = 100;
	static int mBatterystatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
	static int mBatteryplugged = 0;
	
	// mNetAllLevel is the fixed maximum, 100, that both signal mappings use.
	static int mNetType = 0;//0: none 1: wifi 2: cell
	static int mNetLevel = 0;
	static int mNetAllLevel = 100;
	static final int HANDLER_ERROR = 9;
	static final int HANDLER_PAY = 10;
	// Name of the SharedPreferences file that WriteConfig, Readconfig and RemoveConfig all share.
	static String sConName = "config";
	// Set by a local page request and passed to the page's getdata once the page finishes loading.
	static String sendurldata = "";
	public static native void ButtonClickReturn(int par,int x);
	public static native void BundleLoginData(int areaid,String username,byte[] session);
	public static native void BundleRoomData(String roomname,int roomid,String ip,int port,int maxplayer,int tablecnt,int chaircnt,int tablestyle,int playtype,int roommode,String roomrule);
	// Always the longer screen side as width and the shorter as height, set by the constructor.
	public static int nGameWidth, nGameHeight;
	
	// Selectors for WriteConfig and Readconfig: nString stores a string, nInt stores a parsed int.
	static final int nString=0;
	static final int nInt=1;
	
	public static native int nativeInitPaySDK(int iSDKCode);
	
	static final int openURL = 1;
	
	// Dialog click callbacks add entries and MainThreadRun removes them; Vector's synchronized
	// methods serialize each add and remove.
	private static Vector<MsgBoxMsg> vBoxMsg= new Vector<MsgBoxMsg>();
	
	public SysFunc(Context ctext, Activity activity)
	{
		mActivity = activity;		
		mHandler = new MyHandler();
		// Requires the window's root view to be a FrameLayout, because the cast throws otherwise.
		FrameLayout rootLayout = (FrameLayout) mActivity.findViewById(android.R.id.content).getRootView();
		pb = new ProgressBar(mActivity,null,android.R.attr.progressBarStyleSmall);
		pb.setVisibility(View.GONE);
		rootLayout.addView(pb);
		m_WebView = new WebView(mActivity);
		m_WebView.setVisibility(View.GONE);
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.getSettings().setSupportZoom(true);
		m_WebView.getSettings().setUseWideViewPort(true); 
		m_WebView.getSettings().setLoadWithOverviewMode(true);
		m_WebView.setBackgroundColor(Color.TRANSPARENT);
		rootLayout.addView(m_WebView);
		m_BaseThread = new BaseThread(mActivity, 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);		
		nGameWidth = dm.widthPixels;
        nGameHeight = dm.heightPixels;
        // Swaps so width holds the longer side: a 720x1280 portrait display is stored as 1280x720.
        if(nGameHeight >= nGameWidth){
        	nGameWidth = dm.heightPixels;
            nGameHeight = dm.widthPixels;
        }
        
        MyListener   = new MyPhoneStateListener();   
        Tel =(TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(MyListener ,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	public native void Register();
	
	// Only the sign of iSDKCode matters: a positive code posts HANDLER_PAY and any other posts
	// HANDLER_ERROR; the other parameters are not placed in the message, and MyHandler takes no
	// action for either id.
	public static void PayProduct(final int iSDKCode,final String strPay, final String free, final String extra, float amount, int ipay) {
		Message msg = new Message();
		msg.what = 0;
		if (iSDKCode > 0)
		{
			msg.what = HANDLER_PAY;
		}
		else
		{
			msg.what = HANDLER_ERROR;
		}
		
		if (msg.what != 0)
			mHandler.sendMessage(msg);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }
	
	// Returns the package name, or "AppName1" if the lookup throws NameNotFoundException.
	public static String GetAppName(){
	    String packageNames = "AppName1";
	    try  
	    {  
	       PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
	       packageNames = info.packageName;
	    }   
	    catch (NameNotFoundException e) {
	       e.printStackTrace();
	    }
	    return packageNames;
	}
	
	// Scans every installed package and compares names ignoring case.
	public static boolean CanOpenURL(String packageName)
	{
		Log.e("CanOpenURL", packageName);	
		boolean result = false;		
        PackageManager packageManager = mActivity.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++)
        {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
            {
                result = true;
                break;
            }
        }
        return result;
	}
	
	// Launches the package's launcher activity if it is installed; a package with no launch intent
	// does nothing.
	public static void OpenURL(String packageName)
	{
		Log.e("OpenURL", packageName);
		if (CanOpenURL(packageName))
		{
			PackageManager packageManager = mActivity.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			if (intent != null)
				mActivity.startActivity(intent);
		}
	}
	
	// On the first press of Back while the WebView is shown and focused, it makes the view
	// unfocusable; it always returns false, so the Activity still handles the key.
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{    
		if (m_WebView.isShown() && event.getKeyCode()== KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0 && m_WebView.isFocused())
		{
			m_WebView.setFocusable(false);
		}
	    return false;
	}
	
	// Releases the wake lock, stops signal updates and unregisters the battery receiver;
	// unregisterReceiver throws if onResume has not registered it first.
	public void onPause()
	{
		IsWakeUp(false);
		Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);  
		mActivity.unregisterReceiver(mBroadcastReceiver);
	}
	
	// Holding the screen awake and the receiver registration last only from here until the next
	// onPause.
	public void onResume() {
		IsWakeUp(true);
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mActivity.registerReceiver(mBroadcastReceiver, localIntentFilter);
	}
	
	// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onResume delivers the
	// current battery state at once.
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				mBatterylevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				mBatteryscale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
				mBatterystatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				mBatteryplugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			}
		}
	};
	
	// The lock is not reference counted, so several acquire calls need only one release, and
	// release is only called while it is held.
	public void IsWakeUp(boolean isWake) {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WAKE_LOCK");
		}
		if (isWake && mWakeLock != null) {
			mWakeLock.setReferenceCounted(false);
			mWakeLock.acquire();
		} else if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
	}
	
	static void ShowToast(final String msg, final int timeLength){
		Message msgt = new Message();
		msgt.what = SHOW_TOAST;			
		msgt.obj = msg;
		msgt.arg1 = timeLength;
		mHandler.sendMessage(msgt);
	}
	
	// Coordinates and style travel as strings and are parsed back in MyHandler.
	static void AddLoadingView(int x,int y,int style)
	{
		String[] str = {String.valueOf(x),String.valueOf(y),String.valueOf(style)};
		sendMessage(AddLoading,str);
	}
	
	static void RemoveLoadingView()
	{
		sendMessage(RemoveLoading,null);
	}
	
	// Returns the device model with spaces removed.
	static String GetDeviceName(){	
		return android.os.Build.MODEL.replace(" ","");
	}
	
	static void operateTimer(boolean bStart, int interval){
		StartTimerTask(bStart, interval, 0);
	}
	// Starting records the current time so the first heartbeat comes about 10 seconds later; the
	// id parameter is not used.
	static void StartTimerTask(boolean bStart, int interval,int id){
		if(bStart){
			m_bTimer = true;
			Date dt = new Date();
			m_timeNow = dt.getTime();
		}else{
			m_bTimer = false;
		}
	}
	
	static boolean Connect(short port,String ip){ 
		
		// Masking turns the signed short into 0 to 65535, so (short)-1 becomes port 65535.
		m_BaseThread.setIPAndPort(ip, port & 0xFFFF);
		boolean bRet = true;
		// StartService runs only if CreatSocket succeeds; otherwise false is returned and nothing
		// is started.
		if(m_BaseThread.CreatSocket()){
			m_BaseThread.StartService();
			
		}else{
			bRet = false;
		}
		return bRet;
	}
	
	static void Close(){
		m_BaseThread.StopService();
	}
	
	// Returns null when no BaseThread exists, otherwise whatever BaseThread.Recv gives for
	// maxlength.
	public static byte[] Recv(int maxlength){
		byte[] data = null;
		if(m_BaseThread != null)
			data = m_BaseThread.Recv(maxlength);
			
		return data;
	}
	
		
	// The whole array goes to SendMsg and the length argument is not used; the return value is the
	// array length, or 0 for null.
	public static int Send(byte[] data, int length) {
		if(m_BaseThread != null){
			m_BaseThread.SendMsg(data);
		}
		return data != null ? data.length : 0;
	}
	
	static void LocalNotification(String data)
	{
		String[] s = new String[1];
		s[0] = data;
		Log.v("debug", "LocalNotification" + data);
		sendMessage(LocalNotification,s);
	}
	
	// Packs the four values in the array layout that MyHandler's SysMessageBox case reads.
	static void SysMessageBox(String title,String msg,String buttons,int notify)
	{
		String[] s = new String[4];
		s[0] = title;
		s[1] = msg;
		s[2] = buttons;
		s[3] = String.valueOf(notify);
		sendMessage(SysMessageBox,s);
	}
	
	static void SaveStringData(String key,byte[] data){
		// Bytes are decoded with the platform default charset before being stored as a preference
		// string.
		String data1 = new String(data);
		WriteConfig(key,data1,nString);
	}
	
	static String LoadStringData(String key){
		return Readconfig(key,nString);
	} 
	
	static void SaveIntData(String key,int data){
		String str = String.valueOf(data);
		WriteConfig(key,str,nInt);
	}
	
	// Returns 0 when the key is missing or the stored text does not parse as an int.
	static int LoadIntData(String key){
		int val=0;
		try{
			val=Integer.parseInt(Readconfig(key,nInt));
		}catch (Exception e) {
		}
		return val;
	}
	
	static void RemoveData(String key){
		RemoveConfig(key);
	}
	
	// Writes content to a file under a fixed external storage folder, creating one folder level if
	// needed and replacing any previous contents; nothing is written when storage is not mounted,
	// and errors are only logged.
	static void SaveSDData(String filename, byte[] content){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try{				
				FileOutputStream fileOutputStream;
				String pathname = "/sdcard/bianfeng/";
				File path = new File(pathname);
				File file = new File(pathname+filename);
				if(!path.exists()){
					path.mkdir();
				}
				if(!file.exists()){
					file.createNewFile();
				}
				fileOutputStream = new FileOutputStream(file);
				fileOutputStream.write(content);
				fileOutputStream.close();
				
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
	}
	
	// readLine drops line breaks, so a file holding "a\nb" loads as "ab"; a missing file,
	// unmounted storage or a read error all give "".
	static String LoadSDData(String filename){
		FileInputStream fileInputStream;
    	try{	    			
    		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    			File file = new File("/sdcard/bianfeng/"+filename);
    			if(!file.exists()){
    				return "";
    			}
    			fileInputStream = new FileInputStream("/sdcard/bianfeng/"+filename);
    			BufferedReader bufferedReader =
    			new BufferedReader(new InputStreamReader(fileInputStream));
    			String read;
    			StringBuilder sb = new StringBuilder("");
				while ((read = bufferedReader.readLine()) != null) {
				    sb.append(read);
				}
				bufferedReader.close();
				fileInputStream.close();
				return sb.toString();
    		}	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return "";
	}
	
	// Order is level, scale, status, plugged; the percentage is level*100/scale, so 45 of 100
	// means 45%.
	static int[] GetCurBattery(){
		int data[]=new int[4];
		data[0] = mBatterylevel;
		data[1] = mBatteryscale;
		data[2] = mBatterystatus;
		data[3] = mBatteryplugged;
		return data;
	}
	
	// With no available network both values become 0; on Wi-Fi the level is the RSSI mapped to 0
	// to 100; on cellular the level stays whatever the signal listener last stored.
	static int[] GetCurNet(){
		if (!checkNetWorkStatus()){
			mNetType = 0;
			mNetLevel = 0;
		}else{
			if (isWifiActive()){
				mNetType = 1;
				mNetLevel = getWifiRssi();
			}else{
				mNetType = 2;
			}
		}
		int data[]=new int[3];
		data[0] = mNetType;
		data[1] = mNetLevel;
		data[2] = mNetAllLevel;
		return data;
	}
	
	public static void QuakeTimes(int times){
		// Vibrates once for the given number of milliseconds.
		Vibrator vib = (Vibrator) mActivity.getSystemService(mActivity.VIBRATOR_SERVICE);  
		vib.vibrate(times);  
	}
	
	static int[] GetCurCalendar(){
		Calendar c = Calendar.getInstance();  
		int mYear = c.get(Calendar.YEAR);
		// Calendar months start at 0, so 1 is added to report January as 1.
		int mMonth = c.get(Calendar.MONTH)+1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		int mSecond = c.get(Calendar.SECOND);
		int time[]=new int[6];
		time[0] = mYear;
		time[1] = mMonth;
		time[2] = mDay;
		time[3] = mHour;
		time[4] = mMinute;
		time[5] = mSecond;
		return time;		
	}
	
	private static String toJsStringLiteral(String s) {
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}
	
	// A null array leaves msg.obj null, as RemoveLoadingView needs.
	private static void sendMessage(int id, String[] lpszMsg){
		Message msg = new Message();
		msg.what = id;
		if(lpszMsg!=null){
			msg.obj = lpszMsg;
		}
		mHandler.sendMessage(msg);
	}
	
	public static void WriteConfig(String key, String value,int nstring) {
		try {
			SharedPreferences interClient = mActivity.getSharedPreferences(sConName,Context.MODE_PRIVATE);
			Editor editor = interClient.edit();
			// An empty key or null value returns before commit, so nothing is written.
			if (key == null || key.length() <= 0 || value==null) {
				return;
			}
			// For nInt a value that does not parse is logged and the commit stores nothing; any
			// selector other than nString or nInt also commits no change.
			if(nstring==nString){
				editor.putString(key, value);
			}else if(nstring==nInt){
				try
				{
					int tmp=Integer.parseInt(value);
					editor.putInt(key, tmp);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void RemoveConfig(String key){
		try {
			SharedPreferences interClient = mActivity.getSharedPreferences(sConName,Context.MODE_PRIVATE);
			Editor editor = interClient.edit();
			// A null or empty key returns without removing anything.
			if (key == null || key.length() <= 0) {
				return;
			}
			editor.remove(key);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	 
	// Returns stored values as text: nString gives the string or "", nInt gives the int as text or
	// "0", and any other selector gives "".
	public static String Readconfig(String key,int nstring) {
		SharedPreferences interClient = null;
		try {
			interClient = mActivity.getSharedPreferences(sConName,Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(nstring==nString){
			if(interClient==null)
				return "";
			if (interClient.contains(key)) {
				return interClient.getString(key, "");
    		} else {
    			return "";
    		}
		}else if(nstring==nInt){
			if(interClient==null)
				return "0";
			if(interClient.contains(key)){
				return String.valueOf(interClient.getInt(key, 0));
			}else{
				return "0";
			}
			
		}
    	return "";
    }
	
	public static String getLocalMacAddress() { 
		// "1" is returned if any step throws; GetInfoFormJava treats "1" as a failed lookup.
		String Mac = "1"; 
		try { 
			WifiManager wifi = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
			android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
			Mac = info.getMacAddress().replace(":","");
		} catch (Exception e) { 

		} 
		return Mac; 
	}
	
	// Returns device or app details as a string for the given type code, or null for a code that
	// matches no case.
	public static String GetInfoFormJava(int type){
		String info = null;
		switch(type){
		// Uses the telephony device id, falling back to ANDROID_ID when it is null or empty.
		case GetUniqueIdentifier:
			TelephonyManager tm1 = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			info = tm1.getDeviceId();
			if(info == null || info.length()<=0)
				info = android.provider.Settings.Secure.getString(mActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); 
			break;
		case GetBundleIdentifierKey:
			info = mActivity.getPackageName();
			break;
		case GetBundleVersion:
			try {
				// "1" stays only if the package lookup throws; a null versionName becomes the text
				// "null".
				info = "1";
				info = String.valueOf(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName);
			} catch (Exception e) {
			}
			break;
		case GetSystemVersion:
			info = Build.VERSION.SDK;
			break;
		case GetScreenWidth:
			info = String.valueOf(nGameWidth);
			break;
		case GetScreenHeight:
			info = String.valueOf(nGameHeight);
			break;
		case MacAddress:
			info = getLocalMacAddress();
			break;
		// Tries the telephony device id, then the MAC address, then ANDROID_ID, treating "1" as a
		// failed MAC lookup.
		case GetNewIdentifier:
			TelephonyManager tm2 = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			info = tm2.getDeviceId();
			if(info == null || info.length()<=0)
				info = getLocalMacAddress();
			if(info == null || info.length()<=0 || info.equals("1"))
				info = android.provider.Settings.Secure.getString(mActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); 
			break;
		// Diagonal pixels divided by densityDpi: 1080x1920 at 480 dpi gives about 2203/480 = 4.59.
		case GetScreenInch:
			DisplayMetrics dm2 = new DisplayMetrics();    
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm2);   
			//屏幕尺寸
			double screenInches = Math.sqrt(Math.pow(dm2.widthPixels, 2) +    
			Math.pow(dm2.heightPixels, 2))/dm2.densityDpi;  
			info = String.valueOf(screenInches);
			break;
		case GetIPAddress:
			WifiManager wifiMgr = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);   
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();   
			int ipAddress = wifiInfo.getIpAddress();   
			// The int holds the address with its first octet in the low byte, so 0x0100A8C0 prints
			// as 192.168.0.1.
			info = (ipAddress & 0xFF ) + "." +  ((ipAddress >> 8 ) & 0xFF) + "." +  ((ipAddress >> 16 ) & 0xFF) + "." +  (ipAddress >> 24 & 0xFF); 
			break;
		}
		return info;
	}
	
	// Translates a request type into work: asset and remote page loads store layout and post a
	// load, openURL hands the URL to an ACTION_VIEW intent, and the other types post hide, reload
	// or script-data messages. The layout fields are written here before posting, and MyHandler
	// reads them when the message runs.
	public static void WebInvoke_toJava(String urlStr,String data,int width ,int height,int HorAlign,int VerAlign, int VerMargin,int HorMargin, int type){
		Message msg = new Message();
		switch(type){
		case requestLocalPage: 
			msg.what = WebViewAbout;
			msg.arg1 = 1;
			// arg2 is set only for this one asset page, and MyHandler does not read arg2.
			if(urlStr.equals("Help/help3.html"))
				msg.arg2 = 1;
			sendurldata = data;
			msg.obj = "file:///android_asset/" + urlStr;
			
			webview_width = width;
			webview_height = height;
			webview_HorAlign = HorAlign;
			webview_VerAlign = VerAlign;
			webview_HorMargin = HorMargin;
			webview_VerMargin = VerMargin;	
			nCanGoback = 0;
			// Queued before the load message, so any spinner is hidden before the local page
			// starts loading.
			RemoveLoadingView();
			mHandler.sendMessage(msg);
			break;
		case openURL:
			Log.v("debug", "url="+urlStr);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
			mActivity.startActivity(intent);
			break;
		case requestWebPage:
			msg.what = WebViewAbout;
			msg.arg1 = 1;
			msg.obj = urlStr;
			
			webview_width = width;
			webview_height = height;
			webview_HorAlign = HorAlign;
			webview_VerAlign = VerAlign;
			webview_HorMargin = HorMargin;
			webview_VerMargin = VerMargin;
			nCanGoback = 1;			
			mHandler.sendMessage(msg);
			break;
		case cancelWebPage:
			msg.what = WebViewAbout;
			msg.arg1 = 2;
			mHandler.sendMessage(msg);				
			break;
		case refresh:
			msg.what = WebViewAbout;
			msg.arg1 = 3;
			mHandler.sendMessage(msg);
			break;
		case sendDataJSP:
			msg.what = WebViewAbout;
			msg.arg1 = 4;
			msg.obj = data;				
			mHandler.sendMessage(msg);
			break;
		}		
	}
	
	// A path containing "sdcard" after its first character is written as given; any other name is
	// written under the parent of the app's files directory, replacing an existing file. PNG is
	// lossless, so the quality value 90 has no effect; I/O errors are only logged.
	public void savePic(Bitmap b, String strFileName) {  
    	try {
    		String ss = null;
    		if(strFileName.indexOf("sdcard") > 0){
    			FileOutputStream fos = new FileOutputStream(strFileName);
    			if (null != fos) {
    				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
    				fos.flush();
    				fos.close();
    			}
    		}else{
    			File file = mActivity.getFilesDir();
    			ss = file.getParent();
    			
    			File myCaptureFile = new File( ss + "/" + strFileName);    
    			if(myCaptureFile.exists())
    				myCaptureFile.delete();
    			myCaptureFile.createNewFile();
    			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));    
    			b.compress(Bitmap.CompressFormat.PNG, 90, bos);   
    			bos.flush();    
    			bos.close();
    		}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	// Hides the soft keyboard only when the Activity has a focused view whose window token it can
	// use.
	public static void closeIMEKeyboard(){
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		if(mActivity.getCurrentFocus() != null){
    		imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
	}
	
	static native void sendHeartBeat();
	
	// Set by InitBundle; m_TVData is non-null only while m_bTV is true.
	private static boolean m_bTV = false;
	private static TVData m_TVData = null;
	
	// Treats the launch as carrying login and room data only when the extras hold a "session" byte
	// array, and copies every field from the extras then; must run before EnterTV.
	public void InitBundle()
	{
		Bundle bundle = mActivity.getIntent().getExtras();
		if(bundle != null)
		{
			Log.v("debug", "bundle Extras true");
			byte[] session = bundle.getByteArray( "session" );
			if(session == null)
			{
				m_bTV = false;
			}
			else
			{
				m_bTV = true;
				m_TVData = new TVData();
				m_TVData.areaID = bundle.getInt( "areaid" );
				m_TVData.userName = bundle.getString( "username" );
				m_TVData.session = bundle.getByteArray( "session" );
				m_TVData.roomName = bundle.getString( "roomname" );
				m_TVData.roomID = bundle.getInt( "roomid" );
				m_TVData.ip = bundle.getString( "ip" );
				m_TVData.port = bundle.getInt( "port" );
				m_TVData.maxPlayer = bundle.getInt( "maxplayer" );
				m_TVData.tableCnt = bundle.getInt( "tablecnt" );
				m_TVData.chairCnt = bundle.getInt( "chaircnt" );
				m_TVData.tableStyle = bundle.getInt( "tablestyle" );
				m_TVData.playType = bundle.getInt( "playtype" );
				m_TVData.roomMode = bundle.getInt( "roommode" );
				m_TVData.roomRule = bundle.getString( "roomrule" );
			}
		}
		else
			{
			Log.v("debug", "bundle Extras false");
			m_bTV = false;
			}
	}
	
	public static boolean isTV()
	{
		return m_bTV;
	}
	
	// Does nothing unless InitBundle found session data; otherwise sends the stored login data and
	// then the room data.
	public static void EnterTV() {	
		if(m_bTV)
		{
			BundleLoginData(m_TVData.areaID,m_TVData.userName,m_TVData.session);
			BundleRoomData(m_TVData.roomName,m_TVData.roomID,m_TVData.ip,m_TVData.port,m_TVData.maxPlayer,m_TVData.tableCnt,m_TVData.chairCnt,m_TVData.tableStyle,m_TVData.playType,m_TVData.roomMode,m_TVData.roomRule);
		}
	}
	
	// Each call pumps BaseThread, passes at most one queued dialog result to ButtonClickReturn,
	// and sends a heartbeat once more than 10000 ms have passed since the timer start or the last
	// heartbeat.
	public static void MainThreadRun(){
		if(m_BaseThread != null)
			m_BaseThread.MainThreadRun();
		
		if(vBoxMsg.size()>0){
			MsgBoxMsg boxmsg = vBoxMsg.firstElement();			
			vBoxMsg.removeElementAt(0);
			ButtonClickReturn(boxmsg.notify,boxmsg.result);
		}
		if(m_bTimer){
			Date dt = new Date();
    		long timeCur = dt.getTime();
    		if(timeCur - m_timeNow > 10000){
    			sendHeartBeat();
    			m_timeNow = timeCur;
    			
    		}
		}
	}
	
	// Loads an asset through the context class's resource lookup under "/assets/" and joins its
	// lines without line breaks; a missing asset or a read error returns null.
	public static String getResFileContent(String file_name, Context context) {
        StringBuilder sb = null;
        InputStream is = context.getClass().getResourceAsStream("/assets/" + file_name);

        if (is != null) {
            sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            } catch (IOException e) {
                return null;
            }
        }
        if (sb != null) {
            return sb.toString();
        } else {
            return null;
        }
    } 
	
	// Maps a GSM signal value in ASU to four steps: 12 and above gives 100, 8 to 11 gives 75, 4 to
	// 7 gives 50, and less gives 25; the unknown value 99 also maps to 100.
	public static int CalcSignalLevel(int ssl)
	{
		int level = 25;
		if(ssl>11)
			level = 100;
		else if(ssl>7)
			level = 75;
		else if(ssl>3)
			level = 50;
		
		return level;
	}
	
	// Linear scale from -100 dBm (0) to -55 dBm (100), clamped at both ends: -70 gives 30*100/45 =
	// 66 after truncation; numLevels is not used.
	public static int CalcWifiLevel(int rssi,int numLevels)
	{
		int level = 100;
		int MIN_RSSI = -100;
		int  MAX_RSSI = -55;
		
		if(rssi<=MIN_RSSI)
			level = 0;
		else if(rssi>=MAX_RSSI)
			level = 100;
		else{
			float inputRange = (MAX_RSSI - MIN_RSSI);
			float outputRange = 100;
			level = (int)((rssi - MIN_RSSI) * outputRange / inputRange);
		}
		return level;
	}
	
	public static int getWifiRssi() //Wifi信号 
    { 
		// 1 is returned if reading the connection info throws.
		int retVal = 1;
        try 
        { 
        	WifiManager wifi = (WifiManager) mActivity.getSystemService(Activity.WIFI_SERVICE);
        	WifiInfo info = wifi.getConnectionInfo();
        	retVal = CalcWifiLevel(info.getRssi(),100);
        } 
        catch (Exception e) 
        {
        	
        } 
        return retVal; 
    }
	
	// True only when an active network exists and reports itself available.
	private static boolean checkNetWorkStatus(){
		boolean netStatus = false;
		ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		if (activeNetwork != null) {
			netStatus = activeNetwork.isAvailable();
		}

		return netStatus;
	}
	
	 // True when any network whose type name is "WIFI" is connected, whether or not it is the
	 // active one.
	 public static boolean isWifiActive() {
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	 
	 // Copies the asset to external storage, replaces any MediaStore row for that path with a new
	 // notification-sound entry, sets it as the default notification sound and shows a
	 // confirmation box with notify id 1. An empty path from SaveMp3ToSD names no existing file,
	 // so nothing happens.
	 static void SetSound(String sound,String name,int type){
		 String filepath = SaveMp3ToSD(sound);
		 File soundFile = new File(filepath);
		 if(soundFile.exists()){
			 ContentValues values = new ContentValues();
			 values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
			 values.put(MediaStore.MediaColumns.TITLE, name);
			 values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			 values.put(MediaStore.Audio.Media.ARTIST, "Some Artist");
			 values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			 values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			 values.put(MediaStore.Audio.Media.IS_ALARM, false);
			 values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			 Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
			 ContentResolver contentResolver = mActivity.getContentResolver();
			 Cursor cursor = contentResolver.query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{soundFile.getAbsolutePath()}, null);
			 // A non-null cursor is returned even for zero matches, so the delete runs each time
			 // and simply matches nothing when no row exists.
			 if(cursor!=null){
				 cursor.close();
				 contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{soundFile.getAbsolutePath()});
			 } 
			 Uri soundUri = contentResolver.insert(uri, values);
			if (soundUri != null) {			
				RingtoneManager.setActualDefaultRingtoneUri(mActivity,
						RingtoneManager.TYPE_NOTIFICATION, soundUri);
				SysFunc.SysMessageBox("\u8bbe\u7f6e\u901a\u77e5\u94c3\u58f0", "\u8bbe\u7f6e\u201c"+name+"\u201d\u4e3a\u901a\u77e5\u94c3\u58f0\u6210\u529f,\u8bf7\u786e\u5b9a\uff01", "\u786e\u5b9a", 1);
			}
		 }
	 }	
	 
	// Copies an asset to a per-package folder on external storage and returns its absolute path.
	// An existing file is returned without copying again, so later asset changes are not picked
	// up; errors return "", and unmounted storage shows a message box and returns "".
	public static String SaveMp3ToSD(String strPath){
		 String apppath= "";
		 if (Environment.getExternalStorageState().equals(   
                 Environment.MEDIA_MOUNTED)) {      
             File fileDir = null;  
             try {
            	apppath = "/sdcard/bianfeng/"+mActivity.getApplication().getPackageName();
    			File destPath = new File(apppath+"/"+strPath);					
    			if(!destPath.exists()){
    				fileDir = new File(destPath.getParent());	
    				// Creates each folder of the parent path in turn: for /sdcard/a/b it checks
    				// /sdcard/, then /sdcard/a/, then /sdcard/a/b/, creating each one that is
    				// missing.
    				StringTokenizer st = new StringTokenizer(destPath.getParent(), "/");
    				String path1 = "/"+st.nextToken()+"/";
    				String path2 = path1;
    				while (st.hasMoreTokens()) {
    					path1 = st.nextToken()+"/";
    					path2 += path1;
    					File inbox = new File(path2);
    					if (!inbox.exists())
    						inbox.mkdir();
    				}
    				if(!fileDir.exists()){
    					fileDir.mkdir();
    				}
    				if(!destPath.exists()){
    					destPath.createNewFile();
    				}
    				FileOutputStream fileOutputStream = new FileOutputStream(destPath);
    				
    				InputStream assetStream = mActivity.getResources().getAssets().open(strPath);
    				byte[] buffer = new byte[1024];
    				int read;
    				// Copies in 1 KB chunks until read returns -1 at end of stream.
    				while ((read = assetStream.read(buffer)) >0) {
    					fileOutputStream.write(buffer,0,read);
    				}
    				assetStream.close();
    				fileOutputStream.close();	
    				return destPath.getAbsolutePath();
    			}else{
    				return destPath.getAbsolutePath();
    			}
             } catch (Exception e) {         
                e.printStackTrace();       
             }       
		}else{
			SysFunc.SysMessageBox("\u8bbe\u7f6e\u901a\u77e5\u94c3\u58f0", "\u6ca1\u6709\u627e\u5230sd\u5361,\u4e0d\u80fd\u8bbe\u7f6e\u901a\u77e5\u94c3\u58f0\uff01", "\u786e\u5b9a", 1);
		 }
		return "";
	 }
	 
	public static boolean isSdcardReady(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
		
	public static String getSdcardPath(){		
	    return Environment.getExternalStorageDirectory().toString() + File.separator;
	}

	// Posts a notification after delay seconds, so 30 becomes 30000 ms; id is not used and all
	// notifications share id 1, so a later one replaces an earlier one.
	public static void CreateLocalNotification(final String content,final int delay,final int id){
		Message msg = new Message();
		msg.what = LocalNotification;
		msg.obj = new String[]{content};
		mHandler.sendMessageDelayed(msg, delay * 1000L);
	}
	
	private static final String CHANNEL_FILE = "LobbyData.json";
	
	// Returns 0 with no phone radio, no SIM or an unmatched prefix, otherwise 3, 2 or 1 by prefix.
	// The subscriber id's prefix is checked first, and only when that id is null is the SIM
	// operator code compared exactly.
	public static int getSimType() {
		TelephonyManager telManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		int simType = 0;
		if (telManager != null) {
			int phoneType = telManager.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
				simType = 0;
			} else {
				int simState = telManager.getSimState();
				if (TelephonyManager.SIM_STATE_ABSENT == simState) {
					simType = 0;
				} else {
					String imsi = telManager.getSubscriberId();
					if (imsi != null) {
						if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
							simType = 3;
						} else if (imsi.startsWith("46001")) {
							simType = 2;
						} else if (imsi.startsWith("46003")) {
							simType = 1;
						}
					} else {
						String operator = telManager.getSimOperator();
						if (operator != null) {
							if (operator.equals("46000") || operator.equals("46002")) {
								simType = 3;
							} else if (operator.equals("46001")) {
								simType = 2;
							} else if (operator.equals("46003")) {
								simType = 1;
							}
						}
					}
				}
			}
		}
		return simType;
	}
}
