/*
 * Runs ML Kit face detection on each camera frame and returns every face as a map of doubles. The
 * detector is built once per plugin from the parsed modes. Each callback wraps the frame's image
 * with its rotation, blocks until detection finishes and converts each face. Values that ML Kit
 * left uncomputed are dropped from the map, and any error makes callback return null.
 */
package com.syvidor.facedetectorml

import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.mrousavy.camera.frameprocessors.Frame
import com.mrousavy.camera.frameprocessors.FrameProcessorPlugin
import com.mrousavy.camera.frameprocessors.VisionCameraProxy

class FaceDetectorMlPlugin(proxy: VisionCameraProxy, options: Map<String, Any>?) :
    FrameProcessorPlugin() {
    /**
     * parseOptions must give each mode as an Int under its key, or the cast throws while the
     * plugin is being created.
     */
    private val faceDetector = parseOptions(options).let { modes ->
        FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setContourMode(modes["contourMode"] as Int)
                .setLandmarkMode(modes["landmarkMode"] as Int)
                .setPerformanceMode(modes["performanceMode"] as Int)
                .setClassificationMode(modes["classificationMode"] as Int)
                .build()
        )
    }

    override fun callback(frame: Frame, arguments: Map<String, Any>?): Any? {
        try {
            val image = InputImage.fromMediaImage(frame.image, orientationToDegrees(frame.orientation))
            // Blocks this frame-processor call until detection ends; a failed task throws and is
            // caught below.
            val faces = Tasks.await(faceDetector.process(image))

            // SaveFramePlugin's argument names, so that a face can be handed on as it is.
            return faces.map { face ->
                mapOf(
                    "yaw" to face.headEulerAngleY.toDouble(),
                    "pitch" to face.headEulerAngleX.toDouble(),
                    "roll" to face.headEulerAngleZ.toDouble(),
                    "leftEyeOpenProbability" to face.leftEyeOpenProbability?.toDouble(),
                    "rightEyeOpenProbability" to face.rightEyeOpenProbability?.toDouble(),
                    "faceBoundingBoxX" to face.boundingBox.left.toDouble(),
                    "faceBoundingBoxY" to face.boundingBox.top.toDouble(),
                    "faceBoundingBoxWidth" to face.boundingBox.width().toDouble(),
                    "faceBoundingBoxHeight" to face.boundingBox.height().toDouble(),
                ).filterValues { it != null }
            }
        } catch (e: Exception) {
            // Errors, including a frame format that InputImage rejects, are only logged, so the
            // caller gets null rather than an exception.
            Log.e("FaceDetectorMlPlugin", "Error while detecting faces!", e)
        }
        return null
    }
}
