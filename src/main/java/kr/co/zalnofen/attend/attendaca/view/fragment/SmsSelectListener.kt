/*
 * onItemClick hands the host the chosen SmsSetModel with a check number, study-room model, date,
 * record id and optional QR content; closeFragment asks the host to close.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import java.util.Date

import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityQRcodeKt
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel

interface SmsSelectListener {
    fun onItemClick(item: SmsSetModel, checkNum: String, studyRoomCheckModel: StudyRoomCheckModel, inputDate: Date, recordId: Long, qrContent : ActivityQRcodeKt.QRContent?)
    fun closeFragment()
}
