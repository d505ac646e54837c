/*
 * Closes whichever dialog a button was pressed on, with no other action.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.content.DialogInterface

object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
