/*
 * Lets the user edit a tail message kept in AppStorageKt and see its length while typing.
 * onCreateView fills the three view fields, loads the stored message and attaches a text watcher
 * that refreshes the length label. onClick then uses the edit field to close the keyboard, save
 * the text through AppStorageKt.saveTailMessage, send a local "returnTextChanged" broadcast and
 * show a toast.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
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

class FragmentTailSetKt : Fragment(), View.OnClickListener {

    val LOG_TAG = FragmentTailSetKt::class.java.simpleName

    /**
     * Set only in onCreateView; the !! uses there assume the layout holds each of these ids.
     */
    var tailText: EditText? = null
    var lengthText: TextView? = null
    var saveBtn: Button? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_tail_set, container, false)

        view?.apply {
            val subTitle = findViewById<TextView>(R.id.attend_setting_subtitle)
            subTitle?.apply {
                setText(getString(R.string.attend_setting_tail))
            }
        }

        lengthText = if(view != null) view.findViewById(R.id.tail_length_text) else null
        tailText = if(view != null) view.findViewById(R.id.tail_edit_text) else null
        // The stored message is put in before the watcher is attached, so the watcher does not
        // fire for it and the label below is set by hand; for a stored message of 12 characters
        // the label is formatted with "12".
        AppStorageKt.tailMessasge?.apply {
            tailText!!.setText(Editable.Factory.getInstance().newEditable(this))
        }
        lengthText!!.setText(getString(R.string.tail_length, tailText!!.length().toString()))

        saveBtn = if(view != null) view.findViewById(R.id.tail_save_btn) else null
        saveBtn!!.setOnClickListener(this)

        tailText!!.addTextChangedListener(object : TextWatcher {

            var previousString = ""

            // Runs after every edit and rewrites the label from the new length.
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    lengthText!!.setText(getString(R.string.tail_length, s.length.toString()))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                s?.apply {
                    previousString = s.toString()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        return view
    }

    override fun onClick(v: View?) {

        if(v?.id == R.id.tail_save_btn) {
            tailText?.apply {
                clearFocus()
                val inputManager = this@FragmentTailSetKt.context?.getSystemService(
                        Context.INPUT_METHOD_SERVICE)  as InputMethodManager
                inputManager.hideSoftInputFromWindow(windowToken, 0)

                // Saved before the broadcast, so the message is stored even if no activity is
                // attached to send it.
                AppStorageKt.saveTailMessage(tailText?.text.toString())

                // LocalBroadcastManager delivers this only to receivers in the same process
                // registered for the "returnTextChanged" action.
                val intent = Intent("returnTextChanged")
                if(activity != null) {
                    LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
                } else {
                    throw NullPointerException()
                }

                ToastUtilKt.showToast("꼬리말이 저장되었습니다.")
            }
        }
    }
}
