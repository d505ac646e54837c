/*
 * Shows short messages to the user, either as toasts built from the application context or as
 * dialogs tied to an Activity, all inflated from one custom layout. Every method posts its work
 * through a new Handler, so the caller's thread must have a Looper, and the view is built on a
 * later pass of that thread's queue. The toast and dialog fields keep only the newest of each. The
 * dialogs list gathers the open dialogs so that one tap closes them all together.
 */
package kr.co.zalnofen.attend.attendaca.util.etc

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.support.design.widget.Snackbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import java.util.Vector
import kr.co.zalnofen.attend.attendaca.AttendApplicationKt
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt

class ToastUtilKt {

    companion object {
        /**
         * Each toast method replaces this, so it holds only the most recently created toast.
         */
        var toast: Toast? = null
        var snackbar: Snackbar? = null
        /**
         * Newest dialog from either dialog method; a tap on any dialog dismisses it along with
         * those in dialogs.
         */
        var dialog: Dialog? = null

        /**
         * Every dialog the two dialog methods have shown since the last tap. A tap on any one of
         * them dismisses all of them and empties the list.
         */
        var dialogs = Vector<Dialog>()

        /**
         * Plain system toast on the application context, so no Activity is needed; it uses the
         * short duration.
         */
        fun showToast(message: String) {
            // Handler() binds to the calling thread's Looper and throws if that thread has none;
            // the toast is built only when the queue reaches this runnable.
            Handler().post(Runnable {
                toast = Toast.makeText(AttendApplicationKt.application, message, Toast.LENGTH_SHORT)
                toast?.setText(message)
                toast?.show()
            })
        }

        /**
         * Same layout as showCustomToast, but the unpaid banner is made visible, filled from
         * AppStorageKt.unpaidMessasge on red, and the toast uses the long duration.
         */
        fun showCustomUnpaidToast(message: String, color: Int) {
            Handler().post(Runnable {
                val inflater = AttendApplicationKt.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val v = inflater.inflate(R.layout.toast_custom, null)
                // 미납 채크
                v.findViewById<RelativeLayout>(R.id.custom_toast_unpaid_layout).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.custom_toast_unpaid_text).text = AppStorageKt.unpaidMessasge
                v.findViewById<TextView>(R.id.custom_toast_unpaid_text).setBackgroundResource(R.color.toastColorRed)
                v.findViewById<RelativeLayout>(R.id.custom_toast_unpaid_layout).setBackgroundResource(R.color.toastColorRed)

                v.findViewById<TextView>(R.id.custom_toast_text).setText(message)
                // color goes to setBackgroundResource, so pass a resource ID such as an R.color
                // value, not an ARGB integer.
                v.findViewById<RelativeLayout>(R.id.custom_toast_layout).setBackgroundResource(color)
                // A new Toast is made on each call, with the inflated view as its content,
                // centered on screen.
                toast = Toast(AttendApplicationKt.application)
                if (toast!!.view == null || !toast!!.view.isShown) {
                    toast!!.setGravity(Gravity.CENTER, 0, 0)
                    toast!!.setDuration(Toast.LENGTH_LONG)
                    toast!!.setView(v)
                    toast!!.show()
                }
            })
        }

        fun showCustomToast(message: String, color: Int) {
            Handler().post(Runnable {
                val inflater = AttendApplicationKt.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val v = inflater.inflate(R.layout.toast_custom, null)

                // Hides the unpaid banner so only the message row shows.
                v.findViewById<RelativeLayout>(R.id.custom_toast_unpaid_layout).visibility = View.GONE

                v.findViewById<TextView>(R.id.custom_toast_text).setText(message)
                v.findViewById<RelativeLayout>(R.id.custom_toast_layout).setBackgroundResource(color)
                toast = Toast(AttendApplicationKt.application)
                if (toast!!.view == null || !toast!!.view.isShown) {
                    toast!!.setGravity(Gravity.CENTER, 0, 0)
                    toast!!.setDuration(Toast.LENGTH_SHORT)
                    toast!!.setView(v)
                    toast!!.show()
                }
            })
        }

        /**
         * context must be an Activity: the runnable casts it both when showing and on tap, and any
         * other context throws ClassCastException there.
         */
        fun showCustomDialog(message: String, color: Int, context: Context) {
            Handler().post(Runnable {
                val inflater = AttendApplicationKt.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val v = inflater.inflate(R.layout.toast_custom, null)
                v.findViewById<RelativeLayout>(R.id.custom_toast_unpaid_layout).visibility = View.GONE
                v.findViewById<TextView>(R.id.custom_toast_text).setText(message)
                v.findViewById<RelativeLayout>(R.id.custom_toast_layout).setBackgroundResource(color)
                // 확인
                v.setOnClickListener(View.OnClickListener {
                    if(!(context as Activity).isFinishing) {
                        // The shared field points at the newest dialog, which may belong to a
                        // later call than this one.
                        dialog?.dismiss()
                        // Every tracked dialog is visited, including those owned by other
                        // Activities; a null owner makes the check false, so that dialog is
                        // skipped.
                        for (dialog: Dialog in dialogs) {
                            // A dialog whose Activity is gone has lost its window already.
                            if (dialog.ownerActivity?.isDestroyed == false) dialog.dismiss()
                        }
                        // Emptying the list keeps later taps from touching dialogs that are
                        // already closed.
                        dialogs.clear()
                    }
                })
                // A finishing Activity gets no dialog, and nothing is added to dialogs.
                if(!(context as Activity).isFinishing) {
                    dialog = Dialog(context, R.style.MyDialogTheme)
                    // The tap handler reads this owner to skip dialogs whose Activity is
                    // destroyed.
                    dialog!!.setOwnerActivity(context)
                    // The transparent window lets only the layout's own background show around the
                    // message.
                    dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog!!.setContentView(v)
                    dialog!!.setCancelable(false)
                    dialog!!.setCanceledOnTouchOutside(false)
                    // Adding it before show means a tap on any open dialog also closes this one.
                    dialogs.add(dialog)
                    dialog!!.show()
                }
            })
        }

        /**
         * Dialog form of showCustomUnpaidToast, with the banner and message shown together;
         * closing works as in showCustomDialog.
         */
        fun showCustomUnpaidDialog(message: String, color: Int, context: Context) {
            Handler().post(Runnable {
                val inflater = AttendApplicationKt.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val v = inflater.inflate(R.layout.toast_custom, null)
                v.findViewById<RelativeLayout>(R.id.custom_toast_unpaid_layout).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.custom_toast_unpaid_text).text = AppStorageKt.unpaidMessasge
                v.findViewById<TextView>(R.id.custom_toast_unpaid_text).setBackgroundResource(R.color.toastColorRed)
                v.findViewById<TextView>(R.id.custom_toast_text).setText(message)
                v.findViewById<RelativeLayout>(R.id.custom_toast_layout).setBackgroundResource(color)
                // 확인
                v.setOnClickListener(View.OnClickListener {
                    if(!(context as Activity).isFinishing) {
                        dialog?.dismiss()
                        for (dialog: Dialog in dialogs) {
                            // A dialog whose Activity is gone has lost its window already.
                            if (dialog.ownerActivity?.isDestroyed == false) dialog.dismiss()
                        }
                        dialogs.clear()
                    }
                })
                if(!(context as Activity).isFinishing) {
                    dialog = Dialog(context, R.style.MyDialogTheme)
                    dialog!!.setOwnerActivity(context)
                    dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog!!.setContentView(v)
                    dialog!!.setCancelable(false)
                    dialog!!.setCanceledOnTouchOutside(false)
                    dialogs.add(dialog)
                    dialog!!.show()
                }
            })
        }
    }
}
