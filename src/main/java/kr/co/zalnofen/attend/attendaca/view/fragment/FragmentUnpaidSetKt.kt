/*
 * Lets the user edit the stored unpaid-notice message, with a live character count, and saves it
 * to AppStorageKt on demand. onCreateView fills the cached view fields, and both the text watcher
 * and onClick read them, so those callbacks depend on onCreateView having run first.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt

class FragmentUnpaidSetKt : Fragment(), View.OnClickListener {
    val LOG_TAG = this.javaClass.simpleName

    /**
     * These are nullable because they are assigned only in onCreateView and stay null until the
     * view exists.
     */
    var lengthText: TextView? = null
    var unpaidText: EditText? = null
    var saveBtn: Button? = null

    //************************************************************************************
    // Fragment 생명주기
    //************************************************************************************
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_unpaid_set, container, false)
        view?.findViewById<TextView>(R.id.attend_setting_subtitle)?.apply { text = getString(R.string.unpaid_set_text) }

        lengthText = view?.findViewById(R.id.unpaid_length_text)
        unpaidText = view?.findViewById(R.id.unpaid_edit_text)

        // When nothing has been stored, the field starts empty and the count below shows 0.
        AppStorageKt.getUnpaidMessasge()?.let { unpaidText!!.setText(Editable.Factory.getInstance().newEditable(it)) }
        // The count is passed as text into the unpaid_length format, so a 12-character message
        // fills that string with "12".
        lengthText!!.apply { text = getString(R.string.unpaid_length, "${unpaidText!!.length()}") }

        saveBtn = view?.findViewById(R.id.unpaid_save_btn)

        saveBtn!!.setOnClickListener(this)
        unpaidText!!.addTextChangedListener( object : TextWatcher {
            var previousString = ""
            override fun afterTextChanged(s: Editable?) {
                // Recounting after every change keeps the label correct for typing, deletion and
                // paste alike; a null Editable leaves the old count in place.
                s?.let { lengthText!!.text = getString(R.string.unpaid_length, "${it.length}") }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                s?.let { previousString = it.toString() }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        return view
    }


    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.unpaid_save_btn -> {
                unpaidText?.let {
                    it.clearFocus()
                    // The keyboard is closed and focus cleared before saving, so the user sees the
                    // confirmation toast without the keyboard covering it.
                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(unpaidText?.windowToken, 0)

                    // Whatever is in the field is saved as it stands, an empty message included,
                    // since there is no length or blank check here.
                    AppStorageKt.saveUnpaidMessage(unpaidText?.text.toString())
                    ToastUtilKt.showToast("미납 경구 문구가 저장되었습니다.")
                }
            }
        }
    }
}
