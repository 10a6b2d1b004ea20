/*
 * Stand-in for libunity_boot, the engine's native boot code, which can't be had. unityBoot has no
 * engine to hand its arguments to, so it prints them; getArchAbi names the Android ABI that this
 * library was compiled for.
 */
#include <jni.h>
#include <stdio.h>

static void print_string(JNIEnv *env, const char *name, jstring value)
{
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    printf("unityBoot %s: %s\n", name, chars ? chars : "(null)");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_com_pelvovex_gamecenter_util_UnityCppBoot_unityBoot(JNIEnv *env,
        jclass cls, jstring packageName, jobjectArray zips, jstring patchFile, jstring patchDir,
        jstring tempDir, jboolean debug, jboolean il2cppDebug)
{
    jsize count = zips ? (*env)->GetArrayLength(env, zips) : 0;
    print_string(env, "package", packageName);
    for (jsize i = 0; i < count; i++)
        print_string(env, "zip", (jstring) (*env)->GetObjectArrayElement(env, zips, i));
    print_string(env, "patch file", patchFile);
    print_string(env, "patch dir", patchDir);
    print_string(env, "temp dir", tempDir);
    printf("unityBoot debug: %d, il2cpp debug: %d\n", debug, il2cppDebug);
    fflush(stdout);
}

JNIEXPORT jstring JNICALL Java_com_pelvovex_gamecenter_util_UnityCppBoot_getArchAbi(JNIEnv *env,
        jclass cls)
{
#if defined(__aarch64__)
    return (*env)->NewStringUTF(env, "arm64-v8a");
#elif defined(__arm__)
    return (*env)->NewStringUTF(env, "armeabi-v7a");
#elif defined(__x86_64__)
    return (*env)->NewStringUTF(env, "x86_64");
#elif defined(__i386__)
    return (*env)->NewStringUTF(env, "x86");
#else
#error "no Android ABI for this CPU"
#endif
}
