/*
 * Builds and runs the attendance settings panel shown inside ActivityAttendKt. initializeView
 * binds the panel's toggles and rows, fills them from AppStorageKt and routes their clicks to
 * onClick. Most toggles write their new value straight to AppStorageKt. The SMS and chasu toggles
 * first ask for confirmation in an AlertDialog, and turning either one on unchecks the other. Rows
 * open a separate activity, or, in their _xlarge form, a child fragment in R.id.slide_sub_frame;
 * the activity's `checked` field records which panel is open so initialize can restore it when the
 * view is rebuilt. Password setup goes through ActivityPwSetKt and comes back in onActivityResult,
 * and logout resets stored credentials and returns to ActivityLoginKt.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityLoginKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityPwSetKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityRecordKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityReturnSetKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivitySmsKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityTailSetKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityUnpaidSetKt
import kr.co.zalnofen.attend.attendaca.view.base.FragmentBaseKt

/**
 * Serves as the single View.OnClickListener for every row and toggle bound in initializeView, so
 * onClick tells them apart only by view id. It is also the back stack listener registered on its
 * FragmentManager. The type argument ties FragmentBaseKt to ActivityAttendKt, which is the type
 * handed to onAttachActivity.
 */
class FragmentAttendSettingKt : FragmentBaseKt<ActivityAttendKt>(), View.OnClickListener,
    FragmentManager.OnBackStackChangedListener {
    /**
     * Set in onAttachActivity and used for intents, dialogs and the `checked` field. Until attach
     * it is null, and the `activity!!` uses below would throw.
     */
    var activity: ActivityAttendKt? = null

    /**
     * Each of these holds the child fragment most recently placed in R.id.slide_sub_frame for one
     * _xlarge menu. onClick and initialize create a new instance on every open, so the field is
     * overwritten rather than reused, and nothing here reads it back.
     */
    var fragmentTailSetKt: FragmentTailSetKt? = null
    var fragmentReturnSetKt: FragmentReturnSetKt? = null
    var fragmentSmsKt: FragmentSmsKt? = null
    var fragmentRecordKt: FragmentRecordKt? = null
    var fragmentUnpaidKt: FragmentUnpaidSetKt? = null

    /**
     * Assigned from getFragmentManager() near the end of initializeView. Until then it is null and
     * every fm?.beginTransaction() chain does nothing, which is why initialize is called only
     * after this assignment.
     */
    var fm: FragmentManager? = null

    /**
     * Password row: the toggle mirrors AppStorageKt.isPasswordSet, and the change row and its
     * label, in normal and _Xlarge form, are enabled only while a password is stored. The layout
     * may lack any of the four change views; such a field then stays null and the ?. calls skip
     * it.
     */
    var pwSetToggle: ToggleButton? = null
    var pwChangeLayout: RelativeLayout? = null
    var pwChangeLayoutXlarge: RelativeLayout? = null
    var pwChangeText: TextView? = null
    var pwChangeTextXlarge: TextView? = null

    /**
     * SMS row, bound the same way as the password row; initSmsSet and the SMS dialog enable the
     * row and label pairs only while the SMS setting is on.
     */
    var smsSetToggle: ToggleButton? = null
    var smsSetLauout: RelativeLayout? = null
    var smsSetLauoutXlarge: RelativeLayout? = null
    var smsSetText: TextView? = null
    var smsSetTextXlarge: TextView? = null

    /**
     * Unpaid row; its row and label pairs follow AppStorageKt.isUnpaidVisible, set first in
     * initSmsSet and later by the unpaid toggle.
     */
    var unpaidSetToggle: ToggleButton? = null
    var unpaidSetLauout: RelativeLayout? = null
    var unpaidSetLauoutXlarge: RelativeLayout? = null
    var unpaidSetText: TextView? = null
    var unpaidSetTextXlarge: TextView? = null

    /**
     * Checked state comes from AppStorageKt.isAttendChasuSetEnable, but the SMS dialog may uncheck
     * it without writing that stored value.
     */
    var chasuToggle: ToggleButton? = null

    /**
     * Checked state reflects AppStorageKt.isAttendOpenName; the SMS and chasu dialogs also change
     * whether it is enabled.
     */
    var openNameToggle: ToggleButton? = null

    /**
     * These labels are enabled opposite to the SMS setting: while SMS is on, the tail, return
     * number and open name rows read as disabled.
     */
    var tailText: TextView? = null
    var returnNumberText: TextView? = null
    var openNameText: TextView? = null

    /**
     * Reset row of the front attend list; the attend open toggle enables or disables it, and the
     * reset click checks the stored flag again before showing its dialog.
     */
    var attendFrontOpenLayout: RelativeLayout? = null
    var attendFrontOpenText: TextView? = null

    /**
     * FragmentBaseKt calls this with the owning activity. The fragment reaches ActivityAttendKt's
     * `checked` field, initailAttendList, window and supportFragmentManager through the stored
     * reference.
     */
    override fun onAttachActivity(attachActivity: ActivityAttendKt) {
        activity = attachActivity
    }

    /**
     * FragmentBaseKt inflates this layout, and initializeView searches it for every id it binds,
     * including the optional _xlarge views.
     */
    override fun getLayoutResourceId(): Int
        = R.layout.fragment_attend_slide

    /**
     * Binds views in a set order. refreshPasswordSet runs only after the password views are bound,
     * fm is assigned before initialize, and initSmsSet runs after the SMS, unpaid and chasu views
     * exist. Each lookup that is dereferenced without ?. or is followed by !! requires that id in
     * the layout.
     */
    override fun initializeView(container: View) {
        // Registers this fragment so that onBackStackChanged runs after each child fragment push
        // or pop made by the _xlarge menus.
        fragmentManager?.addOnBackStackChangedListener(this)
        container.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn)?.setOnClickListener(this)
        container.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)?.setOnClickListener(this)
        // Only the normal tail label is kept; the _xlarge tail row is looked up again by id
        // whenever its enabled state changes.
        tailText = container.findViewById<TextView>(R.id.attend_setting_tail_text)
        container.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn)?.setOnClickListener(this)
        container.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)?.setOnClickListener(this)
        returnNumberText = container.findViewById<TextView>(R.id.attend_setting_return_number_text)
        container.findViewById<RelativeLayout>(R.id.attend_setting_logout_btn)?.setOnClickListener(this)
        // The toggle shows the stored sound value; setting isChecked in code does not call the
        // OnClickListener, so nothing is saved until the user clicks.
        container.findViewById<ToggleButton>(R.id.attend_setting_sound_toggle).isChecked = AppStorageKt.isSound
        container.findViewById<ToggleButton>(R.id.attend_setting_sound_toggle)?.setOnClickListener(this)
        unpaidSetToggle = container.findViewById<ToggleButton>(R.id.attend_setting_unpaid_toggle)
        unpaidSetToggle?.setOnClickListener(this)
        // Each optional view is looked up once for the null test and again for the assignment.
        // When the view is absent, the field stays null.
        if(container.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn) != null){
            unpaidSetLauout = container.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn)
            unpaidSetLauout?.setOnClickListener(this)
        }
        if(container.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge) != null){
            unpaidSetLauoutXlarge = container.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)
            unpaidSetLauoutXlarge?.setOnClickListener(this)
        }
        if(container.findViewById<TextView>(R.id.attend_setting_unpaid_text) != null){
            unpaidSetText = container.findViewById<TextView>(R.id.attend_setting_unpaid_text)
        }
        if(container.findViewById<TextView>(R.id.attend_setting_unpaid_text_xlarge) != null){
            unpaidSetTextXlarge = container.findViewById<TextView>(R.id.attend_setting_unpaid_text_xlarge)
        }
        // Filled from the companion lowPowerCheck rather than from AppStorageKt, so its state
        // lasts only while the process keeps that value in memory.
        container.findViewById<ToggleButton>(R.id.attend_setting_lowpower_toggle).isChecked = lowPowerCheck
        container.findViewById<ToggleButton>(R.id.attend_setting_lowpower_toggle).setOnClickListener(this)
        container.findViewById<ToggleButton>(R.id.attend_setting_attend_open_toggle).isChecked = AppStorageKt.isAttendFrontListOpen
        container.findViewById<ToggleButton>(R.id.attend_setting_attend_open_toggle).setOnClickListener(this)

        // The reset row is kept so the attend open toggle can enable or disable it later; its
        // click goes to onClick like the others.
        attendFrontOpenLayout = container.findViewById<RelativeLayout>(R.id.attend_setting_attend_reset_btn)
        container.findViewById<RelativeLayout>(R.id.attend_setting_attend_reset_btn).setOnClickListener(this)
        attendFrontOpenText = container.findViewById<TextView>(R.id.attend_setting_attend_reset_text)

        container.findViewById<ToggleButton>(R.id.attend_setting_all_filter_toggle).isChecked = AppStorageKt.isAttendAllTeacherFilter
        container.findViewById<ToggleButton>(R.id.attend_setting_all_filter_toggle).setOnClickListener(this)
        // The password toggle is dereferenced with !!, so every layout used here must contain it.
        pwSetToggle = container.findViewById<ToggleButton>(R.id.attend_setting_password_set_toggle)
        pwSetToggle!!.setOnClickListener(this)
        // The password change row and label follow the same optional lookup pattern as the unpaid
        // ones above.
        if(container.findViewById<RelativeLayout>(R.id.attend_setting_password_change_btn) != null){
            pwChangeLayout = container.findViewById<RelativeLayout>(R.id.attend_setting_password_change_btn)
            pwChangeLayout?.setOnClickListener(this)
        }
        if(container.findViewById<RelativeLayout>(R.id.attend_setting_password_change_btn_xlarge) != null){
            pwChangeLayoutXlarge = container.findViewById<RelativeLayout>(R.id.attend_setting_password_change_btn_xlarge)
            pwChangeLayoutXlarge?.setOnClickListener(this)
        }
        if(container.findViewById<TextView>(R.id.attend_setting_password_change_text) != null){
            pwChangeText = container.findViewById<TextView>(R.id.attend_setting_password_change_text)
        }
        if(container.findViewById<TextView>(R.id.attend_setting_password_change_text_xlarge) != null){
            pwChangeTextXlarge = container.findViewById<TextView>(R.id.attend_setting_password_change_text_xlarge)
        }

        // If no login info is stored, the ?. call yields null and String?.equals returns false, so
        // both the studyroom and chasu sections are hidden.
        val acaLoginInfo = AppStorageKt.getAcaLoginInfo()

        //독서실 설정 메뉴 노출 여부 settings
        if (acaLoginInfo?.isStudyRoom.equals("Y")) {
            container.findViewById<LinearLayout>(R.id.attend_setting_studyroom_layout).visibility = View.VISIBLE
        } else {
            container.findViewById<LinearLayout>(R.id.attend_setting_studyroom_layout).visibility = View.GONE
        }

        //차수 설정 메뉴 노출 여부 settings
        if (acaLoginInfo?.isChasuUse.equals("Y")) {
            container.findViewById<LinearLayout>(R.id.attend_setting_chasu_layout).visibility = View.VISIBLE
        } else {
            container.findViewById<LinearLayout>(R.id.attend_setting_chasu_layout).visibility = View.GONE
        }

        // The SMS toggle is required, as it is dereferenced with !!; its checked state is set
        // later in initSmsSet.
        smsSetToggle = container.findViewById<ToggleButton>(R.id.attend_setting_sms_toggle)
        smsSetToggle!!.setOnClickListener(this)
        if(container.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn) != null){
            smsSetLauout = container.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn)
            smsSetLauout?.setOnClickListener(this)
        }
        if(container.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge) != null){
            smsSetLauoutXlarge = container.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)
            smsSetLauoutXlarge?.setOnClickListener(this)
        }
        if(container.findViewById<TextView>(R.id.attend_setting_sms_text) != null){
            smsSetText = container.findViewById<TextView>(R.id.attend_setting_sms_text)
        }
        if(container.findViewById<TextView>(R.id.attend_setting_sms_text_xlarge) != null){
            smsSetTextXlarge = container.findViewById<TextView>(R.id.attend_setting_sms_text_xlarge)
        }


        // The chasu toggle is required as well; initSmsSet fills its checked state from storage.
        chasuToggle = container.findViewById<ToggleButton>(R.id.attend_setting_chasu_toggle)
        chasuToggle!!.setOnClickListener(this)
        // Both record rows are optional; onClick sends the normal one to ActivityRecordKt and the
        // _xlarge one to a child fragment.
        container.findViewById<RelativeLayout>(R.id.attend_setting_record_layout)?.setOnClickListener(this)
        container.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)?.setOnClickListener(this)

        openNameToggle = container.findViewById<ToggleButton>(R.id.attend_setting_open_name_toggle)
        openNameText = container.findViewById<TextView>(R.id.attend_setting_open_name_text)
        openNameToggle!!.setOnClickListener(this)
        // isChecked is assigned after the listener is attached; this is harmless because a change
        // made in code does not trigger an OnClickListener.
        openNameToggle?.isChecked = AppStorageKt.isAttendOpenName


        // Logs the stored alert sound value before applying it to its toggle.
        LogUtilKt.e(LOG_TAG, "AppStorageKt.isAlertSound() = {}", AppStorageKt.isAlertSound)
        container.findViewById<ToggleButton>(R.id.attend_setting_alert_sound_toggle).isChecked = AppStorageKt.isAlertSound
        container.findViewById<ToggleButton>(R.id.attend_setting_alert_sound_toggle)?.setOnClickListener(this)

        // The temperature and both vaccine toggles follow the same pattern: show the stored value,
        // then save on click in onClick.
        container.findViewById<ToggleButton>(R.id.attend_setting_temperature_toggle).isChecked = AppStorageKt.isTemperatureCheck
        container.findViewById<ToggleButton>(R.id.attend_setting_temperature_toggle)?.setOnClickListener(this)

        container.findViewById<ToggleButton>(R.id.attend_setting_visible_vaccine_toggle).isChecked = AppStorageKt.isVisibleVaccineCheck
        container.findViewById<ToggleButton>(R.id.attend_setting_visible_vaccine_toggle).setOnClickListener(this)

        container.findViewById<ToggleButton>(R.id.attend_setting_vaccine_sound_toggle).isChecked = AppStorageKt.isVaccineSound
        container.findViewById<ToggleButton>(R.id.attend_setting_vaccine_sound_toggle).setOnClickListener(this)

        // Applies the stored password flag to the toggle and change views that were just bound.
        refreshPasswordSet()

        // Shows the text from the `version` getter, which needs the fragment's context to be
        // available.
        container.findViewById<TextView>(R.id.channel_version_text).text = version
        // getFragmentManager() returns the same manager that received the back stack listener, so
        // child fragments pushed through fm trigger onBackStackChanged.
        fm = getFragmentManager()

        // initSmsSet and initialize run last because they read the fields and fm assigned above.
        initSmsSet()
        initialize()
    }

    /**
     * Copies three stored flags into the UI in one pass. With SMS on, the SMS toggle is checked,
     * its row and label pairs are enabled, and the tail, return number and open name labels are
     * disabled; with SMS off, each of those is reversed. The chasu flag only sets its toggle,
     * while the unpaid flag drives its toggle and both row and label pairs.
     */
    private fun initSmsSet(){
        val isSmsSet = AppStorageKt.isAttendSmsSetEnable
        val isChasuSet = AppStorageKt.isAttendChasuSetEnable
        val isUnpaidVisible = AppStorageKt.isUnpaidVisible

        smsSetToggle?.isChecked = isSmsSet
        smsSetLauout?.isEnabled = isSmsSet
        smsSetText?.isEnabled = isSmsSet
        smsSetLauoutXlarge?.isEnabled = isSmsSet
        smsSetTextXlarge?.isEnabled = isSmsSet

        // SMS on disables these three labels and SMS off enables them, the same split the SMS
        // dialog applies when confirmed.
        tailText?.isEnabled = !isSmsSet
        returnNumberText?.isEnabled = !isSmsSet
        openNameText?.isEnabled = !isSmsSet

        chasuToggle?.isChecked = isChasuSet

        unpaidSetToggle?.isChecked = isUnpaidVisible
        unpaidSetLauout?.isEnabled = isUnpaidVisible
        unpaidSetText?.isEnabled = isUnpaidVisible
        unpaidSetLauoutXlarge?.isEnabled = isUnpaidVisible
        unpaidSetTextXlarge?.isEnabled = isUnpaidVisible
    }

    /**
     * Reads AppStorageKt.isPasswordSet again and applies it to the toggle and all four change
     * views. After ActivityPwSetKt returns with RESULT_OK, this brings the toggle, which flipped
     * when clicked, back in line with what is stored.
     */
    private fun refreshPasswordSet(){
        val isSet = AppStorageKt.isPasswordSet
        pwSetToggle?.isChecked = isSet
        pwChangeLayout?.isEnabled = isSet
        pwChangeLayoutXlarge?.isEnabled = isSet
        pwChangeText?.isEnabled = isSet
        pwChangeTextXlarge?.isEnabled = isSet
    }

    /**
     * Runs after each push or pop on the back stack. It makes the fragment's root focusable in
     * touch mode and asks for focus, so the settings view takes focus again after a child fragment
     * is shown or removed.
     */
    override fun onBackStackChanged() {
        LogUtilKt.e(LOG_TAG, "onBackStackChanged == ")
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    /**
     * Dispatches on view id. A ToggleButton has already flipped isChecked by the time this runs,
     * so each toggle case reads the new value from v. The cases that confirm through a dialog put
     * back the old value, !isChecked, when the dialog is cancelled. A null view is ignored.
     */
    override fun onClick(v: View?) {
        if(v == null) return
        when(v.id){
            // No setting changes here; this case only logs.
            R.id.attend_setting_sound_layout ->{
                LogUtilKt.e(LOG_TAG, "attend_setting_sound_layout ===")
            }
            // Picks the ActivityPwSetKt mode from the stored flag, not from the flipped toggle:
            // with a password already stored it requests CANCEL, otherwise SETTING.
            R.id.attend_setting_password_set_toggle ->{
                var intent = Intent(activity, ActivityPwSetKt::class.java)
                if (AppStorageKt.isPasswordSet) {
                    intent.putExtra("PassWord_Set_Type", ActivityPwSetKt.SecurityTYPE.CANCEL.value)
                } else {
                    intent.putExtra("PassWord_Set_Type", ActivityPwSetKt.SecurityTYPE.SETTING.value)
                }
                // The result comes back to onActivityResult under ACA_PASSWORD_SET, where only
                // RESULT_OK refreshes the toggle.
                startActivityForResult(intent, ActivityAttendKt.ACA_PASSWORD_SET)
            }

            // Both change rows, normal and _xlarge, open ActivityPwSetKt in CHANGED mode with the
            // same request code, so onActivityResult handles them the same way as the toggle.
            R.id.attend_setting_password_change_btn ->{
                var intent = Intent(activity, ActivityPwSetKt::class.java)
                intent.putExtra("PassWord_Set_Type", ActivityPwSetKt.SecurityTYPE.CHANGED.value)
                startActivityForResult(intent, ActivityAttendKt.ACA_PASSWORD_SET)
            }

            R.id.attend_setting_password_change_btn_xlarge ->{
                var intent = Intent(activity, ActivityPwSetKt::class.java)
                intent.putExtra("PassWord_Set_Type", ActivityPwSetKt.SecurityTYPE.CHANGED.value)
                startActivityForResult(intent, ActivityAttendKt.ACA_PASSWORD_SET)
            }

            R.id.attend_setting_all_filter_toggle -> {
                AppStorageKt.saveAttendAllTeacherFilter((v as ToggleButton).isChecked)
            }

            R.id.attend_setting_alert_sound_toggle -> {
                AppStorageKt.saveAlertSound((v as ToggleButton).isChecked)
            }

            // The narrow layout opens the tail setting as its own activity.
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and finishes the
            // activities above it, instead of stacking a new copy.
            R.id.attend_setting_tail_btn -> {
                val tailintent = Intent(activity, ActivityTailSetKt::class.java)
                tailintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // If the fragment is not attached, activity is null and nothing starts.
                activity?.let {
                    it.startActivity(tailintent)
                }
            }

            // The _xlarge layout records panel code 1 in the activity, disables this row and
            // enables the other four _xlarge rows, so the disabled row marks the open panel. It
            // then shows a new FragmentTailSetKt in the sub frame. initialize repeats these steps
            // from `checked` when the view is rebuilt.
            R.id.attend_setting_tail_btn_xlarge -> {
                activity!!.checked = 1
                mContainer?.let { cont ->
                    if (cont.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)
                        layout!!.setEnabled(false)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                // replace swaps out whatever child is in R.id.slide_sub_frame.
                // addToBackStack(null) lets back undo the swap. commitAllowingStateLoss lets the
                // commit go through even after the activity has saved its state, but then the
                // change is not part of that saved state.
                fragmentTailSetKt = FragmentTailSetKt()
                fragmentTailSetKt?.let { fragment ->
                    fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                    commitAllowingStateLoss()
                }
            }
            // The narrow return number row opens its activity with the same CLEAR_TOP pattern as
            // the tail row.
            R.id.attend_setting_return_number_btn -> {
                val retintent = Intent(activity, ActivityReturnSetKt::class.java)
                retintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity?.let {
                    it.startActivity(retintent)
                }
            }
            // Same steps with code 2: only the return number _xlarge row is disabled, and
            // FragmentReturnSetKt fills the sub frame.
            R.id.attend_setting_return_number_btn_xlarge -> {
                activity!!.checked = 2
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)
                        layout!!.setEnabled(false)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                fragmentReturnSetKt = FragmentReturnSetKt()
                fragmentReturnSetKt?.let { fragment ->
                    fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                    commitAllowingStateLoss()
                }
            }
            // Checks the stored SMS flag, not the row's enabled state, before opening
            // ActivitySmsKt; when the flag is off, the click does nothing.
            R.id.attend_setting_sms_btn -> {
                if (AppStorageKt.isAttendSmsSetEnable) {
                    var intent = Intent(activity, ActivitySmsKt::class.java)
                    startActivity(intent)
                }
            }

            // Code 18, applied only while the stored SMS flag is on; otherwise neither `checked`
            // nor any row state changes.
            R.id.attend_setting_sms_btn_xlarge ->{
                if (AppStorageKt.isAttendSmsSetEnable) {
                    activity!!.checked = 18
                    mContainer?.let { cont ->
                        if (cont.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge) != null) {
                            val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)
                            layout!!.setEnabled(true)
                        }
                    }
                    mContainer?.let { cont ->
                        if (cont.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge) != null) {
                            val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)
                            layout!!.setEnabled(true)
                        }
                    }
                    mContainer?.let { cont ->
                        if (cont.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge) != null) {
                            val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)
                            layout!!.setEnabled(true)
                        }
                    }
                    mContainer?.let { cont ->
                        if (cont.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge) != null) {
                            val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)
                            layout!!.setEnabled(false)
                        }
                    }
                    mContainer?.let { cont ->
                        if (cont.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge) != null) {
                            val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)
                            layout!!.setEnabled(true)
                        }
                    }
                    // FragmentSmsKt replaces the sub frame with the same back stack and commit
                    // behaviour as the other panels.
                    fragmentSmsKt = FragmentSmsKt()
                    fragmentSmsKt?.let { fragment ->
                        fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                        commitAllowingStateLoss()
                    }
                }
            }

            // The unpaid screen opens only while AppStorageKt.isUnpaidVisible is true, read at
            // click time.
            R.id.attend_setting_unpaid_btn -> {
                if (AppStorageKt.isUnpaidVisible) {
                    var intent = Intent(activity, ActivityUnpaidSetKt::class.java)
                    startActivity(intent)
                }
            }

            // Code 12, guarded by the stored unpaid flag in the same way as the SMS row: only the
            // unpaid _xlarge row is disabled, and FragmentUnpaidSetKt is shown.
            R.id.attend_setting_unpaid_btn_xlarge ->{
                if (AppStorageKt.isUnpaidVisible) {
                    activity!!.checked = 12
                    mContainer?.let { cont ->
                        if (cont.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge) != null) {
                            val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)
                            layout!!.setEnabled(true)
                        }
                    }
                    mContainer?.let { cont ->
                        if (cont.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge) != null) {
                            val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)
                            layout!!.setEnabled(true)
                        }
                    }
                    mContainer?.let { cont ->
                        if (cont.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge) != null) {
                            val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)
                            layout!!.setEnabled(false)
                        }
                    }
                    mContainer?.let { cont ->
                        if (cont.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge) != null) {
                            val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)
                            layout!!.setEnabled(true)
                        }
                    }
                    mContainer?.let { cont ->
                        if (cont.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge) != null) {
                            val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)
                            layout!!.setEnabled(true)
                        }
                    }
                    fragmentUnpaidKt = FragmentUnpaidSetKt()
                    fragmentUnpaidKt?.let { fragment ->
                        fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                        commitAllowingStateLoss()
                    }
                }
            }

            // Saves the unpaid flag and applies it to both row and label pairs at once, matching
            // what initSmsSet does at start-up.
            R.id.attend_setting_unpaid_toggle -> {
                var isChecked =  (v as ToggleButton).isChecked
                AppStorageKt.saveUnpaidVisible(isChecked)
                unpaidSetLauout?.isEnabled = isChecked
                unpaidSetText?.isEnabled = isChecked
                unpaidSetLauoutXlarge?.isEnabled = isChecked
                unpaidSetTextXlarge?.isEnabled = isChecked
            }

            // The record row has no stored-flag guard; the narrow form always opens
            // ActivityRecordKt.
            R.id.attend_setting_record_layout -> {
                startActivity(Intent(activity, ActivityRecordKt::class.java))
            }
            // Code 20: only the record _xlarge row is disabled, and FragmentRecordKt is shown.
            // Unlike the SMS and unpaid rows, no stored flag is checked.
            R.id.attend_setting_record_layout_xlarge -> {
                activity!!.checked = 20
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)
                        layout!!.setEnabled(true)
                    }
                }
                mContainer?.let { cont ->
                    if(cont.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge) != null) {
                        val layout = cont.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)
                        layout!!.setEnabled(false)
                    }
                }
                fragmentRecordKt = FragmentRecordKt()
                fragmentRecordKt?.let { fragment ->
                    fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                    commitAllowingStateLoss()
                }
            }

            // Nothing is saved until the dialog's confirm button. isChecked is captured once, so
            // all three callbacks see the same new value. The title and message use the on or off
            // wording according to that value.
            R.id.attend_setting_chasu_toggle-> {
                var isChecked =  (v as ToggleButton).isChecked
                activity!!.let {
                    var builder = AlertDialog.Builder(it)
                    if(isChecked){
                        builder.setTitle(getString(R.string.chasu_attend_set_alert_title1))
                        builder.setMessage(it.getString(R.string.chasu_attend_set_alert_content1))
                    }else{
                        builder.setTitle(getString(R.string.chasu_attend_set_alert_title2))
                        builder.setMessage(it.getString(R.string.chasu_attend_set_alert_content2))
                    }
                    // setCancelable(true) lets back or a touch outside cancel the dialog, which
                    // runs the OnCancelListener set below.
                    builder.setCancelable(true)
                    builder.setPositiveButton(
                        it.getString(R.string.confirm),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(
                                di: DialogInterface,
                                i: Int
                            ) {
                                // On confirm, saves the chasu flag, then sets the SMS toggle to
                                // !isChecked if it is checked. Turning chasu on (isChecked true)
                                // with SMS checked unchecks SMS; turning chasu off leaves SMS
                                // checked. Only the SMS toggle changes here, not AppStorageKt's
                                // SMS flag.
                                AppStorageKt.saveAttendChasuSetEnable(isChecked)
                                if (smsSetToggle?.isChecked!!) {
                                    smsSetToggle?.isChecked = !isChecked
                                }
                                // Enables the SMS pairs, the three labels and the open name toggle
                                // whatever the new chasu state is.
                                smsSetLauout?.isEnabled = true
                                smsSetText?.isEnabled = true
                                smsSetLauoutXlarge?.isEnabled = true
                                smsSetTextXlarge?.isEnabled = true

                                tailText?.isEnabled = true
                                returnNumberText?.isEnabled = true
                                openNameText?.isEnabled = true
                                openNameToggle?.isEnabled = true
                                // Clears the stored chasu class and rebuilds the activity's attend
                                // list. It then sends "returnTextChanged" through
                                // LocalBroadcastManager, which delivers it only to receivers
                                // registered in this process for that action.
                                AppStorageKt.saveAcaChasuClass(null)
                                activity!!.initailAttendList()
                                var intent = Intent("returnTextChanged")
                                LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
                                di.dismiss()
                            }
                        })
                    // Cancel does not save; it sets the toggle back to its value from before the
                    // click.
                    builder.setNegativeButton(it.getString(R.string.cancel), object : DialogInterface.OnClickListener{
                        override fun onClick(
                            di: DialogInterface,
                            i: Int
                        ) {
                            (v as ToggleButton).isChecked = !isChecked
                            di.dismiss()
                        }

                    })
                    // Cancelling by back or by an outside touch restores the toggle just as the
                    // cancel button does, so the toggle never shows an unsaved state once the
                    // dialog is gone.
                    builder.setOnCancelListener(object : DialogInterface.OnCancelListener{
                        override fun onCancel(di: DialogInterface?) {
                            (v as ToggleButton).isChecked = !isChecked
                            di?.dismiss()
                        }

                    })
                    // create().show() opens the dialog without blocking, and the outcome arrives
                    // later through one of the three callbacks above.
                    builder.create().show()
                }
            }

            // Saves the open name flag directly, with no dialog and no change to other rows.
            R.id.attend_setting_open_name_toggle -> {
                val isVisible = (v as ToggleButton).isChecked
                AppStorageKt.saveAttendOpenName(isVisible)
            }

            // Mirrors the chasu toggle: nothing is saved until confirm, the on or off wording
            // follows isChecked, and cancel restores the old state.
            R.id.attend_setting_sms_toggle -> {
                var isChecked =  (v as ToggleButton).isChecked
                activity!!.let {
                    var builder = AlertDialog.Builder(it)
                    if(isChecked){
                        builder.setTitle(getString(R.string.sms_attend_set_alert_title1))
                        builder.setMessage(it.getString(R.string.sms_attend_set_alert_content1))
                    }else{
                        builder.setTitle(getString(R.string.sms_attend_set_alert_title2))
                        builder.setMessage(it.getString(R.string.sms_attend_set_alert_content2))
                    }
                    builder.setCancelable(true)
                    builder.setPositiveButton(
                        it.getString(R.string.confirm),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(
                                di: DialogInterface,
                                i: Int
                            ) {
                                // Saves the SMS flag, then sets the chasu toggle to !isChecked if
                                // it is checked. Turning SMS on unchecks chasu, and turning SMS
                                // off leaves chasu checked. Only the chasu toggle changes, not its
                                // stored flag.
                                AppStorageKt.saveAttendSmsSetEnable(isChecked)
                                if (chasuToggle?.isChecked!!) {
                                    chasuToggle?.isChecked = !isChecked
                                }
                                // Applies the same split as initSmsSet: the SMS pairs follow
                                // isChecked, while the tail, return number and open name labels
                                // and the open name toggle get the opposite.
                                smsSetLauout?.isEnabled = isChecked
                                smsSetText?.isEnabled = isChecked
                                smsSetLauoutXlarge?.isEnabled = isChecked
                                smsSetTextXlarge?.isEnabled = isChecked

                                tailText?.isEnabled = !isChecked
                                returnNumberText?.isEnabled = !isChecked
                                openNameText?.isEnabled = !isChecked
                                openNameToggle?.isEnabled = !isChecked
                                // Rebuilds the attend list and sends the same local
                                // "returnTextChanged" broadcast as the chasu confirm.
                                activity!!.initailAttendList()
                                var intent = Intent("returnTextChanged")
                                LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
                                di.dismiss()
                            }
                        })
                    // Cancel by button or by the cancel listener below puts the SMS toggle back to
                    // its value from before the click.
                    builder.setNegativeButton(it.getString(R.string.cancel), object : DialogInterface.OnClickListener{
                        override fun onClick(
                            di: DialogInterface,
                            i: Int
                        ) {
                            (v as ToggleButton).isChecked = !isChecked
                            di.dismiss()
                        }

                    })
                    builder.setOnCancelListener(object : DialogInterface.OnCancelListener{
                        override fun onCancel(di: DialogInterface?) {
                            (v as ToggleButton).isChecked = !isChecked
                            di?.dismiss()
                        }

                    })
                    builder.create().show()
                }
            }

            // Saves the sound flag as soon as the toggle flips.
            R.id.attend_setting_sound_toggle -> {
                AppStorageKt.saveSound((v as ToggleButton).isChecked)
            }
            // Builds a FragmentAlertDialogKt from a Bundle of title, content and button texts.
            // Only confirm calls toLogout, and each listener method dismisses the dialog.
            R.id.attend_setting_logout_btn -> {
                val logoutDialog = FragmentAlertDialogKt()
                val alertBundle = Bundle()
                alertBundle.putString(FragmentAlertDialogKt.TITLE_TEXT, "로그아웃")
                alertBundle.putString(FragmentAlertDialogKt.CONTENT_TEXT, "로그아웃 하시겠습니까?")

                alertBundle.putString(FragmentAlertDialogKt.CANCEL_BTN, "취 소")
                alertBundle.putString(FragmentAlertDialogKt.CONFIRM_BTN, "확 인")
                // The listener object also implements () -> Unit; its invoke only logs and
                // dismisses.
                logoutDialog.setOnButtonClickListener(object : FragmentAlertDialogKt.OnButtonClickListener, () -> Unit{
                    override fun onCancelClick() {
                        logoutDialog.dismiss()
                    }

                    override fun onConfirmClick() {
                        toLogout()
                        logoutDialog.dismiss()
                    }

                    override fun invoke() {
                        LogUtilKt.e(LOG_TAG, "invoke==")
                        logoutDialog.dismiss()
                    }
                })
                logoutDialog.arguments = alertBundle
                // isCancelable = false stops back and outside touches from closing the dialog, so
                // it closes only through the listener calls.
                logoutDialog.isCancelable = false
                // The tag is this class's name; the dialog is hosted by the activity's
                // supportFragmentManager, not by fm.
                logoutDialog.show(activity?.supportFragmentManager, javaClass.name)
            }

            R.id.attend_setting_lowpower_toggle -> {
                // The companion value is written before the dialog answers, as soon as the toggle
                // flips. Cancel puts it back to false with the toggle; confirm sets the window flag.
                lowPowerCheck =  (v as ToggleButton).isChecked
                // Turning the toggle on does not change the window yet; it shows a confirmation
                // dialog built the same way as the logout one.
                if (lowPowerCheck) {
                    val lowPowerDialog = FragmentAlertDialogKt()
                    val alertBundle = Bundle()
                    alertBundle.putString(FragmentAlertDialogKt.TITLE_TEXT, "절전 무시")
                    alertBundle.putString(FragmentAlertDialogKt.CONTENT_TEXT, "절전 기능을 무시 할 경우 화면이 꺼지지 않고 유지되지만 배터리 소모가 심합니다. \n그래도 사용하시겠습니까?")

                    alertBundle.putString(FragmentAlertDialogKt.CANCEL_BTN, "취 소")
                    alertBundle.putString(FragmentAlertDialogKt.CONFIRM_BTN, "확 인")
                    lowPowerDialog.setOnButtonClickListener(object : FragmentAlertDialogKt.OnButtonClickListener,
                        () -> Unit {
                        override fun onCancelClick() {
                            (v as ToggleButton).isChecked = false
                            lowPowerCheck = false
                            lowPowerDialog.dismiss()
                        }

                        // Confirm keeps the toggle on and adds FLAG_KEEP_SCREEN_ON, which keeps
                        // the screen on while this window is visible.
                        override fun onConfirmClick() {
                            (v as ToggleButton).isChecked = true
                            if (activity?.getWindow() != null) {
                                activity?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                            }
                            lowPowerDialog.dismiss()
                        }

                        override fun invoke() {
                            LogUtilKt.e(LOG_TAG, "invoke==")
                            (v as ToggleButton).isChecked = false
                            lowPowerDialog.dismiss()
                        }
                    })
                    lowPowerDialog.arguments = alertBundle
                    // Like the logout dialog, this one can be closed only through its listener
                    // methods.
                    lowPowerDialog.isCancelable = false
                    lowPowerDialog.show(
                        activity?.supportFragmentManager,
                        javaClass.name
                    )
                } else {
                    // Turning the toggle off clears FLAG_KEEP_SCREEN_ON at once, with no dialog,
                    // if the activity and its window exist.
                    activity?.let {
                        if (it.getWindow() != null) {
                            it.getWindow()!!.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                }
            }


            // Saves the vaccine sound flag directly.
            R.id.attend_setting_vaccine_sound_toggle -> {
                AppStorageKt.saveVaccineSound((v as ToggleButton).isChecked)
            }

            // Unlike most display toggles, this one also rebuilds the attend list, so the change
            // appears on screen at once.
            R.id.attend_setting_visible_vaccine_toggle -> {
                AppStorageKt.saveVisibleVaccineCheck((v as ToggleButton).isChecked)
                activity!!.initailAttendList()
            }

            // Saves the temperature check flag directly.
            R.id.attend_setting_temperature_toggle -> {
                AppStorageKt.saveTemperatureCheck((v as ToggleButton).isChecked)
            }
            // Saves the flag and enables the reset row to match.
            R.id.attend_setting_attend_open_toggle -> {
                var isChecked = (v as ToggleButton).isChecked
                AppStorageKt.saveAttendFrontListOpen(isChecked)
                attendFrontOpenLayout?.isEnabled = isChecked
                attendFrontOpenText?.isEnabled = isChecked

                // The stored value is read back to set the activity's attend_front_list_layout:
                // VISIBLE when on, INVISIBLE when off. INVISIBLE still takes up its space in the
                // layout. The activity's layout must contain that id, since the result is
                // dereferenced directly.
                if (AppStorageKt.isAttendFrontListOpen) {
                    activity!!.findViewById<RelativeLayout>(R.id.attend_front_list_layout).visibility = View.VISIBLE
                } else {
                    activity!!.findViewById<RelativeLayout>(R.id.attend_front_list_layout).visibility = View.INVISIBLE
                }
            }

            // Acts only while the front list is open; otherwise the click does nothing.
            R.id.attend_setting_attend_reset_btn -> {
                if (AppStorageKt.isAttendFrontListOpen) {
                    val resetDialog = FragmentAlertDialogKt()
                    val alertBundle = Bundle()
                    alertBundle.putString(FragmentAlertDialogKt.TITLE_TEXT, "전면부 출결 목록 지우기")
                    alertBundle.putString(
                        FragmentAlertDialogKt.CONTENT_TEXT,
                        "본 단말기에서만 기록한 전면부 출결 목록을\n지우시겠습니까? \n\n (서버에서 내려받은 '기록 전체보기의 목록은\n지워지지 않습니다.)"
                    )

                    alertBundle.putString(FragmentAlertDialogKt.CANCEL_BTN, "취 소")
                    alertBundle.putString(FragmentAlertDialogKt.CONFIRM_BTN, "확 인")
                    resetDialog.setOnButtonClickListener(object : FragmentAlertDialogKt.OnButtonClickListener,
                        () -> Unit {
                        override fun onCancelClick() {
                            resetDialog.dismiss()
                        }

                        // Stores the current time as text in the "yyyy-MM-dd HH:mm:ss" pattern,
                        // using SimpleDateFormat's default locale and time zone. HH is a 24-hour
                        // field, so a quarter past two in the afternoon gives a time part of
                        // 14:15:00. The attend list is then rebuilt.
                        override fun onConfirmClick() {
                            val now = Calendar.getInstance()
                            val date =
                                Date(now.timeInMillis)
                            val dateFormat =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            AppStorageKt.saveAttendResetTime(dateFormat.format(date))
                            activity!!.initailAttendList()
                            resetDialog.dismiss()
                        }

                        override fun invoke() {
                            LogUtilKt.e(LOG_TAG, "invoke==")
                            resetDialog.dismiss()
                        }
                    })
                    resetDialog.arguments = alertBundle
                    resetDialog.isCancelable = false
                    resetDialog.show(
                        activity?.supportFragmentManager,
                        javaClass.name
                    )
                }
            }
            else -> {
                // Every id registered in initializeView has its own case, so this branch only
                // logs.
                LogUtilKt.e(LOG_TAG, "else ===")
            }
        }
    }

    /**
     * Restores the _xlarge panel after the view is rebuilt, using the `checked` code the activity
     * keeps. It reopens the matching child fragment in R.id.slide_sub_frame, then disables that
     * panel's row and enables the rest. It acts only when mContainer exists and the root, cast to
     * LinearLayout, has a child at index 2.
     */
    fun initialize() {
        if (mContainer != null){
            if ((mContainer as LinearLayout).getChildAt(2) != null) {

                // Codes 1, 2, 12, 18 and 20 are the values onClick stores. 180 opens the same
                // fragment as 18, and 200 the same as 20. Any other value, including one never
                // set, opens nothing.
                if (activity!!.checked == 1) {
                    fragmentTailSetKt = FragmentTailSetKt()
                    fragmentTailSetKt?.let { fragment ->
                        fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                        commitAllowingStateLoss()
                    }
                } else if (activity!!.checked == 2) {
                    fragmentReturnSetKt = FragmentReturnSetKt()
                    fragmentReturnSetKt?.let { fragment ->
                        fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                        commitAllowingStateLoss()
                    }
                } else if (activity!!.checked == 12) {
                    fragmentUnpaidKt = FragmentUnpaidSetKt()
                    fragmentUnpaidKt?.let { fragment ->
                        fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                        commitAllowingStateLoss()
                    }
                } else if (activity!!.checked == 18) {
                    fragmentSmsKt = FragmentSmsKt()
                    fragmentSmsKt?.let { fragment ->
                        fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                        commitAllowingStateLoss()
                    }
                }else if (activity!!.checked == 180) {
                    fragmentSmsKt = FragmentSmsKt()
                    fragmentSmsKt?.let { fragment ->
                        fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                        commitAllowingStateLoss()
                    }
                } else if (activity!!.checked == 20) {
                    fragmentRecordKt = FragmentRecordKt()
                    fragmentRecordKt?.let { fragment ->
                        fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                        commitAllowingStateLoss()
                    }
                } else if (activity!!.checked == 200) {
                    fragmentRecordKt = FragmentRecordKt()
                    fragmentRecordKt?.let { fragment ->
                        fm?.beginTransaction()?.replace(R.id.slide_sub_frame, fragment)?.addToBackStack(null)?.
                        commitAllowingStateLoss()
                    }
                }

                // Repeats the enabled states onClick sets for each code. For example, checked ==
                // 12 disables only the unpaid _xlarge row. Unmatched codes leave every row as the
                // layout made it.
                when(activity!!.checked){
                    1 -> {
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)?.isEnabled = false
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)?.isEnabled = true
                    }
                    2 -> {
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)?.isEnabled = false
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)?.isEnabled = true
                    }
                    12 ->{
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)?.isEnabled = false
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)?.isEnabled = true
                    }
                    18 ->{
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)?.isEnabled = false
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)?.isEnabled = true
                    }
                    180 ->{
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)?.isEnabled = false
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)?.isEnabled = true
                    }
                    20 ->{
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)?.isEnabled = false
                    }
                    200 ->{
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_tail_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_return_number_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_unpaid_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_sms_btn_xlarge)?.isEnabled = true
                        mContainer?.findViewById<RelativeLayout>(R.id.attend_setting_record_layout_xlarge)?.isEnabled = false
                    }
                }
            }
        }
    }

    /**
     * Writes null to the stored password, aca password, attend start time and chasu class. It
     * turns auto-login, the password setting and the SMS setting off and resets both sound flags
     * to true. Other stored settings, such as unpaid, vaccine or front list flags, are left as
     * they are.
     */
    fun toLogout() {
        AppStorageKt.savePassword(null)
        AppStorageKt.savePasswordSet(false)
        AppStorageKt.saveSound(true)
        AppStorageKt.saveAlertSound(true)
        AppStorageKt.saveAcaPassWord(null)
        AppStorageKt.saveAcaLoginAuto(false)
        AppStorageKt.saveAttendStartTime(null)
        AppStorageKt.saveAttendSmsSetEnable(false)
        AppStorageKt.saveAcaChasuClass(null)
        // Opens ActivityLoginKt with CLEAR_TOP and then finishes the owning activity. Both steps
        // are skipped when the fragment is not attached.
        var intent = Intent(activity, ActivityLoginKt::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity?.let { act ->
            act.startActivity(intent)
        }
        activity?.finish()
    }

    /**
     * Looks up this package's PackageInfo through the fragment's context and formats versionName
     * with R.string.version_text. It returns null when versionName is null. It must be read while
     * the fragment has a context, because pInfo is dereferenced with !!.
     */
    private val version: String?
        get() {
            var pInfo: PackageInfo? = null

            val pm = this.context?.packageManager
            val packageName = context?.packageName

            if (context != null && packageName != null && pm != null) {
                pInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA)

            }

            val version = pInfo!!.versionName
            if (version != null) {
                return getString(R.string.version_text, version)
            }
            return null
        }

    /**
     * Shared by all instances rather than held per fragment: a new fragment instance reads the
     * value the last one left. Nothing here writes it to AppStorageKt, so it starts false again in
     * a new process.
     */
    companion object{
        var lowPowerCheck = false
    }

    /**
     * Only the password request is handled; refreshPasswordSet then applies the stored flag again
     * to the toggle and change views.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtilKt.e(LOG_TAG, "onActivityResult dddd")
        // For any result other than RESULT_OK, the password toggle keeps whatever state
        // the click left it in.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == ActivityAttendKt.ACA_PASSWORD_SET){
                refreshPasswordSet()
            }
        }
    }
}
