/*
 * Holds a response of two non-null strings, result and temp_status, both starting empty. It has
 * bean-style accessors and a companion Type for TypeToken-based parsing.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

/**
 * 데이터 체크 모델
 */

class HttpTemperatureShow : HttpBaseDomainKt() {
    companion object {
        val type: Type get() =object : TypeToken<HttpTemperatureShow>() {}.type
    }

    @JvmField var result: String = ""

    fun getResult(): String {
        return result
    }

    fun setResult(result: String) {
        this.result = result
    }

    /**
     * Kotlin callers cannot pass null to setTemp_status, and a Java caller that passes null fails
     * the parameter check Kotlin inserts.
     */
    @JvmField var temp_status :String = ""

    fun getTemp_status(): String {
        return temp_status
    }

    fun setTemp_status(temp_status: String) {
        this.temp_status = temp_status
    }

    override fun toString(): String {
        return "HttpTemperatureShow(result='$result', temp_status='$temp_status')"
    }

}
