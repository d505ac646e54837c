/*
 * Holds the nullable string fields of a QR code check reply, including the unpaid and attendance
 * check results, and getType returns its Gson type for parsing.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

class QRCodeCheck : HttpBaseDomainKt() {
    var result : String? = null
    var pass_date : String? = null
    var class_name : String? = null
    var type : String? = null
    var name : String? = null
    var unPaidResult : String? = null // 미납체크 결과
    var isAttendResult : String? = null // 출석체크 결과

    override fun toString(): String {
        return "QRCodeCheck(result=$result, pass_date=$pass_date, class_name=$class_name, type=$type, name=$name, " +
                "unPaidResult=$unPaidResult, isAttendResult=$isAttendResult)"
    }

    companion object {
        /**
         * An empty anonymous TypeToken subclass captures the type argument; for this non-generic
         * class the result equals QRCodeCheck itself.
         */
        fun getType(): Type {
            return object : TypeToken<QRCodeCheck>() {}.type
        }
    }
}
