/*
 * Stand-in for the native `grapher` library and its portrait model (not to be had), behind the
 * first commit's GrapherNativeBridge.kt. The "model" file (stubs/assets) holds two numbers, and the
 * segmentation keeps the pixels whose colour is unlike the picture's border colour, so the mask is
 * computed from the photo. Frames are premultiplied pixels in the byte order that
 * Bitmap.copyPixelsFromBuffer reads on this platform (RGBA on a device; the host's graphics may
 * differ, so it is probed once). Built by tools/native.sh into target/native, the tests'
 * java.library.path.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

typedef struct { float threshold, feather; } Model;

typedef struct { jint width, height; jbyte *buffer; } Frame;

/* Where red, green, blue and alpha lie in a pixel's 4 bytes. */
static int order[4], probed;

static void probeOrder(JNIEnv *env, jclass bitmapClass) {
    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, configClass,
            (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject probe = (*env)->CallStaticObjectMethod(env, bitmapClass, (*env)->GetStaticMethodID(env, bitmapClass,
            "createBitmap", "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), 1, 1, argb);
    (*env)->CallVoidMethod(env, probe, (*env)->GetMethodID(env, bitmapClass, "setPixel", "(III)V"),
            0, 0, (jint) 0xFF010203);
    jbyteArray bytes = (*env)->NewByteArray(env, 4);
    jclass bufferClass = (*env)->FindClass(env, "java/nio/ByteBuffer");
    jobject buffer = (*env)->CallStaticObjectMethod(env, bufferClass,
            (*env)->GetStaticMethodID(env, bufferClass, "wrap", "([B)Ljava/nio/ByteBuffer;"), bytes);
    (*env)->CallVoidMethod(env, probe, (*env)->GetMethodID(env, bitmapClass, "copyPixelsToBuffer",
            "(Ljava/nio/Buffer;)V"), buffer);
    jbyte b[4];
    (*env)->GetByteArrayRegion(env, bytes, 0, 4, b);
    const jbyte values[4] = {1, 2, 3, (jbyte) 0xFF};
    for (int k = 0; k < 4; k++) {
        order[k] = -1;
        for (int i = 3; i >= 0; i--) if (b[i] == values[k]) order[k] = i;
    }
    probed = 1;
}

/* One value of a properties file ("key=value", "key: value" or "key value"; # and ! comments). */
static float property(const char *text, const char *key, float fallback) {
    size_t keyLength = strlen(key);
    for (const char *line = text; line && *line; line = strchr(line, '\n'), line = line ? line + 1 : NULL) {
        while (*line == ' ' || *line == '\t') line++;
        if (*line == '#' || *line == '!' || strncmp(line, key, keyLength) != 0) continue;
        const char *p = line + keyLength;
        if (*p != '=' && *p != ':' && *p != ' ' && *p != '\t') continue;
        while (*p == ' ' || *p == '\t') p++;
        if (*p == '=' || *p == ':') p++;
        return strtof(p, NULL);
    }
    return fallback;
}

/** 0 when the model file can't be read. */
JNIEXPORT jlong JNICALL Java_com_fenvaro_media_grapher_GrapherNativeBridge_createPortraitSeg(
        JNIEnv *env, jclass cls, jstring modelPath) {
    const char *path = (*env)->GetStringUTFChars(env, modelPath, NULL);
    struct stat st;
    FILE *file = stat(path, &st) == 0 && S_ISREG(st.st_mode) ? fopen(path, "r") : NULL;
    (*env)->ReleaseStringUTFChars(env, modelPath, path);
    if (!file) return 0;
    char *text = calloc(st.st_size + 1, 1);
    fread(text, 1, st.st_size, file);
    fclose(file);
    Model *model = malloc(sizeof(Model));
    model->threshold = property(text, "threshold", 48);
    model->feather = fmaxf(property(text, "feather", 24), 1);
    free(text);
    return (jlong) (intptr_t) model;
}

/** The picture with the background made transparent, as a frame of its own size. */
JNIEXPORT jlong JNICALL Java_com_fenvaro_media_grapher_GrapherNativeBridge_processPortraitSeg(
        JNIEnv *env, jclass cls, jlong handle, jobject bitmap) {
    Model *model = (Model *) (intptr_t) handle;
    if (!model) return 0;
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    if (!probed) probeOrder(env, bitmapClass);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));
    long count = (long) w * h;
    jintArray pixelArray = (*env)->NewIntArray(env, count);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V"),
            pixelArray, 0, w, 0, 0, w, h);
    jint *px = (*env)->GetIntArrayElements(env, pixelArray, NULL);
    /* The border colour: the mean of the outermost rows and columns. */
    long r = 0, g = 0, b = 0;
    int n = 0;
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
        if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue;
        jint c = px[(long) y * w + x];
        r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF; n++;
    }
    float br = (float) r / n, bg = (float) g / n, bb = (float) b / n;
    Frame *frame = malloc(sizeof(Frame));
    frame->width = w;
    frame->height = h;
    frame->buffer = malloc(count * 4);
    for (long i = 0; i < count; i++) {
        jint c = px[i];
        int cr = (c >> 16) & 0xFF, cg = (c >> 8) & 0xFF, cb = c & 0xFF;
        float dist = (float) sqrt((double) ((cr - br) * (cr - br) + (cg - bg) * (cg - bg) + (cb - bb) * (cb - bb)));
        float matte = fminf(fmaxf((dist - model->threshold) / model->feather, 0), 1);
        int a = (int) (matte * (((unsigned) c >> 24) & 0xFF));
        frame->buffer[i * 4 + order[0]] = (jbyte) (cr * a / 255);
        frame->buffer[i * 4 + order[1]] = (jbyte) (cg * a / 255);
        frame->buffer[i * 4 + order[2]] = (jbyte) (cb * a / 255);
        frame->buffer[i * 4 + order[3]] = (jbyte) a;
    }
    (*env)->ReleaseIntArrayElements(env, pixelArray, px, JNI_ABORT);
    return (jlong) (intptr_t) frame;
}

JNIEXPORT void JNICALL Java_com_fenvaro_media_grapher_GrapherNativeBridge_releasePortraitSeg(
        JNIEnv *env, jclass cls, jlong handle) {
    free((Model *) (intptr_t) handle);
}

JNIEXPORT jint JNICALL Java_com_fenvaro_media_grapher_GrapherNativeBridge_imageFrameGetWidth(
        JNIEnv *env, jclass cls, jlong handle) {
    Frame *frame = (Frame *) (intptr_t) handle;
    return frame ? frame->width : 0;
}

JNIEXPORT jint JNICALL Java_com_fenvaro_media_grapher_GrapherNativeBridge_imageFrameGetHeight(
        JNIEnv *env, jclass cls, jlong handle) {
    Frame *frame = (Frame *) (intptr_t) handle;
    return frame ? frame->height : 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_fenvaro_media_grapher_GrapherNativeBridge_imageFrameGetBuffer(
        JNIEnv *env, jclass cls, jlong handle) {
    Frame *frame = (Frame *) (intptr_t) handle;
    long size = frame ? (long) frame->width * frame->height * 4 : 0;
    jbyteArray bytes = (*env)->NewByteArray(env, size);
    if (size) (*env)->SetByteArrayRegion(env, bytes, 0, size, frame->buffer);
    return bytes;
}

JNIEXPORT void JNICALL Java_com_fenvaro_media_grapher_GrapherNativeBridge_deleteImageFrame(
        JNIEnv *env, jclass cls, jlong handle) {
    Frame *frame = (Frame *) (intptr_t) handle;
    if (!frame) return;
    free(frame->buffer);
    free(frame);
}
