// Stand-in for the camera device and the camera library's error (the host, not published here).
package com.mrousavy.camera.core

import android.graphics.ImageFormat
import android.media.Image
import java.nio.ByteBuffer

class FrameInvalidError : Exception("Frame is invalid")

/** A frame from I420 bytes; pixelStride 2 interleaves V,U as most devices do, 1 keeps them apart. */
class CameraImage(
    private val width: Int,
    private val height: Int,
    i420: ByteArray,
    rowStride: Int = width,
    pixelStride: Int = 2,
    private val format: Int = ImageFormat.YUV_420_888,
) : Image() {
    private val planes: Array<Plane>

    init {
        val y = ByteArray(rowStride * height)
        for (row in 0 until height) {
            System.arraycopy(i420, row * width, y, row * rowStride, width)
        }
        val chromaRowStride = rowStride * pixelStride / 2
        val u = ByteArray(chromaRowStride * (height / 2))
        val v = if (pixelStride == 2) u else u.copyOf()
        val uOffset = pixelStride - 1
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                val source = width * height + row * (width / 2) + col
                u[row * chromaRowStride + col * pixelStride + uOffset] = i420[source]
                v[row * chromaRowStride + col * pixelStride] = i420[source + width * height / 4]
            }
        }
        planes = arrayOf(
            CameraPlane(y, 0, rowStride, 1),
            CameraPlane(u, uOffset, chromaRowStride, pixelStride),
            CameraPlane(v, 0, chromaRowStride, pixelStride),
        )
    }

    private class CameraPlane(bytes: ByteArray, offset: Int, val rows: Int, val pixels: Int) : Plane() {
        private val buffer = ByteBuffer.allocateDirect(bytes.size - offset).put(bytes, offset, bytes.size - offset).flip()

        override fun getRowStride() = rows
        override fun getPixelStride() = pixels
        override fun getBuffer() = buffer
    }

    override fun getFormat() = format
    override fun getWidth() = width
    override fun getHeight() = height
    /**
     * A camera Image carries its capture time, but here the timestamp is always 0.
     */
    override fun getTimestamp() = 0L
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    private var closed = false
    override fun getPlanes() = planes.also { check(!closed) { "Image is already closed" } }
    override fun close() { closed = true }
}
