/*
 * Handles the buttons of a FragmentAlertDialogKt built for a MemberCheckCallback. Confirm
 * continues the attendance check with no class, using the callback's checkNum and inputDate.
 * Cancel and invoke only close the dialog, and invoke also writes a log line.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentAlertDialogKt

class MemberCheckDialogListener(
    private val callback: MemberCheckCallback,
    private val fragmentDialog: FragmentAlertDialogKt
) : FragmentAlertDialogKt.OnButtonClickListener, () -> Unit {

    override fun onConfirmClick() {
        callback.activity.requestAttendCheck(
            callback.checkNum, null, null,
            callback.inputDate
        )
        fragmentDialog.dismiss()
    }

    override fun onCancelClick() {
        fragmentDialog.dismiss()
    }

    // Invoked as a plain callback: logs and closes the dialog
    override fun invoke() {
        LogUtilKt.e(callback.activity.LOG_TAG, "invoke==")
        fragmentDialog.dismiss()
    }
}
