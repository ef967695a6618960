package com.syvidor.facedetectorml

import android.graphics.YuvImage
import org.robolectric.annotation.Implements

/**
 * Host set-up: Robolectric's own YuvImage shadow writes no JPEG bytes; this one lets Android's real
 * encoder run.
 */
@Implements(value = YuvImage::class, callNativeMethodsByDefault = true, isInAndroidSdk = false)
class ShadowNativeYuvImage
