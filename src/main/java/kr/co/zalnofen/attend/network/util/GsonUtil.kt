/*
 * Supplies a fresh GsonBuilder on every read, so callers never share builder configuration.
 */
package kr.co.zalnofen.attend.network.util

import com.google.gson.GsonBuilder

class GsonUtilKt {

    companion object {

        val gSonBuilder: GsonBuilder

            get() = GsonBuilder()

    }

}
