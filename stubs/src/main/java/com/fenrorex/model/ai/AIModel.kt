package com.fenrorex.model.ai

import android.content.Context

/**
 * Stand-in for the maker's AI engine loader. The stand-in engines in this package hold no models,
 * so there is nothing to load.
 */
object AIModel {

    @Suppress("UNUSED_PARAMETER")
    fun initModel(context: Context) {
    }
}
