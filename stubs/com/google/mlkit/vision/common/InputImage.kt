// Stand-in for ML Kit (served only from Google's own repository): only the members that are called.
package com.google.mlkit.vision.common

import android.graphics.ImageFormat
import android.media.Image

class InputImage private constructor(val mediaImage: Image, val rotationDegrees: Int) {
    companion object {
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            require(image.format == ImageFormat.YUV_420_888) { "Only YUV_420_888 images are supported" }
            return InputImage(image, rotationDegrees)
        }
    }
}
