// Stand-in for the camera library's frame-processor runtime (the host, not published here).
package com.mrousavy.camera.frameprocessors

import android.media.Image
import com.mrousavy.camera.core.types.Orientation

class VisionCameraProxy

class Frame(val image: Image, val orientation: Orientation)

abstract class FrameProcessorPlugin {
    abstract fun callback(frame: Frame, arguments: Map<String, Any>?): Any?
}

object FrameProcessorPluginRegistry {
    private val plugins = HashMap<String, (VisionCameraProxy, Map<String, Any>?) -> FrameProcessorPlugin>()

    fun addFrameProcessorPlugin(name: String, create: (VisionCameraProxy, Map<String, Any>?) -> FrameProcessorPlugin) {
        plugins[name] = create
    }

    /** How the runtime creates a plugin by name. */
    fun getPlugin(name: String, proxy: VisionCameraProxy, options: Map<String, Any>?) = plugins[name]?.invoke(proxy, options)
}
