/*
 * Click handler that only dismisses the dialog; a null dialog throws.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.content.DialogInterface

object SmsEmptyAlertListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

}
