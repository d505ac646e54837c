/*
 * Models a response that carries a result, a name, a status code and a nested list of
 * HttpClassInfo entries, each with a numeric id, a name and an attend value. Every field is a
 * nullable public JvmField paired with explicit get and set methods. The companion Type lets
 * TypeToken-based parsing target the outer class, and the element type of classes follows from the
 * field's declared List<HttpClassInfo>.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

class HttpAttendClassListKt : HttpBaseDomainKt() {
    companion object {
        val type: Type get() = object : TypeToken<HttpAttendClassListKt>() {}.type
    }

    @JvmField var result: String? = null

    fun getResult(): String? {
        return result
    }

    fun setResult(result: String?) {
        this.result = result
    }

    @JvmField var name: String? = null

    fun getName(): String? {
        return name
    }

    fun setName(name: String?) {
        this.name = name
    }

    /**
     * The field name keeps its capital L; under Gson's default field naming, the key matched is
     * the name exactly as written.
     */
    @JvmField var LastStatusCode: String? = null

    fun getLastStatusCode(): String? {
        return LastStatusCode
    }

    fun setLastStatusCode(LastStatusCode: String?) {
        this.LastStatusCode = LastStatusCode
    }

    /**
     * Readers must tell null apart from empty: null means no list was set, while an empty list
     * means one was set with no entries.
     */
    @JvmField var classes: List<HttpClassInfo>? = null

    fun getClasses(): List<HttpClassInfo>? {
        return classes
    }

    fun setClasses(classes: List<HttpClassInfo>?) {
        this.classes = classes
    }

    override fun toString(): String {
        return "HttpAttendClassListKt(result=$result, name=$name, LastStatusCode=$LastStatusCode, classes=$classes)"
    }

    class HttpClassInfo {
        /**
         * classid is an Int?, unlike the string fields beside it, so a reader must handle null
         * before using it as a number.
         */
        @JvmField var classid: Int? = null

        fun getClassid(): Int? {
            return classid
        }

        fun setClassid(classid: Int?) {
            this.classid = classid
        }

        @JvmField var classname: String? = null

        fun getClassname(): String? {
            return classname
        }

        fun setClassname(classname: String?) {
            this.classname = classname
        }

        @JvmField var attend: String? = null

        fun getAttend(): String? {
            return attend
        }

        fun setAttend(attend: String?) {
            this.attend = attend
        }

        override fun toString(): String {
            return "HttpClassInfo(classid=$classid, classname=$classname, attend=$attend)"
        }

    }
}
