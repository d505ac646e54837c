/*
 * Holds three nullable strings, result, check_num and name, all null until set, and getType
 * returns the Gson type used to parse a reply into this class.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

class SendSmsModel : HttpBaseDomainKt() {
    var result : String? = null
    var check_num : String? = null
    var name: String? = null

    override fun toString(): String {
        return "SendSmsModel(result=$result, check_num=$check_num, name=$name)"
    }

    companion object {
        fun getType(): Type {
            return object : TypeToken<SendSmsModel>() {}.type
        }
    }
}
