/*
 * Geometry and option helpers for face detection: a point rotation for rectangles, and a converter
 * that turns loose string options into ML Kit face detector mode constants. Both are pure
 * functions with no shared state.
 */
package com.syvidor.facedetectorml

import com.google.mlkit.vision.face.FaceDetectorOptions
import kotlin.math.cos
import kotlin.math.sin

/**
 * Rotates only the two stored corners, (left,top) and (right,bottom), about the rectangle's center
 * by angle radians using the standard 2D rotation matrix. Example with π/2: (0,0,4,2) has center
 * (2,1) and becomes (3,-1,1,3), so left can exceed right afterwards.
 */
fun rotateRectangle(rectangle: Rectangle, angle: Double): Rectangle {
    val centerX = (rectangle.left + rectangle.right) / 2
    val centerY = (rectangle.top + rectangle.bottom) / 2
    val newLeft = rectangle.left - centerX
    val newTop = rectangle.top - centerY
    val newRight = rectangle.right - centerX
    val newBottom = rectangle.bottom - centerY
    val newLeftX = (newLeft * cos(angle) - newTop * sin(angle))
    val newLeftY = (newLeft * sin(angle) + newTop * cos(angle))
    val newRightX = (newRight * cos(angle) - newBottom * sin(angle))
    val newRightY = (newRight * sin(angle) + newBottom * cos(angle))
    return Rectangle(
        newLeftX + centerX,
        newLeftY + centerY,
        newRightX + centerX,
        newRightY + centerY
    )
}

fun rotateRectangle90DegCounterClockwise(rectangle: Rectangle): Rectangle {
    return rotateRectangle(rectangle, Math.PI / 2)
}

/**
 * A missing map, a missing key or any other string falls back to the cheaper mode (none, or fast).
 * Only exact lowercase matches select all or accurate. A value that is not a String makes the cast
 * throw.
 */
fun parseOptions(options: Map<String, Any>?): Map<String, Any> {
    val contourModeString = options?.get("contourMode") as String?

    val landmarkModeString = options?.get("landmarkMode") as String?

    val performanceModeString = options?.get("performanceMode") as String?

    val classificationModeString = options?.get("classificationMode") as String?

    val contourMode = if (contourModeString == "all") {
        FaceDetectorOptions.CONTOUR_MODE_ALL
    } else {
        FaceDetectorOptions.CONTOUR_MODE_NONE
    }

    val landmarkMode = if (landmarkModeString == "all") {
        FaceDetectorOptions.LANDMARK_MODE_ALL
    } else {
        FaceDetectorOptions.LANDMARK_MODE_NONE
    }

    val performanceMode = if (performanceModeString == "accurate") {
        FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE
    } else {
        FaceDetectorOptions.PERFORMANCE_MODE_FAST
    }

    val classificationMode = if (classificationModeString == "all") {
        FaceDetectorOptions.CLASSIFICATION_MODE_ALL
    } else {
        FaceDetectorOptions.CLASSIFICATION_MODE_NONE
    }

    return mapOf(
        "contourMode" to contourMode,
        "landmarkMode" to landmarkMode,
        "performanceMode" to performanceMode,
        "classificationMode" to classificationMode
    )
}
