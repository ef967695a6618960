/*
 * Kotlin front for native NV21 image routines in the syvidor library, which loads when this object
 * is first used. Callers convert a camera Image to NV21 first, then rotate or scale that byte
 * array, passing its width and height.
 */
package com.syvidor.facedetectorml

import android.media.Image
import java.nio.ByteBuffer

object NativeUtils {
    init {
        System.loadLibrary("syvidor")
    }

    private external fun toScaledNV21ByteArrayImpl(
        sourceNV21ByteArray: ByteArray,
        scale: Int,
        sourceWidth: Int,
        sourceHeight: Int,
    ): ByteArray

    fun toScaledNV21ByteArray(
        byteArray: ByteArray,
        scale: Int,
        width: Int,
        height: Int,
    ): ByteArray {
        return toScaledNV21ByteArrayImpl(byteArray, scale, width, height)
    }

    external fun toRotatedNV21ByteArray(
        nv21: ByteArray,
        width: Int,
        height: Int,
        rotation: Int,
    ): ByteArray

    external fun to90CRotatedNV21ByteArray(
        nv21ByteArray: ByteArray,
        width: Int,
        height: Int,
    ): ByteArray

    private external fun toNv21ByteArrayImpl(
        yBuffer: ByteBuffer, uBuffer: ByteBuffer, vBuffer: ByteBuffer,
        width: Int, height: Int,
        rowStrideY: Int,
        rowStrideUV: Int,
        pixelStrideUV: Int,
    ): ByteArray

    /**
     * Plane 0 is Y, 1 is U and 2 is V. Only plane 1's row and pixel strides are passed, so the U
     * and V planes are assumed to share the same layout.
     */
    fun toNv21ByteArray(image: Image): ByteArray {
        return toNv21ByteArrayImpl(
            image.planes[0].buffer,
            image.planes[1].buffer,
            image.planes[2].buffer,
            image.width,
            image.height,
            image.planes[0].rowStride,
            image.planes[1].rowStride,
            image.planes[1].pixelStride,
        )
    }
}
