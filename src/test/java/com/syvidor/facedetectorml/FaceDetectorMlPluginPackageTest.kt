/*
 * Robolectric tests that run the package's two registered plugins end to end on a tiny synthetic
 * frame. Each test builds a fresh 8x6 I420 frame in LANDSCAPE_RIGHT orientation and gets a new
 * plugin from the registry by name. The tests then check the face maps, the decoded JPEG and its
 * EXIF, and the null result for a PRIVATE-format frame.
 */
package com.syvidor.facedetectorml

import android.graphics.ImageFormat
import android.media.ExifInterface
import android.util.Base64
import com.facebook.react.bridge.ReactApplicationContext
import com.mrousavy.camera.core.CameraImage
import com.mrousavy.camera.core.types.Orientation
import com.mrousavy.camera.frameprocessors.Frame
import com.mrousavy.camera.frameprocessors.FrameProcessorPluginRegistry
import com.mrousavy.camera.frameprocessors.VisionCameraProxy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FaceDetectorMlPluginPackageTest {
    // Creating the package loads it, which registers its plugins.
    private val reactPackage = FaceDetectorMlPluginPackage()

    /**
     * !! fails the test at once if no plugin is registered under that name.
     */
    private fun plugin(name: String) = FrameProcessorPluginRegistry.getPlugin(name, VisionCameraProxy(), null)!!

    // 8x6, dark but for x 1..2, y 2..4.
    private fun frame(format: Int = ImageFormat.YUV_420_888): Frame {
        val i420 = ByteArray(72) { 16 }
        // -20 reads as 236 unsigned. With 42 pixels at 16 the mean is 43.5, so the detector stub's
        // threshold is 139.75 and only these six pixels pass it.
        for (y in 2..4) for (x in 1..2) i420[y * 8 + x] = -20
        return Frame(CameraImage(8, 6, i420, format = format), Orientation.LANDSCAPE_RIGHT)
    }

    @Test
    fun registersBothPluginsAndExportsNothingElse() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        assertTrue(reactPackage.createNativeModules(context).isEmpty())
        assertTrue(reactPackage.createViewManagers(context).isEmpty())
        assertTrue(plugin("detectFaces") is FaceDetectorMlPlugin)
        assertTrue(plugin("saveFrame") is SaveFramePlugin)
    }

    @Test
    fun detectFacesGivesTheBrightBoxInTheUprightFrame() {
        val face = mapOf(
            "yaw" to 0.0, "pitch" to 0.0, "roll" to 0.0, "faceBoundingBoxX" to 1.0, "faceBoundingBoxY" to 1.0,
            "faceBoundingBoxWidth" to 3.0, "faceBoundingBoxHeight" to 2.0,
        )
        // Sideways the bright block is 2 wide and 3 tall, so upright it is 3 wide and 2 tall at
        // (1, 1). No eye keys appear, because the stub leaves both probabilities null.
        assertEquals(listOf(face), plugin("detectFaces").callback(frame(), null))
        // A PRIVATE frame fails inside callback and gives null.
        assertNull(plugin("detectFaces").callback(frame(ImageFormat.PRIVATE), null))
    }

    @Test
    fun saveFrameGivesAnUprightJpegWithTheFaceInItsExif() {
        // The fractions show the formatting: angles keep two decimals, while 212.9 prints as 212
        // and 10.9 as 10; roll is absent and prints 0.00.
        val face = mapOf(
            "yaw" to 1.5, "pitch" to -3.0, "leftEyeOpenProbability" to 0.98, "rightEyeOpenProbability" to 0.97,
            "halfFacePerimeter" to 212.9, "faceBoundingBoxX" to 10.9, "faceBoundingBoxY" to 20.0,
            "faceBoundingBoxWidth" to 100.0, "faceBoundingBoxHeight" to 120.0,
        )
        val frame = frame()
        val jpeg = Base64.decode(plugin("saveFrame").callback(frame, face) as String, Base64.DEFAULT)
        frame.image.planes // the camera still owns the frame
        val exif = ExifInterface(jpeg.inputStream())
        // A width of 6 and a length of 8 show that the 8x6 landscape frame was turned upright
        // before encoding.
        assertEquals(6, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0))
        assertEquals(8, exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0))
        assertEquals(
            "Y: 1.50, P: -3.00, R: 0.00, lEye: 0.98, rEye: 0.97, Peri: 212, Bbox: (10,20,100,120)",
            exif.getAttribute(ExifInterface.TAG_USER_COMMENT),
        )
        assertNull(plugin("saveFrame").callback(frame(ImageFormat.PRIVATE), face))
    }
}
