/*
 * Holds a process-wide initialized flag in one lazily created instance; markInitialized sets it
 * and isInitialized reads it.
 */
package com.fenvaro.visualizerlib.app

class VisualizerMedia {
    private var initialized = false

    fun isInitialized(): Boolean {
        return initialized
    }

    fun markInitialized() {
        initialized = true
    }

    companion object {
        val INSTANCE: VisualizerMedia by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VisualizerMedia()
        }
    }
}
