#include <jni.h>
#include <string.h>

/* NV21 is width x height luma bytes, then height / 2 rows of width / 2 V,U pairs. */
#define NV21_SIZE(width, height) ((width) * (height) + (width) / 2 * ((height) / 2) * 2)

/* NativeUtils' external functions, instance methods of the object. */
#define JNI(name) JNIEXPORT jbyteArray JNICALL Java_com_syvidor_facedetectorml_NativeUtils_##name

/* Copies a width x height grid of size-byte pixels, turned clockwise by rotation degrees. */
static void rotatePlane(const jbyte *src, jbyte *dst, jint width, jint height, jint rotation, jint size) {
    for (jint y = 0; y < height; y++) {
        for (jint x = 0; x < width; x++) {
            jint to = y * width + x;
            if (rotation == 90) to = x * height + height - 1 - y;
            else if (rotation == 180) to = (height - 1 - y) * width + width - 1 - x;
            else if (rotation == 270) to = (width - 1 - x) * height + y;
            memcpy(dst + to * size, src + (y * width + x) * size, size);
        }
    }
}

JNI(toRotatedNV21ByteArray)(JNIEnv *env, jobject thiz, jbyteArray nv21, jint width, jint height, jint rotation) {
    jbyteArray result = (*env)->NewByteArray(env, NV21_SIZE(width, height));
    jbyte *src = (*env)->GetByteArrayElements(env, nv21, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, result, NULL);
    rotatePlane(src, dst, width, height, rotation, 1);
    rotatePlane(src + width * height, dst + width * height, width / 2, height / 2, rotation, 2);
    (*env)->ReleaseByteArrayElements(env, nv21, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, result, dst, 0);
    return result;
}

JNI(to90CRotatedNV21ByteArray)(JNIEnv *env, jobject thiz, jbyteArray nv21, jint width, jint height) {
    return Java_com_syvidor_facedetectorml_NativeUtils_toRotatedNV21ByteArray(env, thiz, nv21, width, height, 90);
}

JNI(toNv21ByteArrayImpl)(JNIEnv *env, jobject thiz, jobject yBuffer, jobject uBuffer, jobject vBuffer,
        jint width, jint height, jint rowStrideY, jint rowStrideUV, jint pixelStrideUV) {
    const jbyte *y = (*env)->GetDirectBufferAddress(env, yBuffer);
    const jbyte *u = (*env)->GetDirectBufferAddress(env, uBuffer);
    const jbyte *v = (*env)->GetDirectBufferAddress(env, vBuffer);
    jbyteArray result = (*env)->NewByteArray(env, NV21_SIZE(width, height));
    jbyte *dst = (*env)->GetByteArrayElements(env, result, NULL);
    for (jint row = 0; row < height; row++) {
        memcpy(dst + row * width, y + row * rowStrideY, width);
    }
    jbyte *vu = dst + width * height;
    for (jint row = 0; row < height / 2; row++) {
        for (jint col = 0; col < width / 2; col++) {
            *vu++ = v[row * rowStrideUV + col * pixelStrideUV];
            *vu++ = u[row * rowStrideUV + col * pixelStrideUV];
        }
    }
    (*env)->ReleaseByteArrayElements(env, result, dst, 0);
    return result;
}

JNI(toScaledNV21ByteArrayImpl)(JNIEnv *env, jobject thiz, jbyteArray source, jint scale, jint sourceWidth, jint sourceHeight) {
    jint width = sourceWidth / scale, height = sourceHeight / scale;
    jbyteArray result = (*env)->NewByteArray(env, NV21_SIZE(width, height));
    jbyte *src = (*env)->GetByteArrayElements(env, source, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, result, NULL);
    for (jint y = 0; y < height; y++) {
        for (jint x = 0; x < width; x++) {
            dst[y * width + x] = src[y * scale * sourceWidth + x * scale];
        }
    }
    for (jint y = 0; y < height / 2; y++) {
        for (jint x = 0; x < width / 2; x++) {
            memcpy(dst + width * height + (y * (width / 2) + x) * 2,
                   src + sourceWidth * sourceHeight + (y * scale * (sourceWidth / 2) + x * scale) * 2, 2);
        }
    }
    (*env)->ReleaseByteArrayElements(env, source, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, result, dst, 0);
    return result;
}
