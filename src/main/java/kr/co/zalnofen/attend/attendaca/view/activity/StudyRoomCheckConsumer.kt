package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

import java.util.Date
import java.util.HashMap

import kr.co.zalnofen.attend.network.http.HttpAttendLogin
import kr.co.zalnofen.attend.network.http.common.RequestContents
import kr.co.zalnofen.attend.network.http.common.RequestHttpClient

class StudyRoomCheckConsumer(
        private val map: HashMap<*, *>,
        val activity: ActivityQRcode,
        val qrContent: ActivityQRcode.QRContent,
        val loginInfo: HttpAttendLogin,
        val inputDate: Date): Consumer<Long> {

    @Throws(Exception::class)
    override fun accept(t: Long?) {
        val http = RequestContents.create().makeHttpContent(map)
        if (http != null) {
            // t is the inserted record's id. The callback carries it so the response updates that
            // same row. Nothing is sent if makeHttpContent returns null.
            RequestHttpClient.create().reqAttendStudyRoomCheck(http, StudyRoomCheckCallback(this, t!!))
        }
    }
}
