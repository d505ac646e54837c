/*
 * Shows a dialog with a title, a content text, and cancel and confirm buttons, taking their texts
 * from string arguments stored under the four companion keys. onCreateView inflates the layout and
 * fills each text only when its argument is present, so otherwise the layout's own text stays. It
 * then wires the two button layouts to onButtonClickListener. The listener is read at click time,
 * so it may be set before or after the view is built. Neither button dismisses the dialog by
 * itself.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R

class FragmentAlertDialogKt : DialogFragment() {

    interface OnButtonClickListener{
        fun onCancelClick()
        fun onConfirmClick()
    }

    /**
     * Called by both button layouts when clicked, and replaced as a whole by
     * setOnButtonClickListener.
     */
    var onButtonClickListener: OnButtonClickListener? = null

    /**
     * Wraps one lambda so cancel and confirm run the same action. A listener that is also an
     * OnButtonClickListener is used as it is, so its onCancelClick and onConfirmClick run.
     */
    fun setOnButtonClickListener(listener: ()->Unit){
        this.onButtonClickListener = listener as? OnButtonClickListener ?: object : OnButtonClickListener{
            override fun onCancelClick() {
                listener()
            }

            override fun onConfirmClick() {
                listener()
            }
        }
    }

    val LOG_TAG = this.javaClass.simpleName
    companion object {
        /**
         * These are the argument keys read in onCreateView; a caller puts the texts into the
         * arguments bundle under these keys before showing the dialog.
         */
        val TITLE_TEXT = "ALERT_DIALOG_TITLE"
        val CONTENT_TEXT = "ALERT_DIALOG_CONTENT"
        val CANCEL_BTN = "ALERT_DIALOG_CANCEL"
        val CONFIRM_BTN = "ALERT_DIALOG_CONFIRM"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated with attachToRoot false, since the dialog fragment attaches the returned view
        // itself.
        val rootView = inflater.inflate(R.layout.fragment_alert_dialog, container, false)

        // 상단 타이틀바(띠) 없애기 위함
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        rootView?.let {

            // # Set Title Text
            arguments?.getString(TITLE_TEXT)?.let { titleText ->
                rootView.findViewById<TextView>(R.id.dialog_title_text).text = titleText
            }

            // # Set Content Text
            arguments?.getString(CONTENT_TEXT)?.let { contentText ->
                rootView.findViewById<TextView>(R.id.dialog_content_text).text = contentText
            }

            // # Set Cancel Button Text
            arguments?.getString(CANCEL_BTN)?.let { cancelBtnText ->
                rootView.findViewById<TextView>(R.id.dialog_cancel_text).text = cancelBtnText
            }

            // # Set Confirm Button Text
            arguments?.getString(CONFIRM_BTN)?.let { confirmBtnText ->
                rootView.findViewById<TextView>(R.id.dialog_confirm_text).text = confirmBtnText
            }

            // # Set Cancel Action
            rootView.findViewById<RelativeLayout>(R.id.dialog_cancel_layout).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // With no listener set, the click is ignored and the dialog stays open.
                    onButtonClickListener?.onCancelClick()
                }
            })

            // # Set Confirm Action
            rootView.findViewById<RelativeLayout>(R.id.dialog_confirm_layout).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onButtonClickListener?.onConfirmClick()
                }
            })

        } ?: return super.onCreateView(inflater, container, savedInstanceState)

        return rootView
    }
}
