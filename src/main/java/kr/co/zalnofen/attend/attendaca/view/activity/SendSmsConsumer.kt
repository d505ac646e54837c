package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

import java.util.HashMap

import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel
import kr.co.zalnofen.attend.network.http.common.RequestContents
import kr.co.zalnofen.attend.network.http.common.RequestHttpClient

/**
 * Sends the map as a study-room check request once a record id is emitted.
 */
class SendSmsConsumer(
        private val map: HashMap<*, *>,
        val activity: ActivityQRcode,
        val recordId: Long,
        val qrContent: ActivityQRcode.QRContent,
        val smsSetModel: SmsSetModel,
        val studyRoomCheckModel: StudyRoomCheckModel,
        val loginId: String) : Consumer<Long> {

    @Throws(Exception::class)
    override fun accept(t: Long?) {
        val http = RequestContents.create().makeHttpContent(map)
        if (http != null) {
            // t is the id of the record written earlier and must be non-null. No request is sent
            // when makeHttpContent returns null.
            RequestHttpClient.create().reqAttendStudyRoomCheck2(http, SendSmsCallback(this, t!!))
        }
    }
}
