/*
 * Holds a rectangle as four double edge coordinates.
 */
package com.syvidor.facedetectorml

data class Rectangle(val left: Double, val top: Double, val right: Double, val bottom: Double)
