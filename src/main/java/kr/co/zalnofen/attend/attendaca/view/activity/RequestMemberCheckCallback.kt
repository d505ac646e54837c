/*
 * Handles the member check response for a scanned QR code. An "ok" result opens a non-cancelable
 * confirmation dialog titled with the member's name, and its listener may then start the
 * attendance check. A "no" result, any other result, a null result and a network error each show a
 * toast instead; the last three carry distinct error codes.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.os.Bundle
import java.util.Date
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentAlertDialogKt
import kr.co.zalnofen.attend.network.http.MemberCheckModel
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class RequestMemberCheckCallback(val activity: ActivityQRcodeKt, val qrContent: ActivityQRcodeKt.QRContent, val inputDate: Date): RequestUtilKt.OnCallBackListener<MemberCheckModel> {
    override fun onResult(result: MemberCheckModel?) {
        if(result != null){
            LogUtilKt.e(activity.LOG_TAG, "result = {}", result)
            run breaking@{
                // Only "ok" and "no" get specific handling. Any other value, including null, falls
                // to the ERROR302 toast.
                when(result.result){
                    "ok" ->{
                        val fragmentDialog = FragmentAlertDialogKt()
                        val dialogBundle = Bundle()
                        when {
                            // The title depends on type. "student" uses the student string;
                            // "people" and every other value, such as "teacher" or null, use the
                            // people string. A null type does not throw, because Kotlin's nullable
                            // equals returns false.
                            result.type.equals("student") ->{
                                dialogBundle.putString(
                                    FragmentAlertDialogKt.TITLE_TEXT,
                                    activity.getString(
                                        R.string.attend_alert_open_name_student,
                                        result.name
                                    )
                                )
                            }
                            result.type.equals("people") ->{
                                dialogBundle.putString(
                                    FragmentAlertDialogKt.TITLE_TEXT,
                                    activity.getString(
                                        R.string.attend_alert_open_name_people,
                                        result.name
                                    )
                                )
                            }
                            else ->{
                                dialogBundle.putString(
                                    FragmentAlertDialogKt.TITLE_TEXT,
                                    activity.getString(
                                        R.string.attend_alert_open_name_people,
                                        result.name
                                    )
                                )
                            }
                        }
                        dialogBundle.putString(FragmentAlertDialogKt.CONTENT_TEXT, activity.getString(R.string.attend_alert_open_name_content))
                        dialogBundle.putString(FragmentAlertDialogKt.CANCEL_BTN, "취 소")
                        dialogBundle.putString(FragmentAlertDialogKt.CONFIRM_BTN, "예")
                        // The listener holds this callback so that a confirm can reuse qrContent
                        // and inputDate for the attendance request.
                        fragmentDialog.setOnButtonClickListener(RequestMemberCheckDialogListener(this, fragmentDialog))
                        fragmentDialog.arguments = dialogBundle
                        // With cancel disabled, the dialog closes only through a button on the
                        // listener, which dismisses it in every path.
                        fragmentDialog.isCancelable = false
                        fragmentDialog.show(activity.supportFragmentManager, javaClass.name)
                    }
                    "no" ->{
                        // Custom toast in the red toast color.
                        ToastUtilKt.showCustomToast("미등록된 QR코드 입니다. 관리자에 문의하세요.", R.color.toastColorRed)
                    }
                    else ->{
                        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR302")
                    }
                }
            }
        }else{
            // A null body is reported with a code separate from the unknown-result case.
            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR303")
        }
    }

    override fun onError(error: HttpErrorKt) {
            // The HttpErrorKt details are not shown; every transport failure shows the same
            // ERROR304 toast.
            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR304")
    }
}
