/*
 * Shows the SMS settings screen: it hosts a FragmentSmsKt in sms_frame and uses the title bar's
 * right button to switch the fragment's list between view and edit mode. The mode is tracked by
 * two values together: the right button's text ("편집" or "확인") and the adapter's isEdit flag.
 * Confirming saves the adapter's list to AppStorageKt and turns off the attend-SMS flag when no
 * entry still has isAttend set. Pressing back while editing discards unsaved changes by reloading
 * the stored list.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.adapter.AdapterSmsListKt
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.TitleBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.impl.TitleImplKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentSmsKt

// MARK: - 문자 설정 화면
class ActivitySmsKt : ActivityBaseKt(), TitleImplKt {

    companion object {
        /**
         * Readable from outside the class but assignable only inside it.
         */
        var ACA_SMS_SET: Int = 14355
            private set
        var ACA_SMS_SET_RESULT = "ACA_SMS_SET_RESULT"
            private set
    }


    //프래그먼트 선언
    var fragmenSmsKt: FragmentSmsKt? = null



    /**
     * The fragment reference is kept so the title and back handlers can reach its recyclerView and
     * addBtn later.
     */
    override fun initializeView(){
        this.setTitle(getString(R.string.attend_setting_sms_title))
        fragmenSmsKt = FragmentSmsKt()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.sms_frame, fragmenSmsKt!!) //replace your FrameLayout

        transaction.commit()
    }


    override fun getLayoutResourceId(): Int {
        return R.layout.activity_sms
    }

    // 왼쪽버튼 글자 없음
    override fun getLeftBtnText(): String? {
        return null
    }

    // 오른쪽버튼 글자 : 편집
    override fun getRightBtnText(): String? {
        return "편집"
    }

    // 왼쪽버튼 화살표
    override fun getLeftBtnType(): TitleImplKt.SideButtonImgeType {
        return TitleImplKt.SideButtonImgeType.BACK
    }

    // 오른쪽버튼 없음
    override fun getRightBtnType(): TitleImplKt.SideButtonImgeType {
        return TitleImplKt.SideButtonImgeType.NONE
    }

    override fun getOnTitleClickListener(): TitleBaseKt.onTitleClickListener {
        return object : TitleBaseKt.onTitleClickListener{
            override fun onClick(type: TitleBaseKt.Type, v: View?) {

                // Each branch checks both the button text and the adapter's isEdit, so a tap only
                // acts when the two agree.
                when(type){
                    // 왼쪽버튼 액션
                    TitleBaseKt.Type.LEFT -> {
                        finish()
                    }

                    // 오른쪽 버튼 액션 (편집 모드를 전환합니다.)
                    TitleBaseKt.Type.RIGHT -> {
                        // A null adapter means the fragment has no list yet, so editing is refused
                        // and a toast asks the user to add SMS info first.
                        if(fragmenSmsKt?.recyclerView?.adapter != null) {

                            // "확인" while editing means confirm: restore the left text, re-enable
                            // adding, and persist the adapter's current list.
                            if (((v as TextView).text == "확인") and (((fragmenSmsKt?.recyclerView)?.adapter as AdapterSmsListKt).isEdit)) {

                                titleView?.getLeftTextView()!!.visibility = View.VISIBLE
                                fragmenSmsKt?.addBtn?.isEnabled = true

                                AppStorageKt.saveAttendSmsSetList((fragmenSmsKt?.recyclerView?.adapter as AdapterSmsListKt).smsSetList as ArrayList<SmsSetModel>)
                                // 출석 문자 설정이 하나도 없으면 출석 문자 사용을 해제합니다.
                                if(AppStorageKt.getAttendSmsSetList() != null){

                                    // Re-reads the saved list. If no entry has isAttend, attend
                                    // SMS is switched off. If the stored list is null, the else
                                    // branch switches it off as well.
                                    if((AppStorageKt.getAttendSmsSetList()?.find { it.isAttend } == null) && AppStorageKt.isSmsSetIsAttend()){
                                        AppStorageKt.saveSmsSetIsAttend(false)
                                    }

                                }else{
                                    if(AppStorageKt.isSmsSetIsAttend()){
                                        AppStorageKt.saveSmsSetIsAttend(false)
                                    }
                                }

                                // Relabelling to "편집" and clearing isEdit makes the next tap enter
                                // edit mode again.
                                v.text = "편집"

                                (fragmenSmsKt?.recyclerView?.adapter as AdapterSmsListKt).isEdit = false
                                (fragmenSmsKt?.recyclerView?.adapter as AdapterSmsListKt).notifyDataSetChanged()

                            } else if((v.text == "편집") and !(((fragmenSmsKt?.recyclerView)?.adapter as AdapterSmsListKt).isEdit)){

                                // Entering edit mode hides the left text and disables adding while
                                // rows are edited, and relabels the button so the next tap saves.
                                titleView?.getLeftTextView()!!.visibility = View.GONE
                                fragmenSmsKt?.addBtn?.isEnabled = false
                                v.text = "확인"

                                (fragmenSmsKt?.recyclerView?.adapter as AdapterSmsListKt).isEdit = true
                                (fragmenSmsKt?.recyclerView?.adapter as AdapterSmsListKt).notifyDataSetChanged()
                            }
                        }else{
                            ToastUtilKt.showToast("먼저 문자 정보를 추가하세요.")
                        }
                    }
                    TitleBaseKt.Type.TITLE -> {}
                }
            }

        }
    }


    /**
     * The adapter null check uses the view found by id, but the edit-mode test reads the
     * fragment's recyclerView adapter.
     */
    override fun onBackPressed() {
        val recyclerView = findViewById<RecyclerView>(R.id.sms_recyclerview)

        if (recyclerView.adapter != null) {
            // 편집모드이면 저장된 목록으로 되돌리고 편집모드를 끝냅니다.
            if ((titleView?.getRightTextView()!!.text == "확인") and (fragmenSmsKt?.recyclerView?.adapter as AdapterSmsListKt).isEdit) {

                // While editing, back cancels the edit instead of leaving the screen, restoring
                // the same title state that confirming does.
                if (titleView?.getLeftTextView()!!.visibility == View.GONE) {
                    titleView?.getLeftTextView()!!.visibility = View.VISIBLE
                }

                titleView?.getRightTextView()!!.text = "편집"

                fragmenSmsKt?.addBtn?.isEnabled = true
                val attendSmsSetList = AppStorageKt.getAttendSmsSetList()
                // If storage has no list, the adapter keeps its edited rows and only leaves edit
                // mode.
                if(attendSmsSetList != null){
                    (fragmenSmsKt?.recyclerView?.adapter as AdapterSmsListKt).setSmsSetLists(attendSmsSetList)
                }
                (fragmenSmsKt?.recyclerView?.adapter as AdapterSmsListKt).isEdit = false
                (fragmenSmsKt?.recyclerView?.adapter as AdapterSmsListKt).notifyDataSetChanged()
            } else {
                // Outside edit mode, back behaves normally and leaves the screen.
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }
}
