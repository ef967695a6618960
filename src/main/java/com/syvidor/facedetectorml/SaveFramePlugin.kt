/*
 * Frame processor plugin that captures the current camera frame as a rotated JPEG, attaches face
 * measurements passed in from JavaScript as EXIF text, and returns the result as a Base64 string.
 * Rotation comes from the frame's orientation, the measurements from the arguments map, and the
 * conversion from the image helpers.
 */
package com.syvidor.facedetectorml

import android.media.Image
import android.util.Log
import com.mrousavy.camera.core.FrameInvalidError
import com.mrousavy.camera.frameprocessors.Frame
import com.mrousavy.camera.frameprocessors.FrameProcessorPlugin
import com.mrousavy.camera.frameprocessors.VisionCameraProxy

class SaveFramePlugin(proxy: VisionCameraProxy, options: Map<String, Any>?) :
    FrameProcessorPlugin() {
    @Throws(FrameInvalidError::class)
    override fun callback(frame: Frame, arguments: Map<String, Any>?): Any? {
        try {
            val image: Image = frame.image

            val rotation: Int = orientationToDegrees(frame.orientation)

            // Every measurement must arrive as a Double. A value of another type makes the cast
            // throw, and the catch below turns that into a null result.
            val yaw = arguments?.get("yaw") as Double?
            val pitch = arguments?.get("pitch") as Double?
            val roll = arguments?.get("roll") as Double?
            val leftEyeOpenProbability = arguments?.get("leftEyeOpenProbability") as Double?
            val rightEyeOpenProbability = arguments?.get("rightEyeOpenProbability") as Double?
            val halfFacePerimeter = arguments?.get("halfFacePerimeter") as Double?

            val faceBoundingBoxX = arguments?.get("faceBoundingBoxX") as Double?
            val faceBoundingBoxY = arguments?.get("faceBoundingBoxY") as Double?
            val faceBoundingBoxWidth = arguments?.get("faceBoundingBoxWidth") as Double?
            val faceBoundingBoxHeight = arguments?.get("faceBoundingBoxHeight") as Double?


            val faceData = ExifData()
            // Absent values leave whatever ExifData already holds.
            if (yaw != null) {
                faceData.yaw = yaw
            }
            if (pitch != null) {
                faceData.pitch = pitch
            }
            if (roll != null) {
                faceData.roll = roll
            }
            if (leftEyeOpenProbability != null) {
                faceData.leftEyeOpenProbability = leftEyeOpenProbability
            }
            if (rightEyeOpenProbability != null) {
                faceData.rightEyeOpenProbability = rightEyeOpenProbability
            }
            if (halfFacePerimeter != null) {
                faceData.halfFacePerimeter = halfFacePerimeter
            }
            // The box is set only when all four parts are present. Each part is truncated toward
            // zero, so 12.7 becomes 12.
            if (faceBoundingBoxX != null && faceBoundingBoxY != null && faceBoundingBoxWidth != null && faceBoundingBoxHeight != null) {
                faceData.faceBoundingBox = BoundingBox(
                    faceBoundingBoxX.toInt(),
                    faceBoundingBoxY.toInt(),
                    faceBoundingBoxWidth.toInt(),
                    faceBoundingBoxHeight.toInt()
                )
            }

            val jpegByteArray = convertYuvImageToJpeg(
                image = image,
                outputRotation = rotation,
                exifData = faceData,
            )
            // The non-null assertion throws when the image was not YUV_420_888, and the catch
            // below handles that exception.
            return convertByteArrayToBase64(jpegByteArray!!)

        } catch (e: Exception) {
            Log.e("FaceDetectorMlPlugin", "Error while detecting faces!", e)
        }
        return null
    }
}
