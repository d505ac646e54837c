/*
 * A smaller study room check reply with result, pass_date and name; these start as empty strings,
 * though their types still admit null. getType returns its Gson type.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

class StudyRoomCheckModel2 : HttpBaseDomainKt() {
    var result: String? = ""
    var pass_date: String? = ""
    var name: String? = ""
    override fun toString(): String {
        return "StudyRoomCheckModel2(result=$result, pass_date=$pass_date, name=$name)"
    }


    companion object {
        fun getType(): Type {
            return object : TypeToken<StudyRoomCheckModel2>() {}.type
        }
    }
}
