/*
 * Builds the request parameters for a study room check with an SMS message and stores a matching
 * Record, so the request can be traced later. call loads the Record for recordId, writes each
 * parameter into the caller's map and copies the same values into the Record. It then saves the
 * endpoint and the map's text on the Record and inserts it. The map is filled in place, so the
 * caller holds the full parameter set once call returns.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import java.nio.charset.Charset
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Callable

import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.option.UrlKt
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel

internal class SendSmsRecordTask(private val map: HashMap<String, String>, private val login: HttpAttendLoginKt, private val activity: ActivityQRcodeKt, private val recordId: Long, private val qrContent: ActivityQRcodeKt.QRContent, private val smsSetModel: SmsSetModel, private val studyRoomCheckModel: StudyRoomCheckModel, private val loginId: String?) : Callable<Long> {

    /**
     * Returns the Long produced by the DAO insert of the updated record.
     */
    override fun call(): Long {
        val record = activity.roomDb.recordDao().getRecord(recordId)

        val mcode = AppStorageKt.getAcaNum()
        if (null != mcode) map["mcode"] = mcode

        map["check_num"] = qrContent.id
        // Any type other than these four leaves check_num_type unset and keeps the record's
        // existing checkNumberType.
        when (qrContent.type) {
            "sid" -> {
                map["check_num_type"] = "A"
                if (qrContent.rev.isNotEmpty()) map["qr_index"] = qrContent.rev
                record.checkNumberType = 2
            }
            "acamsr", "sdij" -> {
                map["check_num_type"] = "B"
                record.checkNumberType = 1
            }
            "cardnum" -> {
                map["check_num_type"] = "C"
                record.checkNumberType = 0
            }
        }
        // Always yields "Y" or "N"; the elvis branch only runs when isAttend is false.
        map["attendYN"] = (if (smsSetModel.isAttend) "Y" else null) ?: ("N")

        smsSetModel.smsTitle?.let {
            map["btnStatus"] = it
            record.outTitle = it
        }
        // Example: "%% hh:mm" becomes the student name followed by the current time. "hh:mm:ss" is
        // replaced before "hh:mm" so the longer pattern is not half-consumed, and matching ignores
        // case.
        smsSetModel.smsContent?.let { smsContent ->
            LogUtilKt.e(activity.LOG_TAG, "content1 = {}", smsContent)
            val content = smsContent
                    .replace("%%", studyRoomCheckModel.name!!, true)
                    .replace("hh:mm:ss", activity.timeFormat.format(Date()), true)
                    .replace("hh:mm", activity.timeFormat2.format(Date()), true)
            LogUtilKt.e(activity.LOG_TAG, "content1 = {}", content)
            map["smsMsg"] = content
            record.outMessageYN = true
            record.outMessage = content
            // EUC-KR 기준 90바이트 이하면 단문("1"), 넘으면 장문("2")
            map["smsKind"] = if (content.toByteArray(Charset.forName("EUC-KR")).size <= 90) "1" else "2"
            // Hangul takes two bytes each in EUC-KR, so 45 Korean characters (90 bytes) stay "1"
            // while 46 become "2".
            record.smsKind = if (content.toByteArray(Charset.forName("EUC-KR")).size <= 90) "1" else "2"
        }
        loginId?.let { map["userId"] = it }
        login.pid?.let { map["pid"] = it }

        record.requestApi = UrlKt.studyRoomCheckUrl2()
        // Stores the map's toString form, which includes every parameter written above.
        record.requestMap = map.toString()
        return activity.roomDb.recordDao().insert(record)
    }
}
