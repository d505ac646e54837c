/*
 * Dismisses the clicked dialog; attached to the alert shown when the stored SMS list is null.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.content.DialogInterface

object SmsEmptyAlertNullListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

}
