/*
 * Models a response made of a result string and a list of HttpStudentInfo records, each with
 * string-typed num, type, pass_date, name and v_pass values. All fields are nullable public
 * JvmFields with explicit bean-style accessors. The companion Type gives TypeToken-based parsing
 * the outer class, and the element type follows from the declared List<HttpStudentInfo>.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

/**
 * 데이터 리스트 모델
 */

class HttpAttendListKt : HttpBaseDomainKt() {
    companion object {
        val type: Type get() = object : TypeToken<HttpAttendListKt>() {}.type
    }

    @JvmField var result: String? = null

    fun getResult(): String? {
        return result
    }

    fun setResult(result: String?) {
        this.result = result
    }

    /**
     * Callers iterating student must handle null first, since the declared type is
     * List<HttpStudentInfo>? and nothing here initialises it.
     */
    @JvmField var student: List<HttpStudentInfo>? = null

    fun getStudent(): List<HttpStudentInfo>? {
        return student
    }

    fun setStudent(student: List<HttpStudentInfo>?) {
        this.student = student
    }

    class HttpStudentInfo {
        /**
         * num is held as a String rather than a number, so sorting it directly orders it as text;
         * for example, "10" comes before "9".
         */
        @JvmField var num: String? = null

        fun getNum(): String? {
            return num
        }

        fun setNum(num: String?) {
            this.num = num
        }

        @JvmField var type: String? = null

        fun getType(): String? {
            return type
        }

        fun setType(type: String?) {
            this.type = type
        }

        @JvmField var pass_date: String? = null

        fun getPass_date(): String? {
            return pass_date
        }

        fun setPass_date(pass_date: String?) {
            this.pass_date = pass_date
        }

        @JvmField var name: String? = null

        fun getName(): String? {
            return name
        }

        fun setName(name: String?) {
            this.name = name
        }

        @JvmField var v_pass: String? = null

        fun getV_pass(): String? {
            return v_pass
        }

        fun setV_pass(v_pass: String?) {
            this.v_pass = v_pass
        }

        override fun toString(): String {
            return "HttpStudentInfo(num=$num, type=$type, pass_date=$pass_date, name=$name, v_pass=$v_pass)"
        }
    }
}
