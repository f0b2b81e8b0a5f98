/* The JNI library "native-lib": each function hands out the server address that a setting (an
   environment variable) gives, or an empty string when it is unset. */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL
Java_alpine_group_photopenamelikhe_alpapp_AlpAppAdGetResponse_stringFromJNIsplash(JNIEnv *env, jobject thiz) {
    return setting(env, "ALP_SPLASH_URL");
}

JNIEXPORT jstring JNICALL
Java_alpine_group_photopenamelikhe_alpapp_AlpAppAdGetResponse_stringFromJNIexit(JNIEnv *env, jobject thiz) {
    return setting(env, "ALP_EXIT_URL");
}

JNIEXPORT jstring JNICALL
Java_alpine_group_photopenamelikhe_alpapp_AlpSendToken_stringFromJNIstore(JNIEnv *env, jobject thiz) {
    return setting(env, "ALP_TOKEN_URL");
}
