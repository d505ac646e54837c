/*
 * Handles the class-list reply to a card check at ActivityAttendKt and decides how the attendance
 * check continues: through a class picker, directly with no class, or not at all with an error
 * toast and sound. Both onResult and onError hide the progress overlay before anything else. Each
 * path that plays a clip first stops and releases the activity's shared mp player, so only one
 * clip plays at a time. Result-side clips depend on AppStorageKt.isSound, and the network-error
 * clip depends on isAlertSound.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.RelativeLayout
import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class ClassListCallback(
    private val activity: ActivityAttendKt,
    private val checkNum: String,
    private val inputDate: Date
) : RequestUtilKt.OnCallBackListener<HttpAttendClassListKt> {

    override fun onResult(result: HttpAttendClassListKt?) {
        // Done before branching, so the overlay disappears on every result path, including the
        // error ones.
        activity.findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.GONE
        if (result != null) {
            val resultCode = result.result
            if (resultCode != null) {
                // Codes: "200" with classes opens the picker, "200" without classes or "120" check
                // in without a class, "0" means an unregistered card, and anything else is an
                // error.
                when (resultCode) {
                    "200" -> {
                        // A null or empty classes list both take the no-class path below.
                        if (result.classes != null && result.classes!!.isNotEmpty()) {
                            val listener = object : OnClassClickListener {
                                override fun onItemClick(item: HttpAttendClassListKt.HttpClassInfo) {
                                    // Tapping a class sends it with a null footer flag.
                                    activity.requestAttendCheck(checkNum, item, null, inputDate)
                                }

                                override fun OnFooterClick() {
                                    // The footer sends no class and the flag "Y".
                                    activity.requestAttendCheck(checkNum, null, "Y", inputDate)
                                }
                            }
                            // Let the user pick the class to check in to
                            val dialog = FragmentClassListKt(
                                result.LastStatusCode!!,
                                result.name!!,
                                result.classes!!,
                                listener
                            )
                            dialog.isCancelable = true
                            // The tag is this callback's class name.
                            dialog.show(activity.supportFragmentManager, javaClass.name)
                        } else {
                            // For example, "200" with an empty list becomes
                            // requestAttendCheck(checkNum, null, null, inputDate).
                            activity.requestAttendCheck(checkNum, null, null, inputDate)
                        }
                    }
                    "0" -> {
                        ToastUtilKt.showCustomToast(
                            "미등록된 카드 번호입니다.",
                            R.color.toastColorRed
                        )
                        // Unlike ChasuClassListCallback, the sound here depends only on isSound,
                        // not on a ticket flag.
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
                    "120" -> {
                        // Code 120 takes the same path as an empty class list.
                        activity.requestAttendCheck(checkNum, null, null, inputDate)
                    }
                    else -> {
                        // The suffixes tell the failure paths apart: _ERROR202 for an unknown or
                        // null code, _ERROR203 for a null result, and _ERROR204 for a network
                        // error.
                        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR202")
                        if (AppStorageKt.isSound) {
                            if (activity.mp != null) {
                                activity.mp!!.stop()
                                activity.mp!!.release()
                                activity.mp = null
                            }
                            activity.mp =
                                MediaPlayer.create(activity, R.raw.admin_inquiry)
                            activity.mp?.start()
                        }
                    }
                }
            } else {
                // A result without a code is handled like an unknown code.
                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR202")
                if (AppStorageKt.isSound) {
                    if (activity.mp != null) {
                        activity.mp!!.stop()
                        activity.mp!!.release()
                        activity.mp = null
                    }
                    activity.mp =
                        MediaPlayer.create(activity, R.raw.admin_inquiry)
                    activity.mp?.start()
                }
            }
        } else {
            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR203")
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

    override fun onError(error: HttpErrorKt) {
        activity.findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.GONE
        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR204")
        // The alert-sound setting controls this clip, so it can be on while the result sounds are
        // off.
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
