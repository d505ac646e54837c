/*
 * Holds a status string plus a nullable list of class entries, each with id, name, attend and
 * chasu strings, all null until set. Only the nested entry class implements Serializable. getType
 * gives the Gson type of the outer class, whose declared list element type lets the nested entries
 * be typed.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.lang.reflect.Type

import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

class MyChasuClassList : HttpBaseDomainKt() {

    var status : String? = null
    var classList : List<HttpMyClassModel>? = null

    class HttpMyClassModel : Serializable {
        var classId : String? = null
        var className : String? = null
        var attend : String? = null
        var chasu : String? = null

        override fun toString(): String {
            return "HttpMyClassModel(classId=$classId, className=$className, attend=$attend, chasu=$chasu)"
        }

    }

    override fun toString(): String {
        return "MyChasuClassList(status=$status, classList=$classList)"
    }

    companion object {
        fun getType(): Type {
            return object : TypeToken<MyChasuClassList>() {}.type
        }
    }


}
