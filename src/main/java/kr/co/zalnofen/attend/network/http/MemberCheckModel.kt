/*
 * Carries a server reply in three nullable strings and supplies the Gson Type for parsing into it.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

/**
 * 이름 확인 (student_check) 응답 모델
 */
class MemberCheckModel : HttpBaseDomainKt() {
    var result : String? = null
    var type : String? = null
    var name : String? = null

    companion object {
        fun getType(): Type {
            // An anonymous TypeToken subclass keeps the full type available to Gson at runtime.
            return object : TypeToken<MemberCheckModel>() {}.type
        }
    }
}
