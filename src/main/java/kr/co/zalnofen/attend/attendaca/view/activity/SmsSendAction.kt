package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

import java.util.HashMap

import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt

/**
 * Sends the keypad study-room SMS request once the id of the record stored for it is emitted.
 */
class SmsSendAction(
        private val map: HashMap<String, String>,
        val activity: ActivityAttendKt,
        private val checkNum: String,
        val smsSetModel: SmsSetModel,
        private val studyRoomCheckModel: StudyRoomCheckModel) : Consumer<Long> {

    override fun accept(id: Long) {
        RequestHttpClientKt.create().reqAttendStudyRoomCheck2(RequestContentsKt.create().makeHttpContent(map), SmsSendResultListener(this, id))
    }
}
