/*
 * A mutable holder that starts zeroed, so a value missing from the face map prints as its default,
 * like R: 0.00 in the package test.
 */
package com.syvidor.facedetectorml

/**
 * The face values of the EXIF UserComment; each keeps its default unless SaveFramePlugin sets it.
 */
class ExifData {
    var yaw = 0.0
    var pitch = 0.0
    var roll = 0.0
    var leftEyeOpenProbability = 0.0
    var rightEyeOpenProbability = 0.0
    var halfFacePerimeter = 0.0
    var faceBoundingBox = BoundingBox(0, 0, 0, 0)
}
