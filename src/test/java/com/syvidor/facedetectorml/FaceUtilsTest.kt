/*
 * Checks, without Android, how parseOptions turns mode strings into ML Kit ints and how a
 * rectangle is turned a quarter about its centre.
 */
package com.syvidor.facedetectorml

import org.junit.Assert.*
import org.junit.Test

class FaceUtilsTest {
    private val keys = listOf("contourMode", "landmarkMode", "performanceMode", "classificationMode")

    @Test
    fun parseOptionsGivesMlKitModesAndFallsBack() {
        // ML Kit's NONE and FAST are 1, ALL and ACCURATE 2.
        val all = keys.associateWith { if (it == "performanceMode") "accurate" else "all" }
        assertEquals(keys.associateWith { 2 }, parseOptions(all))
        assertEquals(keys.associateWith { 1 }, parseOptions(null))
        // fast, like a null map, gives 1 for every key.
        assertEquals(keys.associateWith { 1 }, parseOptions(keys.associateWith { "fast" }))
    }

    @Test
    fun rotateRectangleTurnsCornersAboutTheCentre() {
        val rotated = rotateRectangle90DegCounterClockwise(Rectangle(0.0, 0.0, 4.0, 2.0))
        // Rounding to nine decimals hides floating-point noise in the turned corners.
        assertEquals(listOf(3.0, -1.0, 1.0, 3.0), listOf(rotated.left, rotated.top, rotated.right, rotated.bottom).map { Math.round(it * 1e9) / 1e9 })
    }
}
