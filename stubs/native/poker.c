/* Stand-in for the game's native library (the Qt/C++ engine side): it writes what JavaToCppCalls
   hands it to android.util.Log. */
#include <jni.h>

static void writeLog(JNIEnv *env, const char *method, jstring tag, jstring message)
{
      jclass log = (*env)->FindClass(env, "android/util/Log");
      jmethodID write = (*env)->GetStaticMethodID(env, log, method, "(Ljava/lang/String;Ljava/lang/String;)I");
      (*env)->CallStaticIntMethod(env, log, write, tag, message);
}

JNIEXPORT void JNICALL Java_com_quararix_poker_JavaToCppCalls_logInfo(JNIEnv *env, jclass cls, jstring tag, jstring message)
{
      writeLog(env, "i", tag, message);
}

JNIEXPORT void JNICALL Java_com_quararix_poker_JavaToCppCalls_logWarn(JNIEnv *env, jclass cls, jstring tag, jstring message)
{
      writeLog(env, "w", tag, message);
}

JNIEXPORT void JNICALL Java_com_quararix_poker_JavaToCppCalls_deviceTokenReceived(JNIEnv *env, jclass cls, jstring token)
{
      writeLog(env, "i", (*env)->NewStringUTF(env, "GameNative"), token);
}
