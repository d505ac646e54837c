/*
 * Holds a result string and a nullable list of student rows with num, attendance status,
 * pass_date, name and button status. Unlike the list, result and every row field start as empty
 * strings, so reading one that was never set gives an empty string. getType returns the outer Gson
 * type.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

class StudyRoomAttendListKt : HttpBaseDomainKt() {
    var student: List<HttpStudentInfo>? = null
    var result = ""

    override fun toString(): String {
        return "StudyRoomAttendListKt(student=$student, result='$result')"
    }


    class HttpStudentInfo {
        var num = ""
        var attendStatus = ""
        var pass_date = ""
        var name = ""
        var btnStatus = ""

        override fun toString(): String {
            return "HttpStudentInfo(num='$num', attendStatus='$attendStatus', pass_date='$pass_date', name='$name', btnStatus='$btnStatus')"
        }

    }

    companion object {
        fun getType(): Type {
            return object : TypeToken<StudyRoomAttendListKt>() {}.type
        }
    }
}
