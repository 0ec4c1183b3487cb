/*
 * Stand-in for the app's native library cpplib, whose own C++ source is not part of this
 * project. The real library hides strings; this one hides nothing and holds none: it answers
 * "" and false, which is all that MainActivity needs to start.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_evvario_neetpapers_MainActivity_getPacker(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_evvario_neetpapers_MainActivity_getPackerN(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_com_evvario_neetpapers_MainActivity_boolMethod(JNIEnv *env, jobject self, jint si) {
    return JNI_FALSE;
}
