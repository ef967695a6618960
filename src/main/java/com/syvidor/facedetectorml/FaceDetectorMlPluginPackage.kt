/*
 * Registers two camera frame processor plugins, "detectFaces" and "saveFrame", from the
 * companion's init block, which runs when this class is loaded. The package adds no React native
 * modules or view managers; its only job is to force that registration.
 */
package com.syvidor.facedetectorml

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.mrousavy.camera.frameprocessors.FrameProcessorPluginRegistry

class FaceDetectorMlPluginPackage : ReactPackage {
    companion object {
        init {
            // Each factory builds a new plugin from the proxy and the options given when the
            // plugin is requested.
            FrameProcessorPluginRegistry.addFrameProcessorPlugin(
                "detectFaces"
            ) { proxy, options ->
                return@addFrameProcessorPlugin FaceDetectorMlPlugin(
                    proxy, options
                )
            }

            FrameProcessorPluginRegistry.addFrameProcessorPlugin(
                "saveFrame"
            ) { proxy, options ->
                return@addFrameProcessorPlugin SaveFramePlugin(
                    proxy, options
                )
            }
        }
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return emptyList()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
