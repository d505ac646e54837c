/*
 * Hosts a fragment for creating or editing one SMS setting and saves the result when the title
 * bar's right button is pressed. initializeView reads an optional model and position from the
 * launching intent, hands both to a new FragmentSmsSetKt as arguments, and keeps that fragment in
 * a field. On save, the listener reads title, content and the attend checkbox, rejects blank input
 * with a toast, updates the stored attend flag, then appends or replaces an entry in AppStorageKt.
 * The choice depends on the fragment's previous model and position; afterwards it sets a result
 * and finishes.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.TitleBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.impl.TitleImplKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentSmsSetKt

class ActivitySmsSetKt : ActivityBaseKt(), TitleImplKt {
    companion object {
        /**
         * Key used both for the intent extra and for the fragment argument bundle, so the model
         * passes through unchanged.
         */
        const val SMS_MODEL = "SMS_MODEL"
        const val SMS_POSITION = "SMS_POSITION"
    }

    override fun getLayoutResourceId(): Int
        = R.layout.activity_sms_set
    override fun getLeftBtnType(): TitleImplKt.SideButtonImgeType
        = TitleImplKt.SideButtonImgeType.NONE
    override fun getRightBtnType(): TitleImplKt.SideButtonImgeType
        = TitleImplKt.SideButtonImgeType.NONE
    override fun getLeftBtnText(): String
        = "닫기"
    override fun getRightBtnText(): String
        = "저장"

    /**
     * Assigned in initializeView; the save path reads its beforeSmsSetModel and position to choose
     * between adding and editing.
     */
    var fragmentSmsSetKt: FragmentSmsSetKt? = null
    var item: SmsSetModel? = null
    /**
     * Stays null unless both extras are present in the launching intent.
     */
    var itemPosition: Int? = null

    override fun getOnTitleClickListener(): TitleBaseKt.onTitleClickListener
        = object: TitleBaseKt.onTitleClickListener{
           override fun onClick(type: TitleBaseKt.Type, v: View?) {
               when(type){
                   TitleBaseKt.Type.LEFT -> finish()
                   TitleBaseKt.Type.RIGHT -> {
                       val title = findViewById<EditText>(R.id.sms_set_title_edit).text
                       val content = findViewById<EditText>(R.id.sms_set_content_edit).text
                       val isAttend = findViewById<CheckBox>(R.id.sms_set_isattend_checkbox).isChecked

                       // Title is checked before content, so with both blank only the title hint
                       // is shown, and nothing is stored either way.
                       if(title.isBlank()){//제목이 없을때
                           ToastUtilKt.showToast(getString(R.string.attend_setting_sms_set_title_hint))
                           return
                       }else if(content.isBlank()){//내용이 없을때
                           ToastUtilKt.showToast(getString(R.string.attend_setting_sms_set_hint))
                           return
                       }

                       val model = SmsSetModel()
                       model.smsTitle = title.toString()
                       model.smsContent = content.toString()
                       model.isAttend = isAttend

                       // If the stored flag is off, it is turned on only when the box is checked.
                       // If it is already on, it is written false only when the box is unchecked
                       // and the fragment's previous model had isAttend true. Example: flag true,
                       // editing a model with isAttend true, box unchecked, so
                       // saveSmsSetIsAttend(false) runs.
                       if(!AppStorageKt.isSmsSetIsAttend()){ //이전에 선택하지 않았다면
                           if (findViewById<CheckBox>(R.id.sms_set_isattend_checkbox).isChecked) AppStorageKt.saveSmsSetIsAttend(findViewById<CheckBox>(R.id.sms_set_isattend_checkbox).isChecked)
                       } else{       //이전에 선택을 했다면
                           if(fragmentSmsSetKt != null){
                               val beforeModel = fragmentSmsSetKt!!.beforeSmsSetModel
                               //이전 모델이 하나라도 있고(기존 SMS or 신규 SMS))
                               if(beforeModel != null) {
                                   //편집 중이지만 이전에 출결 SMS로 설정한 모델인 경우
                                   if (!findViewById<CheckBox>(R.id.sms_set_isattend_checkbox).isChecked && beforeModel.isAttend) {
                                        AppStorageKt.saveSmsSetIsAttend(findViewById<CheckBox>(R.id.sms_set_isattend_checkbox).isChecked)
                                   }
                               }
                           }
                       }

                       // Treated as a new entry if either the previous model or the position is
                       // null; only this branch attaches the ACA_SMS_SET_RESULT extra to the
                       // result.
                       if(fragmentSmsSetKt?.beforeSmsSetModel == null || fragmentSmsSetKt?.position == null){//신규 등록일때
                           //뉴 모델로 모든 데이터를 넣음
                           val resultIntent = Intent()
                           resultIntent.putExtra(ActivitySmsKt.ACA_SMS_SET_RESULT, "OK")
                           setResult(Activity.RESULT_OK,resultIntent)
                           AppStorageKt.addAttendSmsSetList(model)

                       }else{
                           // Reached only when the check above found both beforeSmsSetModel and
                           // position non-null; the entry at that position is overwritten and
                           // RESULT_OK is set without data.
                           AppStorageKt.editAttendSmsSetList(model, fragmentSmsSetKt!!.position!!)   //있던거에 데이터를 입력함
                           setResult(Activity.RESULT_OK)
                       }
                       finish()
                   }
                   TitleBaseKt.Type.TITLE -> {}
               }
           }
        }

    override fun initializeView() {
        // Both extras must exist; if only one is present, neither is loaded and the fragment
        // receives an empty bundle.
        if(intent.getSerializableExtra(ActivitySmsSetKt.SMS_MODEL) != null && intent.getSerializableExtra(ActivitySmsSetKt.SMS_POSITION) != null){
            item = intent.getSerializableExtra(ActivitySmsSetKt.SMS_MODEL) as SmsSetModel?
            itemPosition = intent.getSerializableExtra(ActivitySmsSetKt.SMS_POSITION) as Int?
        }
        setTitle(getString(R.string.attend_setting_sms_set_title))

        val bundle = Bundle()

        if(item != null) {
            bundle.putSerializable(ActivitySmsSetKt.SMS_MODEL, item)
        }
        if(itemPosition != null) {
            // The boxed position is unwrapped here, so the fragment reads it as a plain Int under
            // SMS_POSITION.
            bundle.putInt(ActivitySmsSetKt.SMS_POSITION, itemPosition!!)
        }

        fragmentSmsSetKt = FragmentSmsSetKt()

        fragmentSmsSetKt!!.arguments = bundle

        val transaction = supportFragmentManager.beginTransaction()
        // Replaces whatever is in sms_set_frame, so one SMS editing fragment is shown at a time.
        transaction.replace(R.id.sms_set_frame, fragmentSmsSetKt!!)
        transaction.commit()
    }

}
