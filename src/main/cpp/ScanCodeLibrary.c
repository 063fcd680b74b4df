/*
 * ScanCodeLibrary: the native image pre-processing that
 * com.prirarix.whistle.module.qrcode.opencv.ScanResultPreProcess loads and declares, written from
 * its callers (app.qrcode.DecodeThread and ImageDecoder), which hand it frames to make readable
 * for zxing and zbar when a plain decode fails. Frames are I420: a width x height Y plane, then
 * the U and V planes at half width and half height. Only the Y plane carries what the decoders
 * read (a camera's NV21 frame has the same Y plane first).
 *
 * Built by build/prepare.sh with the machine's gcc against the JDK's jni.h, into
 * target/native/libScanCodeLibrary.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define CLASS_FN(name) Java_com_prirarix_whistle_module_qrcode_opencv_ScanResultPreProcess_##name

static unsigned char clamp255(int v) {
    return (unsigned char) (v < 0 ? 0 : (v > 255 ? 255 : v));
}

/*
 * RGBA bytes (R, G, B, A per pixel, row by row) into I420, with the BT.601 studio-range weights;
 * each U and V sample is the mean of its 2 x 2 pixels.
 */
JNIEXPORT void JNICALL CLASS_FN(RGBAToI420)(JNIEnv *env, jclass cls, jbyteArray rgbaArray, jint width,
                                            jint height, jbyteArray yuvArray) {
    if (width <= 0 || height <= 0
        || (*env)->GetArrayLength(env, rgbaArray) < (jsize) width * height * 4
        || (*env)->GetArrayLength(env, yuvArray) < (jsize) width * height * 3 / 2) {
        return;
    }
    unsigned char *rgba = (unsigned char *) (*env)->GetByteArrayElements(env, rgbaArray, NULL);
    unsigned char *yuv = (unsigned char *) (*env)->GetByteArrayElements(env, yuvArray, NULL);
    int cw = width / 2, ch = height / 2;
    unsigned char *yPlane = yuv, *uPlane = yuv + width * height, *vPlane = uPlane + cw * ch;
    for (int y = 0; y < height; y++) {
        const unsigned char *p = rgba + (size_t) y * width * 4;
        for (int x = 0; x < width; x++, p += 4) {
            yPlane[y * width + x] = clamp255(((66 * p[0] + 129 * p[1] + 25 * p[2] + 128) >> 8) + 16);
        }
    }
    for (int cy = 0; cy < ch; cy++) {
        for (int cx = 0; cx < cw; cx++) {
            int r = 0, g = 0, b = 0;
            for (int dy = 0; dy < 2; dy++) {
                const unsigned char *p = rgba + ((size_t) (cy * 2 + dy) * width + cx * 2) * 4;
                r += p[0] + p[4];
                g += p[1] + p[5];
                b += p[2] + p[6];
            }
            r /= 4;
            g /= 4;
            b /= 4;
            uPlane[cy * cw + cx] = clamp255(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
            vPlane[cy * cw + cx] = clamp255(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
        }
    }
    (*env)->ReleaseByteArrayElements(env, rgbaArray, (jbyte *) rgba, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, yuvArray, (jbyte *) yuv, 0);
}

/*
 * The rectangle (left, top, width, height) of a srcWidth x srcHeight I420 frame, as an I420 frame
 * of its own. Parts of the rectangle outside the frame come out white (Y 255, U and V 128).
 */
JNIEXPORT void JNICALL CLASS_FN(getYUVCropRect)(JNIEnv *env, jclass cls, jbyteArray srcArray, jint srcWidth,
                                                jint srcHeight, jbyteArray dstArray, jint left, jint top,
                                                jint width, jint height) {
    if (srcWidth <= 0 || srcHeight <= 0 || width <= 0 || height <= 0
        || (*env)->GetArrayLength(env, srcArray) < (jsize) srcWidth * srcHeight * 3 / 2
        || (*env)->GetArrayLength(env, dstArray) < (jsize) width * height * 3 / 2) {
        return;
    }
    unsigned char *src = (unsigned char *) (*env)->GetByteArrayElements(env, srcArray, NULL);
    unsigned char *dst = (unsigned char *) (*env)->GetByteArrayElements(env, dstArray, NULL);
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            int sx = left + x, sy = top + y;
            int inside = sx >= 0 && sy >= 0 && sx < srcWidth && sy < srcHeight;
            dst[y * width + x] = inside ? src[sy * srcWidth + sx] : 255;
        }
    }
    int scw = srcWidth / 2, sch = srcHeight / 2, dcw = width / 2, dch = height / 2;
    for (int plane = 0; plane < 2; plane++) {
        const unsigned char *s = src + srcWidth * srcHeight + plane * scw * sch;
        unsigned char *d = dst + width * height + plane * dcw * dch;
        for (int y = 0; y < dch; y++) {
            for (int x = 0; x < dcw; x++) {
                int sx = left / 2 + x, sy = top / 2 + y;
                int inside = sx >= 0 && sy >= 0 && sx < scw && sy < sch;
                d[y * dcw + x] = inside ? s[sy * scw + sx] : 128;
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, srcArray, (jbyte *) src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dstArray, (jbyte *) dst, 0);
}

/*
 * Sums of the Y plane over every rectangle from the origin (one extra row and column of zeros),
 * so that the sum over any window takes four look-ups.
 */
static long long *integral(const unsigned char *y, int width, int height) {
    long long *sum = calloc((size_t) (width + 1) * (height + 1), sizeof(long long));
    if (sum == NULL) {
        return NULL;
    }
    for (int row = 0; row < height; row++) {
        long long line = 0;
        for (int col = 0; col < width; col++) {
            line += y[row * width + col];
            sum[(size_t) (row + 1) * (width + 1) + col + 1] = sum[(size_t) row * (width + 1) + col + 1] + line;
        }
    }
    return sum;
}

/*
 * Adaptive threshold: each Y pixel darker than the mean of the window around it, less a small
 * margin, becomes black (0), every other one white (255); the window is about an eighth of the
 * frame's smaller side, so uneven light over the frame does not decide. U and V become neutral.
 */
JNIEXPORT void JNICALL CLASS_FN(adaptiveProcess)(JNIEnv *env, jclass cls, jbyteArray srcArray, jint width,
                                                 jint height, jbyteArray dstArray) {
    if (width <= 0 || height <= 0
        || (*env)->GetArrayLength(env, srcArray) < (jsize) width * height
        || (*env)->GetArrayLength(env, dstArray) < (jsize) width * height * 3 / 2) {
        return;
    }
    unsigned char *src = (unsigned char *) (*env)->GetByteArrayElements(env, srcArray, NULL);
    unsigned char *dst = (unsigned char *) (*env)->GetByteArrayElements(env, dstArray, NULL);
    long long *sum = integral(src, width, height);
    if (sum != NULL) {
        int radius = (width < height ? width : height) / 16;
        if (radius < 7) {
            radius = 7;
        }
        for (int y = 0; y < height; y++) {
            int y0 = y - radius < 0 ? 0 : y - radius, y1 = y + radius + 1 > height ? height : y + radius + 1;
            for (int x = 0; x < width; x++) {
                int x0 = x - radius < 0 ? 0 : x - radius, x1 = x + radius + 1 > width ? width : x + radius + 1;
                long long area = (long long) (x1 - x0) * (y1 - y0);
                long long total = sum[(size_t) y1 * (width + 1) + x1] - sum[(size_t) y0 * (width + 1) + x1]
                                  - sum[(size_t) y1 * (width + 1) + x0] + sum[(size_t) y0 * (width + 1) + x0];
                dst[y * width + x] = (long long) src[y * width + x] * area < total - 7 * area ? 0 : 255;
            }
        }
        free(sum);
        memset(dst + width * height, 128, (size_t) width * height / 2);
    }
    (*env)->ReleaseByteArrayElements(env, srcArray, (jbyte *) src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dstArray, (jbyte *) dst, sum != NULL ? 0 : JNI_ABORT);
}

/*
 * Where the code is: the frame is cut into small cells; a cell holding dark pixels (darker than
 * the middle between the frame's darkest and lightest) is part of a dark area, and cells next to
 * each other (one cell of light between them still joins them, as between a code's modules) make
 * one area. The answer is the bounding box of the area with the most dark cells, with a margin of
 * one cell and even sides, as {left, top, width, height}; an empty array when the frame has no
 * contrast or no dark area.
 */
JNIEXPORT jintArray JNICALL CLASS_FN(cropCodeBarProcess)(JNIEnv *env, jclass cls, jbyteArray srcArray,
                                                         jint width, jint height) {
    jintArray none = (*env)->NewIntArray(env, 0);
    if (width <= 0 || height <= 0 || (*env)->GetArrayLength(env, srcArray) < (jsize) width * height) {
        return none;
    }
    unsigned char *src = (unsigned char *) (*env)->GetByteArrayElements(env, srcArray, NULL);
    int darkest = 255, lightest = 0;
    for (int i = 0; i < width * height; i++) {
        if (src[i] < darkest) darkest = src[i];
        if (src[i] > lightest) lightest = src[i];
    }
    int cell = (width < height ? width : height) / 64;
    if (cell < 4) {
        cell = 4;
    }
    int cols = (width + cell - 1) / cell, rows = (height + cell - 1) / cell;
    unsigned char *dark = calloc((size_t) cols * rows, 1);
    int *label = calloc((size_t) cols * rows, sizeof(int));
    int *stack = malloc((size_t) cols * rows * sizeof(int));
    jint box[4];
    int found = 0;
    if (dark != NULL && label != NULL && stack != NULL && lightest - darkest >= 48) {
        int threshold = (darkest + lightest) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (src[y * width + x] < threshold) {
                    dark[(y / cell) * cols + x / cell] = 1;
                }
            }
        }
        int best = 0, next = 0;
        for (int start = 0; start < cols * rows; start++) {
            if (!dark[start] || label[start]) {
                continue;
            }
            // one area: every dark cell reachable in steps of up to two cells
            int top = 0, count = 0, minX = cols, minY = rows, maxX = -1, maxY = -1;
            label[start] = ++next;
            stack[top++] = start;
            while (top > 0) {
                int c = stack[--top], cx = c % cols, cy = c / cols;
                count++;
                if (cx < minX) minX = cx;
                if (cx > maxX) maxX = cx;
                if (cy < minY) minY = cy;
                if (cy > maxY) maxY = cy;
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        int nx = cx + dx, ny = cy + dy;
                        if (nx < 0 || ny < 0 || nx >= cols || ny >= rows) {
                            continue;
                        }
                        int n = ny * cols + nx;
                        if (dark[n] && !label[n]) {
                            label[n] = next;
                            stack[top++] = n;
                        }
                    }
                }
            }
            if (count > best) {
                best = count;
                int left = (minX - 1) * cell, topPx = (minY - 1) * cell;
                int right = (maxX + 2) * cell, bottom = (maxY + 2) * cell;
                if (left < 0) left = 0;
                if (topPx < 0) topPx = 0;
                if (right > width) right = width;
                if (bottom > height) bottom = height;
                // even sides, inside the frame
                if ((right - left) % 2 != 0) right > left + 1 ? right-- : right++;
                if ((bottom - topPx) % 2 != 0) bottom > topPx + 1 ? bottom-- : bottom++;
                box[0] = left;
                box[1] = topPx;
                box[2] = right - left;
                box[3] = bottom - topPx;
                found = box[2] > 0 && box[3] > 0;
            }
        }
    }
    free(dark);
    free(label);
    free(stack);
    (*env)->ReleaseByteArrayElements(env, srcArray, (jbyte *) src, JNI_ABORT);
    if (!found) {
        return none;
    }
    jintArray result = (*env)->NewIntArray(env, 4);
    (*env)->SetIntArrayRegion(env, result, 0, 4, box);
    return result;
}
