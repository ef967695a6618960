/*
 * Turns a camera YUV frame into a rotated JPEG, optionally stamped with face measurements in its
 * EXIF user comment, and then into Base64 text. Data flows from the Image through native NV21
 * conversion and rotation, then JPEG compression, then an EXIF round trip through a temporary
 * file, and finally encoding.
 */
package com.syvidor.facedetectorml

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.ExifInterface
import android.media.Image
import android.util.Base64
import com.mrousavy.camera.core.types.Orientation
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Any orientation not listed, including portrait, maps to 0 degrees.
 */
fun orientationToDegrees(orientation: Orientation): Int = when (orientation) {
    Orientation.LANDSCAPE_RIGHT -> 90
    Orientation.LANDSCAPE_LEFT -> 270
    Orientation.PORTRAIT_UPSIDE_DOWN -> 180
    else -> 0
}

fun convertImageToRotatedNv21(image: Image, outputRotation: Int): ByteArray {
    val nv21 = NativeUtils.toNv21ByteArray(image)
    return NativeUtils.toRotatedNV21ByteArray(nv21, image.width, image.height, outputRotation)
}

/**
 * Returns null for a null image or any format other than YUV_420_888. For 90 or 270 the rotated
 * buffer has swapped dimensions, so a 640x480 frame is compressed as 480x640. JPEG quality is
 * fixed at 100.
 */
fun convertYuvImageToJpeg(image: Image?, outputRotation: Int, exifData: ExifData?): ByteArray? {
    if (image?.format == ImageFormat.YUV_420_888) {
        val yuvByteArray = convertImageToRotatedNv21(image, outputRotation)
        var width = image.width
        var height = image.height
        if (outputRotation == 90 || outputRotation == 270) {
            val temp = width
            width = height
            height = temp
        }
        val yuvImage = YuvImage(yuvByteArray, ImageFormat.NV21, width, height, null)
        val outputStream = ByteArrayOutputStream()
        yuvImage.compressToJpeg(Rect(0, 0, width, height), 100, outputStream)

        val jpegByteArray = outputStream.toByteArray()
        outputStream.close()
        if (exifData != null) {
            return addExifToJpeg(jpegByteArray, exifData)
        }
        return jpegByteArray
    } else {
        return null
    }
}

fun addExifToJpeg(jpegByteArray: ByteArray, exifData: ExifData): ByteArray {
    // ExifInterface is opened on a file path here, so the JPEG is written to a temp file, edited
    // in place and read back. The finally block deletes the file whether this succeeds or fails.
    val tempFile = File.createTempFile("temp_", ".jpg")
    try {
        tempFile.writeBytes(jpegByteArray)

        var userComment = ""
        userComment += "Y: ${String.format("%.2f", exifData.yaw)}, "
        userComment += "P: ${String.format("%.2f", exifData.pitch)}, "
        userComment += "R: ${String.format("%.2f", exifData.roll)}, "
        userComment += "lEye: ${String.format("%.2f", exifData.leftEyeOpenProbability)}, "
        userComment += "rEye: ${String.format("%.2f", exifData.rightEyeOpenProbability)}, "
        userComment += "Peri: ${exifData.halfFacePerimeter.toInt()}, "
        userComment += "Bbox: (${exifData.faceBoundingBox.x},${exifData.faceBoundingBox.y},${exifData.faceBoundingBox.width},${exifData.faceBoundingBox.height})"

        val exifInterface = ExifInterface(tempFile.path)
        exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, userComment)
        exifInterface.saveAttributes()

        return tempFile.readBytes()
    } finally {
        tempFile.delete()
    }
}

fun convertByteArrayToBase64(byteArray: ByteArray): String {
    // DEFAULT inserts line breaks into the Base64 output.
    return Base64.encodeToString(byteArray, Base64.DEFAULT)
}
