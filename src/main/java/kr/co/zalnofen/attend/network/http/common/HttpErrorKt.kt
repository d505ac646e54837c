/*
 * Error model that inherits jsonResult, adds a nullable error string, and exposes a reflected Type
 * for it.
 */
package kr.co.zalnofen.attend.network.http.common

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class HttpErrorKt : HttpBaseDomainKt() {

    var error : String? = null

    override fun toString(): String {
        return "HttpErrorKt(error=$error)"
    }

    companion object {

        fun getType() : Type {
            // The anonymous TypeToken subclass captures HttpErrorKt as a java.lang.reflect.Type.
            return object : TypeToken<HttpErrorKt>(){}.type
        }
    }
}
