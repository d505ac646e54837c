/*
 * Models a three-level response. The top level carries result, status and a list of
 * HttpClassTypeModel groups; each group has an id, a name and a list of HttpClassModel entries;
 * each entry has a classId, a chasu number and a className. All three levels implement
 * Serializable, and each has its own companion Type, so TypeToken-based parsing can target any
 * level on its own. The listener interfaces in the view package take either the group list or
 * single entries from this tree.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.lang.reflect.Type
import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

class HttpClassResponseModel : HttpBaseDomainKt(), Serializable {
    companion object {
        val type: Type get() = object : TypeToken<HttpClassResponseModel>() {}.type
    }

    @JvmField var result: String? = null

    fun getResult(): String? {
        return result
    }

    fun setResult(result: String?) {
        this.result = result
    }

    @JvmField var status: String? = null

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String?) {
        this.status = status
    }

    @JvmField var classData: List<HttpClassTypeModel>? = null

    fun getClassData(): List<HttpClassTypeModel>? {
        return classData
    }

    fun setClassData(classData: List<HttpClassTypeModel>?) {
        this.classData = classData
    }

    /**
     * The printed form shows status and classData only; result is not included.
     */
    override fun toString(): String {
        return "HttpClassResponseModel(status=$status, classData=$classData)"
    }

    class HttpClassTypeModel : Serializable {
        companion object {
            val type: Type get() = object : TypeToken<HttpClassTypeModel>() {}.type
        }

        @JvmField var classTypeId: Int? = null

        fun getClassTypeId(): Int? {
            return classTypeId
        }

        fun setClassTypeId(classTypeId: Int?) {
            this.classTypeId = classTypeId
        }

        @JvmField var classTypeName: String? = null

        fun getClassTypeName(): String? {
            return classTypeName
        }

        fun setClassTypeName(classTypeName: String?) {
            this.classTypeName = classTypeName
        }

        /**
         * This is a private val set to null with no setter, so code can only read it through
         * getClassList and cannot reassign it from Kotlin.
         */
        private val classList: List<HttpClassModel>? = null

        fun getClassList(): List<HttpClassModel>? {
            return classList
        }

        override fun toString(): String {
            return "HttpClassTypeModel(classTypeId=$classTypeId, classTypeName=$classTypeName, classList=$classList)"
        }

        class HttpClassModel : Serializable {
            companion object {
                val type: Type get() = object : TypeToken<HttpClassModel>() {}.type
            }

            @JvmField var classId: Int? = null

            fun getClassId(): Int? {
                return classId
            }

            fun setClassId(classId: Int?) {
                this.classId = classId
            }

            /**
             * chasu is an Int?, like classId, so both need a null check before any arithmetic or
             * comparison.
             */
            @JvmField var chasu: Int? = null

            fun getChasu(): Int? {
                return chasu
            }

            fun setChasu(chasu: Int?) {
                this.chasu = chasu
            }

            @JvmField var className: String? = null

            fun getClassName(): String? {
                return className
            }

            fun setClassName(className: String?) {
                this.className = className
            }

            override fun toString(): String {
                return "HttpClassModel(chasu=$chasu, classId=$classId, className=$className)"
            }

        }
    }
}
