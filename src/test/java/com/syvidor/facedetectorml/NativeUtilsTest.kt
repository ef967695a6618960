/*
 * Checks the NV21 helpers on hand-made frames small enough to list every byte. It covers packing
 * camera planes into NV21, quarter-turn rotations and halving.
 */
package com.syvidor.facedetectorml

import com.mrousavy.camera.core.CameraImage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeUtilsTest {
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun convertsRotatesAndScalesNv21() {
        // 4x4 luma 0..15, U 20..23 and V 30..33, in rows padded to 6 bytes.
        val luma = ByteArray(16) { it.toByte() }
        // Separate chroma (stride 1) and interleaved chroma (stride 2) must give the same NV21,
        // with the row padding dropped.
        for (pixelStride in 1..2) {
            val image = CameraImage(4, 4, luma + bytes(20, 21, 22, 23, 30, 31, 32, 33), 6, pixelStride)
            // NV21 puts V before U in each pair, so 30 comes before 20.
            assertArrayEquals(luma + bytes(30, 20, 31, 21, 32, 22, 33, 23), NativeUtils.toNv21ByteArray(image))
        }

        // 4x2 luma 0..7, V,U pairs (30,20) and (31,21).
        val nv21 = bytes(0, 1, 2, 3, 4, 5, 6, 7, 30, 20, 31, 21)
        val quarter = bytes(4, 0, 5, 1, 6, 2, 7, 3, 30, 20, 31, 21)
        assertArrayEquals(nv21, NativeUtils.toRotatedNV21ByteArray(nv21, 4, 2, 0))
        // Each new 2-byte row reads an old column from bottom to top, 4 then 0, and the two chroma
        // pairs keep their order.
        assertArrayEquals(quarter, NativeUtils.toRotatedNV21ByteArray(nv21, 4, 2, 90))
        assertArrayEquals(quarter, NativeUtils.to90CRotatedNV21ByteArray(nv21, 4, 2))
        assertArrayEquals(bytes(7, 6, 5, 4, 3, 2, 1, 0, 31, 21, 30, 20), NativeUtils.toRotatedNV21ByteArray(nv21, 4, 2, 180))
        assertArrayEquals(bytes(3, 7, 2, 6, 1, 5, 0, 4, 31, 21, 30, 20), NativeUtils.toRotatedNV21ByteArray(nv21, 4, 2, 270))

        // 8x4 whose every byte is its index, halved.
        val halved = NativeUtils.toScaledNV21ByteArray(ByteArray(48) { it.toByte() }, 2, 8, 4)
        // Halving keeps the even columns of the even rows, 0..6 and 16..22, and of the chroma only
        // the first row's even pairs, 32,33 and 36,37.
        assertArrayEquals(bytes(0, 2, 4, 6, 16, 18, 20, 22, 32, 33, 36, 37), halved)
    }
}
