/*
 * Shows the return-number settings screen under a fixed title by placing a new FragmentReturnSetKt
 * in return_set_frame each time initializeView runs. The title bar shows no side images; only the
 * left button acts, and it closes the activity.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.os.Bundle
import android.view.View
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.TitleBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.impl.TitleImplKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentReturnSetKt

class ActivityReturnSetKt : ActivityBaseKt(),
    TitleImplKt {

    override fun getLeftBtnType(): TitleImplKt.SideButtonImgeType {
        return TitleImplKt.SideButtonImgeType.NONE
    }

    override fun getRightBtnType(): TitleImplKt.SideButtonImgeType {
        return TitleImplKt.SideButtonImgeType.NONE
    }

    override fun getOnTitleClickListener(): TitleBaseKt.onTitleClickListener? {

        return object : TitleBaseKt.onTitleClickListener {
            override fun onClick(type: TitleBaseKt.Type, v: View?) {
                when(type) {
                    // The right button and any other type fall through to the empty branch and do
                    // nothing.
                    TitleBaseKt.Type.LEFT -> finish()
                    else -> {}
                }
            }
        }
    }

    override fun getLeftBtnText(): String? = "닫기"

    override fun getRightBtnText(): String? = null

    override fun getLayoutResourceId(): Int
        = R.layout.activity_return_set_kt

    override fun initializeView() {

        // The title is a fixed Korean literal here, not a string resource as in ActivityRecordKt.
        setTitle("회신번호 설정")

        val fragKt = FragmentReturnSetKt()
        supportFragmentManager.beginTransaction().apply {
            // replace drops whatever fragment the frame already holds, so the frame contains only
            // this instance.
            replace(R.id.return_set_frame, fragKt)
            commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
