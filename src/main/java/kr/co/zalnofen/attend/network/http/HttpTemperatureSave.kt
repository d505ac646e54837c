/*
 * Holds a save response as three non-null strings, result, type and name, each starting empty. It
 * has bean-style accessors and a companion Type for TypeToken-based parsing.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

/**
 * 데이터 체크 모델
 */

class HttpTemperatureSave : HttpBaseDomainKt() {
    companion object {
        val type: Type get() = object : TypeToken<HttpTemperatureSave>() {}.type
    }

    @JvmField var result: String = ""

    fun getResult(): String {
        return result
    }

    fun setResult(result: String) {
        this.result = result
    }

    @JvmField var type: String = ""

    fun getType(): String {
        return type
    }

    fun setType(type: String) {
        this.type = type
    }

    @JvmField var name: String = ""

    fun getName(): String {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    /**
     * Values print in single quotes: after setResult("A") on a fresh instance, this returns
     * HttpTemperatureSave(result='A', type='', name='').
     */
    override fun toString(): String {
        return "HttpTemperatureSave(result='$result', type='$type', name='$name')"
    }

}
