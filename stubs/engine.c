/*
 * Stand-in for the game's native engine (libgame.so), which is not part of these
 * sources. It implements only the callbacks that SysFunc's Java code calls, and
 * reports each through android.util.Log under the tag "engine". As the engine
 * does, haveBytes(0) takes the waiting packet with SysFunc.Recv(2048).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *fmt, ...)
{
	char msg[10240];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(msg, sizeof msg, fmt, ap);
	va_end(ap);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, msg));
}

/* bytes as text, each unprintable byte as \xNN */
static const char *bytes(JNIEnv *env, jbyteArray array, char *out, int size)
{
	int n = 0;
	if (array == NULL)
		return "null";
	jsize len = (*env)->GetArrayLength(env, array);
	jbyte *b = (*env)->GetByteArrayElements(env, array, NULL);
	for (jsize k = 0; k < len && n < size - 5; k++) {
		unsigned char c = (unsigned char)b[k];
		n += snprintf(out + n, size - n, c >= 32 && c < 127 && c != '\\' ? "%c" : "\\x%02x", c);
	}
	out[n] = 0;
	(*env)->ReleaseByteArrayElements(env, array, b, JNI_ABORT);
	return out;
}

static const char *text(JNIEnv *env, jstring s, char *out, int size)
{
	if (s == NULL)
		return "null";
	const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "%s", utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return out;
}

JNIEXPORT void JNICALL Java_com_bf_sysfunc_SysFunc_haveBytes(JNIEnv *env, jclass cls, jint num)
{
	char buf[8200];
	if (num != 0) {
		report(env, "haveBytes(%d)", num);
		return;
	}
	jmethodID recv = (*env)->GetStaticMethodID(env, cls, "Recv", "(I)[B");
	jbyteArray data = (*env)->CallStaticObjectMethod(env, cls, recv, 2048);
	if ((*env)->ExceptionCheck(env))
		return;
	report(env, "haveBytes(0) Recv=%s", bytes(env, data, buf, sizeof buf));
}

JNIEXPORT void JNICALL Java_com_bf_sysfunc_SysFunc_ButtonClickReturn(JNIEnv *env, jclass cls, jint par, jint x)
{
	report(env, "ButtonClickReturn(%d,%d)", par, x);
}

JNIEXPORT void JNICALL Java_com_bf_sysfunc_SysFunc_sendHeartBeat(JNIEnv *env, jclass cls)
{
	report(env, "sendHeartBeat()");
}

JNIEXPORT void JNICALL Java_com_bf_sysfunc_SysFunc_BundleLoginData(JNIEnv *env, jclass cls, jint areaid, jstring username, jbyteArray session)
{
	char name[1024], sess[4100];
	report(env, "BundleLoginData(%d,%s,%s)", areaid, text(env, username, name, sizeof name), bytes(env, session, sess, sizeof sess));
}

JNIEXPORT void JNICALL Java_com_bf_sysfunc_SysFunc_BundleRoomData(JNIEnv *env, jclass cls, jstring roomname, jint roomid, jstring ip, jint port,
		jint maxplayer, jint tablecnt, jint chaircnt, jint tablestyle, jint playtype, jint roommode, jstring roomrule)
{
	char name[1024], addr[256], rule[1024];
	report(env, "BundleRoomData(%s,%d,%s,%d,%d,%d,%d,%d,%d,%d,%s)", text(env, roomname, name, sizeof name), roomid,
			text(env, ip, addr, sizeof addr), port, maxplayer, tablecnt, chaircnt, tablestyle, playtype, roommode,
			text(env, roomrule, rule, sizeof rule));
}
