/*
 * Holds one response as nullable string fields on a subclass of HttpBaseDomainKt, with a companion
 * Type for TypeToken-based parsing. Each value lives in a public JvmField, so Kotlin reads it
 * directly, and the explicit getX and setX pairs reach the same field for Java callers. Nothing is
 * checked or converted: every field starts as null, and every setter accepts null.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

/**
 * 데이터 체크 모델
 */

class HttpAttendCheckKt : HttpBaseDomainKt() {
    /**
     * The getter runs on every read, so each access builds a fresh anonymous TypeToken subclass
     * and returns its Type, the generic-aware form that Gson's parsing calls accept.
     */
    companion object {
        val type: Type get() = object : TypeToken<HttpAttendCheckKt>() {}.type
    }

    /**
     * The field is a JvmField, so Kotlin emits no accessor that would clash with getResult on the
     * JVM.
     */
    @JvmField var result: String? = null

    fun getResult(): String? {
        return result
    }

    fun setResult(result: String?) {
        this.result = result
    }

    @JvmField var pass_date: String? = null

    fun getPass_date(): String? {
        return pass_date
    }

    fun setPass_date(pass_date: String?) {
        this.pass_date = pass_date
    }

    /**
     * This instance field is separate from the companion's type: Kotlin reads
     * HttpAttendCheckKt.type for the reflective Type and an instance's type for this string.
     */
    @JvmField var type: String? = null

    fun getType(): String? {
        return type
    }

    fun setType(type: String?) {
        this.type = type
    }

    @JvmField var name: String? = null

    fun getName(): String? {
        return name
    }

    fun setName(name: String?) {
        this.name = name
    }

    @JvmField var class_name: String? = null

    fun getClass_name(): String? {
        return class_name
    }

    fun setClass_name(class_name: String?) {
        this.class_name = class_name
    }

    @JvmField var unPaidResult: String? = null

    fun getUnPaidResult(): String? {
        return unPaidResult
    }

    fun setUnPaidResult(unPaidResult: String?) {
        this.unPaidResult = unPaidResult
    }

    @JvmField var check_id: String? = null

    fun getCheck_id(): String? {
        return check_id
    }

    fun setCheck_id(check_id: String?) {
        this.check_id = check_id
    }

    @JvmField var v_pass: String? = null

    fun getV_pass(): String? {
        return v_pass
    }

    fun setV_pass(v_pass: String?) {
        this.v_pass = v_pass
    }

    override fun toString(): String {
        return "HttpAttendCheckKt(result=$result, pass_date=$pass_date, type=$type, name=$name, class_name=$class_name, unPaidResult=$unPaidResult, check_id=$check_id, v_pass=$v_pass)"
    }
}
