/*
 * Shows a confirmation dialog for one class: the title shows the name passed in, the body shows
 * the class model's className, and the cancel and confirm areas are shown or hidden by the two
 * flags. The views are filled and the click handlers attached in onStart, so each start rewrites
 * them from the constructor values. Confirm hands the same class model to the listener, cancel
 * calls onCancelClick, and each of the three buttons dismisses the dialog afterwards.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.view.imp.OnChasuComfimClickListener
import kr.co.zalnofen.attend.network.http.MyChasuClassList

/**
 * isCancelBtn and isConfirmBtn are read only in initalize, so a change to isCancelBtn shows at the
 * next onStart.
 */
class FragmentChasuConfirmKt(private val name: String
                           , private val classModel: MyChasuClassList.HttpMyClassModel
                            ,val clickListener: OnChasuComfimClickListener
                           ,var isCancelBtn : Boolean
                           , val isConfirmBtn : Boolean) : DialogFragment() {

    // The framework re-creates a shown dialog through a no-argument constructor when the activity
    // is rebuilt. The class and the listener are not saved, so that copy closes itself in onCreate.
    constructor() : this("", MyChasuClassList.HttpMyClassModel(), object : OnChasuComfimClickListener {
        override fun onConfirmClick(item: MyChasuClassList.HttpMyClassModel?) {}
        override fun onCancelClick() {}
    }, false, false)

    val LOG_TAG: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chasu_confirm_dialog, container, false)
        // The title bar is removed from the dialog's window before it is shown, since the layout
        // draws its own title row.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return view ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so the views and handlers are set again each
        // time the dialog comes back to the foreground.
        initalize()
    }

    /**
     * Needs the fragment's view; if view is null each lookup yields null and nothing is set.
     */
    fun initalize() {
        view?.findViewById<RelativeLayout>(R.id.dialog_confirm_title_layout)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.dialog_confirm_title_text)?.text = name
        view?.findViewById<TextView>(R.id.dialog_confirm_title_sub_text)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.dialog_confirm_title_text)?.text = name
        view?.findViewById<TextView>(R.id.dialog_content_text)?.text=classModel.className
        if(isCancelBtn) {
            view?.findViewById<RelativeLayout>(R.id.dialog_cancel_layout)?.visibility = View.VISIBLE
        }else{
            view?.findViewById<RelativeLayout>(R.id.dialog_cancel_layout)?.visibility = View.GONE

        }
        if(isConfirmBtn) {
            view?.findViewById<RelativeLayout>(R.id.dialog_confirm_layout)?.visibility = View.VISIBLE
        }else{
            view?.findViewById<RelativeLayout>(R.id.dialog_confirm_layout)?.visibility = View.GONE
        }

        // The listener is called before dismiss, so it runs while the dialog is still attached.
        view?.findViewById<RelativeLayout>(R.id.dialog_cancel_layout)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                clickListener.onCancelClick()
                dismiss()
            }

        })
        view?.findViewById<RelativeLayout>(R.id.dialog_confirm_layout)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                clickListener.onConfirmClick(classModel)
                dismiss()
            }

        })
        // The close icon dismisses without telling the listener, unlike the cancel area.
        view?.findViewById<ImageView>(R.id.dialog_confirm_close_btn)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

}
