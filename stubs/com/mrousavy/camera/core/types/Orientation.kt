// Stand-in for the camera library's frame orientation (the host, not published here).
package com.mrousavy.camera.core.types

enum class Orientation { PORTRAIT, LANDSCAPE_RIGHT, PORTRAIT_UPSIDE_DOWN, LANDSCAPE_LEFT }
