/*
 * Shows a form for adding or editing one SMS template with a title, a body and an attend flag, and
 * saves it through AppStorageKt. onCreateView wires the views, shows a live EUC-KR byte count for
 * the body, and fills the form from the "SMS_MODEL" and "SMS_POSITION" arguments when they are
 * given. onClick checks the input, builds a SmsSetModel, updates the stored attend flag, then
 * either replaces the entry at the position or appends a new one. After saving it pops the visible
 * child back stack and calls resultSmsSet on any FragmentSmsKt in the host's manager.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivitySmsKt

class FragmentSmsSetKt : Fragment(), View.OnClickListener {

    var titleEdit: EditText? = null
    var contentEdit: EditText? = null
    var lengthText: TextView? = null
    var isAttendCheck: CheckBox? = null

    /**
     * Template being edited, read from the arguments; it stays null when a new template is being
     * created.
     */
    var beforeSmsSetModel: SmsSetModel? = null
    /**
     * List index of the edited template; it is only set together with beforeSmsSetModel.
     */
    var position: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_sms_set, container, false)

        // The host's checked value is set to 180 here, and onClick sets it to 18 after popping a
        // child back stack.
        if(activity is ActivityAttendKt) {
            (activity as ActivityAttendKt).checked = 180
        }

        if(view != null) {
            val title = view.findViewById<TextView>(R.id.attend_setting_subtitle)
            title?.text = getString(R.string.attend_setting_sms_set_title)
        }

        if(view != null) {
            val saveBtn = view.findViewById<Button>(R.id.attend_setting_sub_save_btn)
            saveBtn?.setOnClickListener(this@FragmentSmsSetKt)
        }

        titleEdit = view?.findViewById(R.id.sms_set_title_edit)
        contentEdit = view?.findViewById(R.id.sms_set_content_edit)
        lengthText = view?.findViewById(R.id.sms_set_content_length_text)

        // length is counted in EUC-KR bytes
        lengthText?.text = String.format(getString(R.string.sms_length_sms, contentEdit!!.text?.toString()?.toByteArray(charset("EUC-KR"))?.size.toString()))

        // Recomputes the counter on every edit; in EUC-KR an ASCII character is one byte and a
        // Hangul syllable two, so 45 syllables (90 bytes) stay SMS while 46 (92 bytes) turn the
        // text LMS and red.
        contentEdit!!.addTextChangedListener(object : TextWatcher{
            var previousString = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if(s != null) {
                    previousString = s.toString()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if(s != null) {
                    // more than 90 bytes is shown as LMS in red
                    if (s.toString().toByteArray(charset("EUC-KR")).size > 90) {
                        lengthText?.text = String.format(getString(R.string.sms_length_lms, "${s.toString().toByteArray(charset("EUC-KR")).size}"))
                        lengthText?.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                    } else {
                        lengthText?.text = String.format(getString(R.string.sms_length_sms, "${s.toString().toByteArray(charset("EUC-KR")).size}"))
                        lengthText?.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                    }
                }
            }
        })

        isAttendCheck = view?.findViewById(R.id.sms_set_isattend_checkbox)
        // Stored attend flag; it decides whether the checkbox may be changed.
        val isSmsIsAttend: Boolean = AppStorageKt.isSmsSetIsAttend()

        // Arguments without "SMS_MODEL" are handled the same way as no arguments, as a new
        // template.
        if (arguments != null) {
            if (arguments?.getSerializable("SMS_MODEL") != null) {
                beforeSmsSetModel = arguments?.getSerializable("SMS_MODEL") as SmsSetModel?
                position = arguments?.getInt("SMS_POSITION")
                titleEdit?.setText(beforeSmsSetModel!!.smsTitle)
                contentEdit?.setText(beforeSmsSetModel!!.smsContent)
                isAttendCheck?.isChecked = beforeSmsSetModel!!.isAttend
                // Enabled only when the stored flag equals this template's flag: stored true and
                // template true lets the template release the flag, while stored true and template
                // false locks the box.
                isAttendCheck?.isEnabled = isSmsIsAttend == beforeSmsSetModel!!.isAttend
            } else {
                isAttendCheck?.isChecked = false
                // A new template may only be marked attend while the stored flag is false.
                isAttendCheck?.isEnabled = !isSmsIsAttend
            }

        } else {
            isAttendCheck?.isChecked = false
            isAttendCheck?.isEnabled = !isSmsIsAttend
        }


        return view
    }

    override fun onClick(v: View?) {
        if(v != null) {
            if(v.id == R.id.attend_setting_sub_save_btn) {

                val title: String = titleEdit?.text.toString()
                val content: String = contentEdit?.text.toString()
                val isAttend: Boolean? = isAttendCheck?.isChecked

                // isBlank also rejects input made only of whitespace, so "   " shows the hint
                // toast and nothing is saved.
                if (title.isBlank()) {
                    ToastUtilKt.showToast(getString(R.string.attend_setting_sms_set_title_hint))
                    return
                }

                if (content.isBlank()) {
                    ToastUtilKt.showToast(getString(R.string.attend_setting_sms_set_hint))
                    return
                }

                val smsSetModel = SmsSetModel()
                smsSetModel.smsTitle = title
                smsSetModel.smsContent = content
                smsSetModel.isAttend = isAttend!!

                val isSmsIsAttend = AppStorageKt.isSmsSetIsAttend()


                // Net effect of this block and the next: when the stored flag is false, the
                // checkbox value is saved; when it is true, it is cleared only if the box is
                // unchecked and the edited template had isAttend set, and otherwise left
                // unchanged.
                if ((isSmsIsAttend && !isAttendCheck?.isChecked!! && beforeSmsSetModel?.isAttend == true) || !isSmsIsAttend) {
                    AppStorageKt.saveSmsSetIsAttend(isAttendCheck?.isChecked!!)
                }

                if (!isSmsIsAttend) {
                    if (isAttendCheck?.isChecked!!) {
                        AppStorageKt.saveSmsSetIsAttend(isAttendCheck?.isChecked!!)
                    }
                } else {
                    if (!isAttendCheck?.isChecked!! && beforeSmsSetModel?.isAttend == true) {
                        AppStorageKt.saveSmsSetIsAttend(isAttendCheck?.isChecked!!)
                    }
                }


                // Both values come from the arguments, so the edit path runs only for a template
                // passed in; otherwise the model is appended.
                if (beforeSmsSetModel != null && position != null) {
                    AppStorageKt.editAttendSmsSetList(smsSetModel, position!!)
                } else {
                    AppStorageKt.addAttendSmsSetList(smsSetModel)
                }

                val fm = (activity as ActivityAttendKt).fm
                // Navigation and the result callback happen only when the host back stack has more
                // than one entry.
                if (fm != null && fm.backStackEntryCount > 1) {

                    // Every visible fragment with child back stack entries has one entry popped,
                    // and each pop sets the host's checked value to 18.
                    for(fragment in fm.fragments) {
                        if(fragment.isVisible) {
                            val transactionManager = fragment.childFragmentManager
                            if(transactionManager.backStackEntryCount > 0) {
                                transactionManager.popBackStack()
                                (activity as ActivityAttendKt).checked = 18

                            }
                        }
                    }


                    // resultSmsSet gets an intent carrying ACA_SMS_SET_RESULT "OK" after an add
                    // and null after an edit.
                    for (fragment in fm.fragments) {
                        if (fragment is FragmentSmsKt) {
                            val resultIntent = Intent()
                            resultIntent.putExtra(ActivitySmsKt.ACA_SMS_SET_RESULT, "OK")
                            if (beforeSmsSetModel != null && position != null) {
                                fragment.resultSmsSet(null)
                            } else {
                                fragment.resultSmsSet(resultIntent)
                            }
                        }
                    }
                }
            }
        }
    }
}
