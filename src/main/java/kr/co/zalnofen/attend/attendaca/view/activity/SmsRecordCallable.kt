/*
 * Builds the outgoing SMS check request and the local log entry for it, then saves that entry. It
 * loads the stored record for recordId and fills the caller's map with the academy code, check
 * number, attend flag, button title, personalized message, user id and pid. It copies the title,
 * message and SMS kind onto the record. It stamps the record with the request URL and the finished
 * map, and returns whatever the DAO's insert returns.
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

/**
 * The map is changed in place, so the caller's HashMap holds every added key once call() returns.
 */
class SmsRecordCallable(private val map: HashMap<String, String>,
                         private val login: HttpAttendLoginKt,
                         private val activity: ActivityAttendKt,
                         private val recordId: Long,
                         private val checkNum: String,
                         private val smsSetModel: SmsSetModel,
                         private val studyRoomCheckModel: StudyRoomCheckModel,
                         private val loginId: String?): Callable<Long> {
    override fun call(): Long {
        val record = activity.roomDb.recordDao().getRecord(recordId)

        val acaNum = AppStorageKt.getAcaNum()
        if (acaNum != null)
            map["mcode"] = acaNum

        map["check_num"] = checkNum

        map["attendYN"] = if (smsSetModel.isAttend) "Y" else "N"

        if (smsSetModel.smsTitle != null) {
            map["btnStatus"] = smsSetModel.smsTitle!!
            record.outTitle = smsSetModel.smsTitle!!
        }

        if (smsSetModel.smsContent != null) {
            val content = smsSetModel.smsContent!!
            LogUtilKt.e(activity.LOG_TAG, "content1 = {}", content)
            // The "%%" placeholder becomes the checked person's name, ignoring case. The name must
            // be non-null whenever message content is set.
            var content2 = content.replace("%%", studyRoomCheckModel.name!!, true)
            // "hh:mm:ss" has to be replaced before "hh:mm". Otherwise the shorter pattern would
            // match inside the longer one and leave ":ss" in the text.
            content2 = content2.replace("hh:mm:ss", activity.timeFormat.format(Date()), true)
            content2 = content2.replace("hh:mm", activity.timeFormat2.format(Date()), true)
            LogUtilKt.e(activity.LOG_TAG, "content1 = {}", content2)
            map["smsMsg"] = content2

            record.outMessageYN = true
            record.outMessage = content2

            // Messages of up to 90 bytes in EUC-KR go out as short SMS ("1"), longer ones as "2"
            if (content2.toByteArray(charset = Charset.forName("EUC-KR")).size <= 90)
                map["smsKind"] = "1"
            else
                map["smsKind"] = "2"
            if (content2.toByteArray(charset = Charset.forName("EUC-KR")).size <= 90)
                record.smsKind = "1"
            else
                record.smsKind = "2"
        }

        if (loginId != null) {
            map["userId"] = loginId
        }
        if (login.pid != null)
            map["pid"] = login.pid!!

        record.requestApi = UrlKt.studyRoomCheckUrl2()
        // This runs only after every entry is set, so the record keeps the full request as
        // "{key=value, ...}" text.
        record.requestMap = map.toString()

        return activity.roomDb.recordDao().insert(record)
    }
}
