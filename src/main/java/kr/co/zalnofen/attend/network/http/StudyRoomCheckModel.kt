/*
 * Holds the nullable string reply of a study room check, including smsListShow and type, and
 * getType returns its Gson type.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

class StudyRoomCheckModel : HttpBaseDomainKt() {
    var result: String? = null
    var pass_date: String? = null
    var smsListShow: String? = null
    var type: String? = null
    var name: String? = null

    override fun toString(): String {
        return "StudyRoomCheckModel(result=$result, pass_date=$pass_date, smsListShow=$smsListShow, " +
                "type=$type, name=$name)"
    }

    companion object {
        /**
         * Built fresh on each call; the anonymous subclass is what lets TypeToken keep its type
         * argument.
         */
        fun getType(): Type {
            return object : TypeToken<StudyRoomCheckModel>() {}.type
        }
    }

}
