/*
 * Stand-in for gluegen-rt 1.0b05's native library (libgluegen-rt.so), which no package registry
 * serves. It holds only the four native methods of com.sun.gluegen.runtime.UnixDynamicLinkerImpl,
 * each handing on to the system's dynamic linker (libdl). run.sh builds it for the 32-bit JVM.
 */
#include <jni.h>
#include <dlfcn.h>
#include <stdint.h>

JNIEXPORT jlong JNICALL
Java_com_sun_gluegen_runtime_UnixDynamicLinkerImpl_dlopen(JNIEnv *env, jclass cls, jstring name, jint flags)
{
    const char *path = name == NULL ? NULL : (*env)->GetStringUTFChars(env, name, NULL);
    void *handle = dlopen(path, flags);
    if (path != NULL)
        (*env)->ReleaseStringUTFChars(env, name, path);
    return (jlong) (intptr_t) handle;
}

JNIEXPORT jlong JNICALL
Java_com_sun_gluegen_runtime_UnixDynamicLinkerImpl_dlsym(JNIEnv *env, jclass cls, jlong handle, jstring name)
{
    const char *symbol = (*env)->GetStringUTFChars(env, name, NULL);
    void *address = dlsym((void *) (intptr_t) handle, symbol);
    (*env)->ReleaseStringUTFChars(env, name, symbol);
    return (jlong) (intptr_t) address;
}

JNIEXPORT jint JNICALL
Java_com_sun_gluegen_runtime_UnixDynamicLinkerImpl_dlclose(JNIEnv *env, jclass cls, jlong handle)
{
    return dlclose((void *) (intptr_t) handle);
}

JNIEXPORT jstring JNICALL
Java_com_sun_gluegen_runtime_UnixDynamicLinkerImpl_dlerror(JNIEnv *env, jclass cls)
{
    const char *message = dlerror();
    return message == NULL ? NULL : (*env)->NewStringUTF(env, message);
}
