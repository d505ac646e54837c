/*
 * Lets the user view, edit and save a stored return number. onCreateView inflates the layout,
 * loads the stored number from AppStorageKt, and keeps a length label in step with the text field
 * through a TextWatcher. Tapping save with non-empty text opens a confirmation dialog that cannot
 * be dismissed by back or outside touch. Confirming hides the keyboard, stores the text, shows a
 * toast and sends a local "returnTextChanged" broadcast. The view fields are nullable and are only
 * assigned in onCreateView, which the click handling depends on.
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
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt

class FragmentReturnSetKt : Fragment(), View.OnClickListener {

    /**
     * Used only as the tag for the log call in the dialog listener's invoke.
     */
    val LOG_TAG = javaClass.simpleName

    /**
     * The fields from here down are set in onCreateView and dereferenced with !! there, so the
     * layout must contain these ids or inflation ends in a NullPointerException.
     */
    var saveBtn: Button? = null
    var returnText: EditText? = null
    var lengthText: TextView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_ret_set, container, false)
        view?.let {
            it.findViewById<TextView>(R.id.attend_setting_subtitle)?.let {
                it.text = getString(R.string.attend_setting_return_number)
            }
        }
        lengthText = view?.findViewById<TextView>(R.id.ret_length_text)
        returnText = view?.findViewById<EditText>(R.id.ret_edit_text)
        // When no number is stored, the field keeps its layout default and the length label
        // reflects that text instead.
        AppStorageKt.getReturnNumber()?.let {
            returnText!!.text = Editable.Factory.getInstance().newEditable(it)
        }
        // Set by hand because the watcher is attached only afterwards; for example, a stored
        // "02-2222-3333" gives the length 12 as the argument to return_length.
        lengthText!!.text = getString(R.string.return_length, returnText!!.length().toString())
        saveBtn = view?.findViewById<Button>(R.id.ret_save_btn)
        saveBtn!!.setOnClickListener(this)
        // Attached after the initial text is set, so loading the stored value does not pass
        // through this watcher.
        returnText!!.addTextChangedListener(object : TextWatcher {
            var previousString = ""
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Runs after every edit, including paste and delete, so the label always shows
                    // the current character count.
                    lengthText!!.text = getString(R.string.return_length, s.length.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                s?.let {
                    previousString = it.toString()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        return view
    }

    override fun onClick(v: View?) {
        v?.let {
            if (it.id == R.id.ret_save_btn) {
                returnText?.let {
                    // The length check is not trimmed, so text made only of spaces passes and can
                    // be saved; empty text takes the toast branch below.
                    if (it.text.length > 0) {

                        val alertDialog = FragmentAlertDialogKt()
                        val bundle = Bundle()
                        bundle.putString(FragmentAlertDialogKt.TITLE_TEXT, "회신번호 설정")
                        bundle.putString(FragmentAlertDialogKt.CONTENT_TEXT, "[발신번호 세칙기준 등록안내]\n\t유선번호: 지역번호 02, 031 등 입력 \n\t예시:) 02-2222-3333\n\t전국대표번호: 지역번호 없이 입력 \n\t예시:) 1500-0000\n* 발신번호(회신번호)는 SMS발송에서 반드시 사전 등록하셔야 합니다.")
                        bundle.putString(FragmentAlertDialogKt.CANCEL_BTN, "취 소")
                        bundle.putString(FragmentAlertDialogKt.CONFIRM_BTN, "확 인")
                        // The object implements both the dialog's listener interface and
                        // Function0; invoke only logs and closes the dialog.
                        alertDialog.setOnButtonClickListener(object : FragmentAlertDialogKt.OnButtonClickListener, Function0<Unit> {
                            override fun invoke() {
                                LogUtilKt.e(LOG_TAG, "invoke==")
                                alertDialog.dismiss()
                            }

                            override fun onCancelClick() {
                                alertDialog.dismiss()
                            }

                            override fun onConfirmClick() {
                                // Focus is cleared and the keyboard hidden before saving, so the
                                // field stops editing once the value is stored.
                                returnText?.clearFocus()

                                val imm: InputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(returnText?.windowToken, 0)
                                // The text is stored exactly as typed, with no format check beyond
                                // the non-empty test above.
                                AppStorageKt.saveReturnNumber(returnText?.text.toString())
                                ToastUtilKt.showToast("회신번호가 저장되었습니다.")

                                // Notify local receivers that the return number was updated
                                val intent = Intent("returnTextChanged")
                                // activity!! requires the fragment to still be attached when
                                // confirm is tapped.
                                LocalBroadcastManager
                                        .getInstance(activity!!)
                                        .sendBroadcast(intent)
                                alertDialog.dismiss()
                            }

                        })
                        alertDialog.arguments = bundle
                        // With cancelling turned off, only the dialog's own buttons close it.
                        alertDialog.isCancelable = false
                        alertDialog.show(activity?.supportFragmentManager, javaClass.name)
                    } else {
                        ToastUtilKt.showToast("회신번호를 입력하세요.")
                    }
                }

            }
        }
    }
}
