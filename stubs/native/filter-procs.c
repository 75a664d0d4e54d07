/*
 * Stand-in for the filter library's native part, libfilter-procs (not to be had): the colour
 * lookup-table filter of ImageFilterFx and the edge softening of ImageEdge, on ARGB int arrays.
 * Built by tools/native.sh into target/native, the tests' java.library.path.
 */
#include <jni.h>
#include <stdlib.h>

static int channel(jint c, int shift) { return (c >> shift) & 0xff; }

JNIEXPORT void JNICALL Java_com_fenvaro_cutoutfilterlib_filter_ImageFilterFx_nativeApplyFilter(
        JNIEnv *env, jobject self, jintArray pixelArray, jint w, jint h, jintArray lutArray,
        jint lw, jint lh, jfloat intensity) {
    jint *px = (*env)->GetIntArrayElements(env, pixelArray, NULL);
    jint *lut = (*env)->GetIntArrayElements(env, lutArray, NULL);
    int n = lh;                       /* grid steps per channel; the table is n*n wide, n high */
    if (n >= 2 && lw >= n * n) {
        for (long i = 0; i < (long) w * h; i++) {
            jint c = px[i];
            float in[3] = {channel(c, 16), channel(c, 8), channel(c, 0)};
            float pos[3], frac[3];
            int lo[3], hi[3];
            for (int k = 0; k < 3; k++) {
                pos[k] = in[k] * (n - 1) / 255.0f;
                lo[k] = (int) pos[k];
                hi[k] = lo[k] < n - 1 ? lo[k] + 1 : lo[k];
                frac[k] = pos[k] - lo[k];
            }
            float out[3] = {0, 0, 0};
            for (int corner = 0; corner < 8; corner++) {   /* trilinear over the 8 grid corners */
                int r = corner & 1 ? hi[0] : lo[0], g = corner & 2 ? hi[1] : lo[1], b = corner & 4 ? hi[2] : lo[2];
                float weight = (corner & 1 ? frac[0] : 1 - frac[0]) * (corner & 2 ? frac[1] : 1 - frac[1])
                        * (corner & 4 ? frac[2] : 1 - frac[2]);
                jint t = lut[g * lw + b * n + r];
                out[0] += weight * channel(t, 16);
                out[1] += weight * channel(t, 8);
                out[2] += weight * channel(t, 0);
            }
            int rgb[3];
            for (int k = 0; k < 3; k++) {
                float v = in[k] + (out[k] - in[k]) * intensity;
                rgb[k] = v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
            }
            px[i] = (c & 0xff000000) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
        }
    }
    (*env)->ReleaseIntArrayElements(env, lutArray, lut, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, pixelArray, px, 0);
}

/* Box blur of one line of alpha values with the given radius (edges clamp). */
static void blurLine(const float *src, float *dst, int len, int stride, int radius) {
    for (int i = 0; i < len; i++) {
        float sum = 0;
        for (int d = -radius; d <= radius; d++) {
            int j = i + d < 0 ? 0 : i + d >= len ? len - 1 : i + d;
            sum += src[(long) j * stride];
        }
        dst[(long) i * stride] = sum / (2 * radius + 1);
    }
}

JNIEXPORT void JNICALL Java_com_fenvaro_cutoutfilterlib_filter_ImageEdge_nativeApplyEdge(
        JNIEnv *env, jobject self, jintArray pixelArray, jint w, jint h, jint level) {
    jint *px = (*env)->GetIntArrayElements(env, pixelArray, NULL);
    long count = (long) w * h;
    float *a = malloc(count * sizeof(float)), *t = malloc(count * sizeof(float));
    for (long i = 0; i < count; i++) a[i] = channel(px[i], 24);
    for (int y = 0; y < h; y++) blurLine(a + (long) y * w, t + (long) y * w, w, 1, level);
    for (int x = 0; x < w; x++) blurLine(t + x, a + x, h, w, level);
    /* The blurred alpha only ever lowers the subject's own alpha: the edge fades inwards. */
    for (long i = 0; i < count; i++) {
        int alpha = channel(px[i], 24), soft = (int) (a[i] + 0.5f);
        if (soft < alpha) px[i] = (px[i] & 0x00ffffff) | ((jint) soft << 24);
    }
    free(a);
    free(t);
    (*env)->ReleaseIntArrayElements(env, pixelArray, px, 0);
}
