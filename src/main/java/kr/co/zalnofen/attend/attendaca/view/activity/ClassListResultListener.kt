/*
 * Handles the reply to a class-list request for a scanned code and decides how the attendance
 * check is sent. Status "0" only shows a red toast. Status "120", or "200" with no classes, calls
 * activity.requestAttendCheck at once with no class. Status "200" with classes opens a picker
 * dialog: choosing a class sends that class, and the footer sends no class with "Y". The error
 * toasts carry distinct suffixes: ERROR202 for an unknown status, ERROR203 for a null reply and
 * ERROR204 for a transport error.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class ClassListResultListener(
    private val activity: ActivityQRcodeKt,
    private val qrContent: ActivityQRcodeKt.QRContent,
    private val inputDate: Date
) : RequestUtilKt.OnCallBackListener<HttpAttendClassListKt> {
    override fun onResult(result: HttpAttendClassListKt?) {
        if(result != null){
            when(result.getResult()) {
                "0" -> {
                    // 미등록된 카드번호
                    ToastUtilKt.showCustomToast("미등록된 카드 번호입니다.", R.color.toastColorRed)
                }
                "120" -> {
                    // 수업이 없으면 그냥 출첵
                    activity.requestAttendCheck(qrContent, null, null, inputDate)
                }
                "200" -> {
                    if (result.getClasses() != null && result.getClasses()!!.size > 0) {
                        // 수업이 있을 경우에는 리스트로 화면 보여줌
                        val dialogFragment = FragmentClassListKt(result.getLastStatusCode()!!, result.getName()!!, result.getClasses()!!, object : OnClassClickListener{
                            override fun OnFooterClick() {
                                // The footer and item paths are exclusive: the footer sends a null
                                // class with "Y", an item sends its class with null.
                                activity.requestAttendCheck(qrContent, null,"Y", inputDate)
                            }

                            override fun onItemClick(item: HttpAttendClassListKt.HttpClassInfo) {
                                activity.requestAttendCheck(qrContent, item, null, inputDate)
                            }
                        })
                        dialogFragment.isCancelable = true
                        dialogFragment.show(activity.supportFragmentManager, javaClass.name)
                    } else {
                        // 수업이 없을 경우에는 바로 출첵
                        activity.requestAttendCheck(qrContent, null, null, inputDate)
                    }

                }
                else -> {
                    ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR202")
                }
            }
        }else{
            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR203")

        }

    }

    /**
     * The HttpErrorKt content is not shown; every transport failure gets the same ERROR204 toast.
     */
    override fun onError(error: HttpErrorKt) {
        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR204")
    }
}
