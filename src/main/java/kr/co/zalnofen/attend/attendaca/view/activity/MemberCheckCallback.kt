/*
 * Handles the reply to a member check request on the attend screen. Every outcome first hides the
 * progress layout. An "ok" result opens a two-button dialog titled with the member's name, and its
 * clicks go to MemberCheckDialogListener. "no", any other result string and a null result show a
 * toast and, when sound is on, play a clip. Every callback shares the activity's single mp field:
 * each stops and releases the old player before creating a new one.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentAlertDialogKt
import kr.co.zalnofen.attend.network.http.MemberCheckModel
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

/**
 * Holds the activity whose views, strings and mp field every branch uses; the instance itself is
 * passed to MemberCheckDialogListener, so checkNum and inputDate travel with it.
 */
class MemberCheckCallback(val activity: ActivityAttendKt,
                          val checkNum: String,
                          val inputDate: Date) : RequestUtilKt.OnCallBackListener<MemberCheckModel> {
    override fun onResult(result: MemberCheckModel?) {
        // Hidden before the result is examined, so the spinner goes away on success, rejection and
        // a null reply alike.
        activity.findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.GONE
        if (result != null) {
            LogUtilKt.e(activity.LOG_TAG, "result = {}", result)
            when (result.result) {
                "ok" -> {
                    val dialog = FragmentAlertDialogKt()
                    val bundle = Bundle()
                    // Student and people get separate title strings; a type matching neither falls
                    // back to the people title.
                    if (result.type.equals("student")) {
                        bundle.putString(
                            FragmentAlertDialogKt.TITLE_TEXT,
                            activity.getString(R.string.attend_alert_open_name_student, result.name)
                        )
                    } else if (result.type.equals("people")) {
                        bundle.putString(
                            FragmentAlertDialogKt.TITLE_TEXT,
                            activity.getString(R.string.attend_alert_open_name_people, result.name)
                        )
                    } else {
                        bundle.putString(
                            FragmentAlertDialogKt.TITLE_TEXT,
                            activity.getString(R.string.attend_alert_open_name_people, result.name)
                        )
                    }
                    bundle.putString(
                        FragmentAlertDialogKt.CONTENT_TEXT,
                        activity.getString(R.string.attend_alert_open_name_content)
                    )
                    bundle.putString(FragmentAlertDialogKt.CANCEL_BTN, "취 소")
                    bundle.putString(FragmentAlertDialogKt.CONFIRM_BTN, "예")
                    dialog.setOnButtonClickListener(MemberCheckDialogListener(this, dialog))
                    dialog.arguments = bundle
                    // Not cancelable, so the dialog closes only through its buttons, which
                    // MemberCheckDialogListener handles.
                    dialog.isCancelable = false
                    // If show throws, the exception is caught and ignored, so the dialog just does
                    // not appear and the callback ends normally.
                    try {
                        dialog.show(activity.supportFragmentManager, this::class.java.name)
                    } catch (e: Exception) {

                    }
                }
                "no" -> {
                    // The "no" result uses a red custom toast rather than the plain toast of the
                    // error paths.
                    ToastUtilKt.showCustomToast(
                        "미등록된 카드 번호입니다.",
                        R.color.toastColorRed
                    )
                    if (AppStorageKt.isSound) {
                        // The previous player is stopped and released before the reference is
                        // dropped; otherwise it would keep its native resources once mp points
                        // elsewhere.
                        if (activity.mp != null) {
                            activity.mp!!.stop()
                            activity.mp!!.release()
                            activity.mp = null
                        }
                        // MediaPlayer.create returns null when the clip cannot be prepared, so
                        // start goes through a safe call.
                        activity.mp = MediaPlayer.create(activity, R.raw.admin_inquiry)
                        activity.mp?.start()
                    }
                }
                else -> {
                    // Any result other than ok or no lands here; the code suffix tells this toast
                    // apart from the null-reply and network-error ones.
                    ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR302")
                    if (AppStorageKt.isSound) {
                        if (activity.mp != null) {
                            activity.mp!!.stop()
                            activity.mp!!.release()
                            activity.mp = null
                        }
                        activity.mp = MediaPlayer.create(activity, R.raw.admin_inquiry)
                        activity.mp?.start()
                    }
                }
            }
        } else {
            // A null reply is also treated as an error, with its own code suffix.
            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR303")
            if (AppStorageKt.isSound) {
                if (activity.mp != null) {
                    activity.mp!!.stop()
                    activity.mp!!.release()
                    activity.mp = null
                }
                activity.mp = MediaPlayer.create(activity, R.raw.admin_inquiry)
                activity.mp?.start()
            }
        }
    }

    /**
     * On network or HTTP failure, unlike the result paths, the isAlertSound flag decides whether
     * the net_error clip plays.
     */
    override fun onError(error: HttpErrorKt) {
        activity.findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.GONE
        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR304")
        if (AppStorageKt.isAlertSound) {
            if (activity.mp != null) {
                activity.mp!!.stop()
                activity.mp!!.release()
                activity.mp = null
            }
            activity.mp = MediaPlayer.create(activity, R.raw.net_error)
            activity.mp?.start()
        }
    }
}
