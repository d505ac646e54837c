/*
 * Given a record id, builds an HTTP body from the request map and sends the second study-room
 * check request, with an SmsResultCallback holding this consumer and the id. The other constructor
 * values are public, so code that holds this consumer can read them.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

import java.util.HashMap

import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt

class SendSmsConsumer(
        private val map: HashMap<String, String>,
        val activity: ActivityQRcodeKt,
        val recordId: Long,
        val qrContent: ActivityQRcodeKt.QRContent,
        val smsSetModel: SmsSetModel,
        val studyRoomCheckModel: StudyRoomCheckModel,
        val loginId: String?) : Consumer<Long> {

    @Throws(Exception::class)
    override fun accept(t: Long?) {
        val http = RequestContentsKt.create().makeHttpContent(map)
        // If makeHttpContent returns null, no request is sent and no callback is created, so
        // nothing follows from this id.
        if (http != null) {
            // The t!! throws if the emitted value is null.
            RequestHttpClientKt.create().reqAttendStudyRoomCheck2(http, SmsResultCallback(this, t!!))
        }
    }
}
