/*
 * Handles the reply to a request for the scanned student's chasu class list and picks the next
 * step. On status "200", a list of several classes opens a picker dialog, a single class goes
 * straight to activity.requestQRCodeCheck, an empty list gives an error, and a null list gives a
 * "no class" toast. Other status codes each map to a coloured toast, and unknown codes or a null
 * reply get a generic error. Every sound goes through the activity's shared mp field, and plays
 * only when the login's isTicket is "Y" and AppStorageKt.isSound is on.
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

class ChasuClassListResultListener(
    private val loginInfo: HttpAttendLoginKt,
    private val activity: ActivityQRcodeKt,
    private val qrContent: ActivityQRcodeKt.QRContent,
    private val qrCodeCheck: QRCodeCheck,
    private val inputDate: Date
) : RequestUtilKt.OnCallBackListener<MyChasuClassList> {
    override fun onResult(result: MyChasuClassList?) {
        if(result != null) {
            when(result.status){
                "200" -> {
                    // Example: three classes open the picker, one class skips it at the next
                    // branch, and zero classes fall to the error branch below.
                    if (result.classList != null && result.classList!!.size > 1) {
                        // 회차 보내는 수업  목록 선택
                        if(loginInfo.isTicket.equals("Y") && AppStorageKt.isSound){
                            // isTicket.equals("Y") is Kotlin's nullable String equals, so a null
                            // isTicket counts as not "Y" and no sound plays. The old player is
                            // stopped and released before a new one replaces it, so prompts never
                            // overlap.
                            if(activity.mp != null){
                                activity.mp!!.stop()
                                activity.mp!!.release()
                                activity.mp = null
                            }

                            activity.mp = MediaPlayer.create(activity.applicationContext, R.raw.select_chasu_class)
                            activity.mp?.start()
                        }

                        // qrCodeCheck.name must be non-null here, or !! throws before the dialog
                        // appears.
                        val dialogFragment = FragmentChasuClassListKt(qrCodeCheck.name!!, result.classList!!, object: OnChasuClassClickListener{
                            override fun onItemClick(item: MyChasuClassList.HttpMyClassModel) {
                                // The chosen class is forwarded with the original qrContent and
                                // inputDate, not the time of the click.
                                activity.requestQRCodeCheck(qrContent, item, inputDate)
                            }
                        })
                        dialogFragment.isCancelable = true
                        // The dialog tag is this listener's class name, because javaClass is read
                        // outside the anonymous object.
                        dialogFragment.show(activity.supportFragmentManager, javaClass.name)

                    } else if (result.classList != null && result.classList!!.size == 1) {
                        activity.requestQRCodeCheck(qrContent, result.classList!!.get(0), inputDate)

                    } else if (result.classList != null) {
                        // 에러
                        if(loginInfo.isTicket.equals("Y") && AppStorageKt.isSound){
                            if(activity.mp != null){
                                activity.mp!!.stop()
                                activity.mp!!.release()
                                activity.mp = null
                            }

                            activity.mp = MediaPlayer.create(activity.applicationContext, R.raw.admin_inquiry)
                            activity.mp?.start()
                        }

                        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                    } else {
                        // A null classList, unlike an empty one, shows the grey "no class" toast
                        // and plays no sound.
                        ToastUtilKt.showCustomToast("수강중인 반이 없습니다. 관리자에 문의하세요.", R.color.toastColorGray)
                    }

                }
                "100" -> {
                    ToastUtilKt.showCustomToast("유효하지 않는 QR코드 입니다. 관리자에 문의하세요.", R.color.toastColorRed)
                }
                "121" -> {
                    ToastUtilKt.showCustomToast("수강 중인 반과 그룹이 다릅니다. 관리자에 문의하세요.", R.color.toastColorGray)
                }
                "120" -> {
                    ToastUtilKt.showCustomToast("수강중인 반이 없습니다. 관리자에 문의하세요.", R.color.toastColorGray)
                }
                "130" -> {
                    ToastUtilKt.showCustomToast("선택 반과 수강 반의 담당 선생님이 다릅니다.", R.color.toastColorGray)
                }
                else -> {
                    // Any status besides the five handled above gets the same error sound and
                    // toast as an empty list.
                    if(loginInfo.isTicket.equals("Y") && AppStorageKt.isSound){
                        if(activity.mp != null){
                            activity.mp!!.stop()
                            activity.mp!!.release()
                            activity.mp = null
                        }

                        activity.mp = MediaPlayer.create(activity.applicationContext, R.raw.admin_inquiry)
                        activity.mp?.start()
                    }

                    ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                }

            }

        }else{
            // A null reply is treated like an unknown status code.
            if(loginInfo.isTicket.equals("Y") && AppStorageKt.isSound){
                if(activity.mp != null){
                    activity.mp!!.stop()
                    activity.mp!!.release()
                    activity.mp = null
                }

                activity.mp = MediaPlayer.create(activity.applicationContext, R.raw.admin_inquiry)
                activity.mp?.start()
            }

            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
        }

    }

    override fun onError(error: HttpErrorKt) {
        // A null error text shows nothing, so the user gets no feedback for that failure.
        if(error.error != null){
            ToastUtilKt.showToast(error.error!!)
        }
    }
}
