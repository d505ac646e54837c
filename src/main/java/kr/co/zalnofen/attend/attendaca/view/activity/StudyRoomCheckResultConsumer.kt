/*
 * Turns a study-room check result into UI on the main thread, after StudyRoomUpdateCallable has
 * saved the response. An "ok" result opens the SMS selection fragment, or shows an alert when no
 * SMS settings are stored. A "no" result shows a red toast. Any other result, or a null model,
 * shows an error toast.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.support.v7.app.AlertDialog

import io.reactivex.functions.Consumer

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentSmsSelectKt
import kr.co.zalnofen.attend.attendaca.view.fragment.SmsSelectListener
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel

class StudyRoomCheckResultConsumer(
        private val callback: StudyRoomCheckCallback,
        private val model: StudyRoomCheckModel?) : Consumer<Long> {

    /**
     * t is the Long that StudyRoomUpdateCallable's insert returned, and it is handed to the
     * fragment below.
     */
    @Throws(Exception::class)
    override fun accept(t: Long?) {

        if (model != null) {
            LogUtilKt.e(callback.consumer.activity.LOG_TAG, "result = {}", model)
            // Matching is exact, so any other string, including a null result, falls through to
            // the ERROR402 toast.
            when (model.result) {
                "ok" -> {
                    val smsList = AppStorageKt.getAttendSmsSetList()
                    // A null list and an empty list show the same alert and differ only in the
                    // listener attached.
                    if (smsList != null) {
                        if (smsList.size < 1) {
                            val dialog = AlertDialog.Builder(callback.consumer.activity)
                            dialog.setTitle(callback.consumer.activity.getString(R.string.sms_empty_alert_title))
                            dialog.setMessage(callback.consumer.activity.getString(R.string.sms_empty_alert_contents))
                            dialog.setPositiveButton(callback.consumer.activity.getString(R.string.confirm), SmsEmptyAlertListener)
                            dialog.create().show()
                        }
                        else {
                            val activity = callback.consumer.activity
                            // The cast throws ClassCastException if the activity does not
                            // implement SmsSelectListener. The fragment is kept on the activity so
                            // the transaction below can use it.
                            activity.smsSelectFragment = FragmentSmsSelectKt(smsList,
                                    callback.consumer.activity as SmsSelectListener,
                                    callback.consumer.qrContent.id,
                                    model,
                                    callback.consumer.inputDate,
                                    t!!,
                                    callback.consumer.qrContent)
                            // commitAllowingStateLoss lets the replace go through even after the
                            // activity has saved its state, where commit would throw.
                            activity.supportFragmentManager.beginTransaction().replace(R.id.qr_sms_select_frame, activity.smsSelectFragment!!, "sms_select_fragment").commitAllowingStateLoss()
                            // The flag is set only on this path, after the fragment transaction is
                            // queued.
                            activity.isSmsSelect = true
                        }
                    } else {
                        val dialog = AlertDialog.Builder(callback.consumer.activity)
                        dialog.setTitle(callback.consumer.activity.getString(R.string.sms_empty_alert_title))
                        dialog.setMessage(callback.consumer.activity.getString(R.string.sms_empty_alert_contents))
                        dialog.setPositiveButton(callback.consumer.activity.getString(R.string.confirm), SmsEmptyAlertNullListener)
                        dialog.create().show()
                    }

                    // Returning here skips the fallback error toast below.
                    return
                }
                "no" -> {
                    ToastUtilKt.showCustomToast("미등록된 QR코드 입니다. 관리자에 문의하세요.", R.color.toastColorRed)
                    return
                }
            }
            // Reached only when the result is neither "ok" nor "no".
            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR402")
        } else {
            // A null model still had its response time stamped by StudyRoomUpdateCallable before this
            // runs.
            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR403")
        }
    }
}
