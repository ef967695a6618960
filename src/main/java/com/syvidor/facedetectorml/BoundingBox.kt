package com.syvidor.facedetectorml

/**
 * A face's box in pixels of the upright frame: top-left corner, width and height.
 */
data class BoundingBox(val x: Int, val y: Int, val width: Int, val height: Int)
