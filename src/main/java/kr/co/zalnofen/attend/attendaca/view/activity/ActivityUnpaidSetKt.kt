/*
 * Screen that shows a title bar with only a close button and places a FragmentUnpaidSetKt into its
 * frame to edit the unpaid warning text. Pressing the left button finishes the activity; every
 * other title event is ignored.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.os.Bundle
import android.view.View

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.TitleBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.impl.TitleImplKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentUnpaidSetKt

class ActivityUnpaidSetKt : ActivityBaseKt(), TitleImplKt {


    override fun getLayoutResourceId(): Int
        = R.layout.activity_unpaid_set_kt
    override fun getLeftBtnType(): TitleImplKt.SideButtonImgeType
        = TitleImplKt.SideButtonImgeType.NONE
    override fun getRightBtnType(): TitleImplKt.SideButtonImgeType
        = TitleImplKt.SideButtonImgeType.NONE
    override fun getLeftBtnText(): String?
        = "닫기"
    /**
     * A null right text, together with the NONE image type, leaves the right side of the title
     * without a label.
     */
    override fun getRightBtnText(): String?
        = null

    override fun getOnTitleClickListener(): TitleBaseKt.onTitleClickListener
        = object : TitleBaseKt.onTitleClickListener {
            override fun onClick(type: TitleBaseKt.Type, v: View?) {
                when (type) {
                    // Qualified this is needed because plain this here would mean the anonymous
                    // listener object.
                    TitleBaseKt.Type.LEFT -> this@ActivityUnpaidSetKt.finish()
                    else -> {}
                }
            }
        }

    override fun initializeView() {
        setTitle("미납 경고 문구 설정")
        // A fresh fragment is created on each initializeView call and given no arguments.
        val fragmentUnpaidSetKt = FragmentUnpaidSetKt()
        val transaction = supportFragmentManager.beginTransaction()

        // Replace clears anything already in unpaid_set_frame before adding the fragment.
        transaction.replace(R.id.unpaid_set_frame, fragmentUnpaidSetKt)
        transaction.commit()
    }

    /**
     * Only delegates to the base class, which is where the layout and title setup run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
