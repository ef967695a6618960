// Stand-in for ML Kit (served only from Google's own repository): only the members that are called,
// constants at ML Kit's values.
package com.google.mlkit.vision.face

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.CompletableFuture

/** The modes ask for what this stand-in can't measure, so it keeps none. */
class FaceDetectorOptions {
    class Builder {
        fun setContourMode(mode: Int) = this
        fun setLandmarkMode(mode: Int) = this
        fun setPerformanceMode(mode: Int) = this
        fun setClassificationMode(mode: Int) = this
        fun build() = FaceDetectorOptions()
    }

    companion object {
        const val CONTOUR_MODE_NONE = 1
        const val CONTOUR_MODE_ALL = 2
        const val LANDMARK_MODE_NONE = 1
        const val LANDMARK_MODE_ALL = 2
        const val PERFORMANCE_MODE_FAST = 1
        const val PERFORMANCE_MODE_ACCURATE = 2
        const val CLASSIFICATION_MODE_NONE = 1
        const val CLASSIFICATION_MODE_ALL = 2
    }
}

/** Head angles stay 0 and eye probabilities null, as ML Kit leaves what it did not compute. */
class Face(val boundingBox: Rect) {
    val headEulerAngleX = 0f
    val headEulerAngleY = 0f
    val headEulerAngleZ = 0f
    val leftEyeOpenProbability: Float? = null
    val rightEyeOpenProbability: Float? = null
}

object FaceDetection {
    fun getClient(options: FaceDetectorOptions) = FaceDetector()
}

class FaceDetector {
    /**
     * ML Kit runs a trained face model and may report several faces. This stub reports at most one
     * box, made of the pixels brighter than its luma threshold, whatever the image shows.
     */
    fun process(image: InputImage) = Task(CompletableFuture.supplyAsync { detect(image) })

    /** The box around the luma above the midpoint of mean and maximum, turned upright; none if even. */
    private fun detect(image: InputImage): List<Face> {
        val width = image.mediaImage.width
        val height = image.mediaImage.height
        val plane = image.mediaImage.planes[0]
        val luma = IntArray(width * height) {
            plane.buffer.get(it / width * plane.rowStride + it % width * plane.pixelStride).toInt() and 0xFF
        }
        val threshold = (luma.average() + luma.max()) / 2
        val inside = luma.indices.filter { luma[it] > threshold }
        if (inside.isEmpty()) return emptyList()
        val left = inside.minOf { it % width }
        val right = inside.maxOf { it % width } + 1
        val top = inside.first() / width
        val bottom = inside.last() / width + 1
        val box = when (image.rotationDegrees) {
            90 -> Rect(height - bottom, left, height - top, right)
            180 -> Rect(width - right, height - bottom, width - left, height - top)
            270 -> Rect(top, width - right, bottom, width - left)
            else -> Rect(left, top, right, bottom)
        }
        return listOf(Face(box))
    }
}
