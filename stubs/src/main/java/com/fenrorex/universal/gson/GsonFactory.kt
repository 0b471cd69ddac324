package com.fenrorex.universal.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Stand-in for the maker's Gson factory: one shared Gson and new ones on request.
 */
object GsonFactory {

    private val mGson: Gson by lazy { newGson() }

    fun getGson(): Gson = mGson

    fun newGson(): Gson = GsonBuilder().create()
}
