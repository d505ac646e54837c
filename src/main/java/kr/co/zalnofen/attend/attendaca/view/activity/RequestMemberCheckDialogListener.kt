/*
 * Reacts to the member check dialog's buttons. Confirm starts the activity's attendance check with
 * the callback's QR content and input date, while cancel and invoke only close the dialog. Every
 * path dismisses the dialog.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentAlertDialogKt

class RequestMemberCheckDialogListener(private val callback: RequestMemberCheckCallback, private val fragmentDialog: FragmentAlertDialogKt): FragmentAlertDialogKt.OnButtonClickListener, () -> Unit {
    override fun invoke() {
        LogUtilKt.e(callback.activity.LOG_TAG, "invoke==")
        fragmentDialog.dismiss()
    }

    override fun onConfirmClick() {
        // The two middle arguments are passed as null, and inputDate keeps the time captured when
        // the scan started.
        callback.activity.requestAttendCheck(callback.qrContent, null, null, callback.inputDate)
        fragmentDialog.dismiss()
    }

    override fun onCancelClick() {
        fragmentDialog.dismiss()
    }

}
