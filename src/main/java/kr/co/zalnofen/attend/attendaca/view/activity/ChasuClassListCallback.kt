/*
 * Routes the server's reply to a class lookup for a checked number: several matching classes open
 * a picker dialog, exactly one goes straight to the activity's QR code check, and every other
 * outcome becomes a toast. The constructor keeps checkNumber, qrCodeCheck and inputDate, so the
 * later requestQRCodeCheck call carries the same values as the original lookup. Voice clips share
 * the activity's mp field with other callbacks. Each clip here stops and releases the current
 * player before creating a new one, and plays only when the login's isTicket is "Y" and
 * AppStorageKt.isSound is on.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer
import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentChasuClassListKt
import kr.co.zalnofen.attend.attendaca.view.imp.OnChasuClassClickListener
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.MyChasuClassList
import kr.co.zalnofen.attend.network.http.QRCodeCheck
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class ChasuClassListCallback(
    private val login: HttpAttendLoginKt,
    private val activity: ActivityAttendKt,
    private val checkNumber: String,
    private val qrCodeCheck: QRCodeCheck,
    private val inputDate: Date
) : RequestUtilKt.OnCallBackListener<MyChasuClassList> {
    /**
     * A null result gets the generic error toast. The status is compared as a string, so any value
     * other than 200, 100, 120, 121 or 130, null included, falls to the else branch.
     */
    override fun onResult(result: MyChasuClassList?) {
        if (result != null) {
            when (result.status) {
                "200" -> {
                    // A null classList shows the same gray "no enrolled class" toast as status
                    // 120.
                    if (result.classList != null) {
                        // The branch depends on the list size: three classes open the picker with
                        // a sound, one class is checked directly, and zero gives the error toast.
                        if (result.classList!!.size > 1) {
                            if (login.isTicket != null && "Y" == login.isTicket && AppStorageKt.isSound
                            ) {
                                // Releasing the old player first keeps two clips from overlapping
                                // and frees the earlier MediaPlayer.
                                if (activity.mp != null) {
                                    activity.mp!!.stop()
                                    activity.mp!!.release()
                                    activity.mp = null
                                }
                                activity.mp =
                                    MediaPlayer.create(
                                        activity,
                                        R.raw.select_chasu_class
                                    )
                                // MediaPlayer.create returns null when the clip can't be prepared,
                                // hence the safe call.
                                activity.mp?.start()
                            }
                            // Several classes match: let the user pick one
                            val dialog = FragmentChasuClassListKt(
                                qrCodeCheck.name!!,
                                result.classList!!,
                                object : OnChasuClassClickListener {
                                    override fun onItemClick(item: MyChasuClassList.HttpMyClassModel) {
                                        // The chosen item is sent with the checkNumber and
                                        // inputDate captured at construction, not a fresh
                                        // timestamp.
                                        activity.requestQRCodeCheck(checkNumber, item, inputDate)
                                    }
                                })
                            // Cancelable, so the user can back out without any check being sent.
                            dialog.isCancelable = true
                            dialog.show(activity.supportFragmentManager, javaClass.name)
                        } else if (result.classList!!.size == 1) {
                            activity.requestQRCodeCheck(
                                checkNumber,
                                result.classList!![0],
                                inputDate
                            )
                        } else {
                            // Status 200 with an empty list is treated as an error, with the
                            // admin_inquiry clip.
                            if (login.isTicket != null && "Y" == login.isTicket && AppStorageKt.isSound
                            ) {
                                if (activity.mp != null) {
                                    activity.mp!!.stop()
                                    activity.mp!!.release()
                                    activity.mp = null
                                }
                                activity.mp =
                                    MediaPlayer.create(
                                        activity,
                                        R.raw.admin_inquiry
                                    )
                                activity.mp?.start()
                            }
                            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                        }
                    } else {
                        ToastUtilKt.showCustomToast(
                            "수강중인 반이 없습니다. 관리자에 문의하세요.",
                            R.color.toastColorGray
                        )
                    }
                }
                "100" -> {
                    // Only status 100 uses the red toast color; 120, 121 and 130 use gray.
                    ToastUtilKt.showCustomToast(
                        "유효하지 않는 카드번호 입니다. 관리자에 문의하세요.",
                        R.color.toastColorRed
                    )
                }
                "120" -> {
                    ToastUtilKt.showCustomToast(
                        "수강중인 반이 없습니다. 관리자에 문의하세요.",
                        R.color.toastColorGray
                    )
                }
                "121" -> {
                    ToastUtilKt.showCustomToast(
                        "수강 중인 반과 그룹이 다릅니다. 관리자에 문의하세요.",
                        R.color.toastColorGray
                    )
                }
                "130" -> {
                    ToastUtilKt.showCustomToast(
                        "선택 반과 수강 반의 담당 선생님이 다릅니다.",
                        R.color.toastColorGray
                    )
                }
                else -> {
                    ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                }
            }
        } else {
            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
        }
    }

    override fun onError(error: HttpErrorKt) {
        val message = error.error
        // With a null error text, nothing is shown to the user.
        if (message != null) {
            ToastUtilKt.showToast(message)
        }
    }
}
