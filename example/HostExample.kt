/*
 * Runs both frame-processor plugins once on a raw frame file, as the host app would, with sizes,
 * paths, orientation and modes read from -D properties. Creating the package first registers the
 * plugins, so the getPlugin lookups find them. The detected faces are printed, and the first one
 * goes to saveFrame as its arguments. The Base64 JPEG that saveFrame returns is decoded into the
 * out file.
 */
package com.syvidor.facedetectorml.example

import android.util.Base64
import com.facebook.react.bridge.ReactApplicationContext
import com.mrousavy.camera.core.CameraImage
import com.mrousavy.camera.core.types.Orientation
import com.mrousavy.camera.frameprocessors.Frame
import com.mrousavy.camera.frameprocessors.FrameProcessorPluginRegistry.getPlugin
import com.mrousavy.camera.frameprocessors.VisionCameraProxy
import com.syvidor.facedetectorml.FaceDetectorMlPluginPackage
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Plays the host with the README command's -D values; the plain test run leaves it out. */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    /**
     * Throws IllegalStateException naming the missing -D flag.
     */
    private fun given(name: String) = System.getProperty(name) ?: error("Give -D$name")

    @Test
    fun run() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        FaceDetectorMlPluginPackage().run { createNativeModules(context) + createViewManagers(context) }

        // Only the modes given as -D values reach the plugin, and they stay strings.
        val options = listOf("contourMode", "landmarkMode", "performanceMode", "classificationMode")
            .filter { System.getProperty(it) != null }.associateWith { given(it) as Any }
        // The frame file must hold I420 bytes: width*height luma, then two quarter-size chroma
        // planes.
        val image = CameraImage(given("width").toInt(), given("height").toInt(), File(given("frame")).readBytes())
        val frame = Frame(image, Orientation.valueOf(given("orientation")))

        val faces = getPlugin("detectFaces", VisionCameraProxy(), options)!!.callback(frame, null) as List<*>?
        println("detectFaces: $faces")
        @Suppress("UNCHECKED_CAST")
        val jpeg = getPlugin("saveFrame", VisionCameraProxy(), null)!!.callback(frame, faces?.firstOrNull() as Map<String, Any>?)
        val out = File(given("out")).apply { writeBytes(Base64.decode(jpeg as String, Base64.DEFAULT)) }
        println("saveFrame wrote ${out.absolutePath}")
    }
}
