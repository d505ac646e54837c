/*
 * Hosts the record detail screen: it reads an optional Record from the launching intent under
 * RECORD_DETAIL, passes it unchanged to a new FragmentRecordDetailKt under the same key, and
 * places that fragment in record_detail_frame. The title bar shows no side images, and only its
 * left button acts, which closes the activity.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.os.Bundle
import android.view.View
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.TitleBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.impl.TitleImplKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentRecordDetailKt

class ActivityRecordDetailKt : ActivityBaseKt(),
    TitleImplKt {

    /**
     * Null when the intent carries no RECORD_DETAIL extra; in that case the fragment receives an
     * empty Bundle.
     */
    var item : Record? = null

    var fragmentRecordDetailKt : FragmentRecordDetailKt? = null

    companion object {
        /**
         * This key is used both for the intent extra read here and for the fragment argument, so
         * callers and the fragment must use this same constant.
         */
        const val RECORD_DETAIL = "RECORD_DETAIL"
    }

    override fun initializeView() {

        if (intent.getSerializableExtra(RECORD_DETAIL) != null) {
            item = intent.getSerializableExtra(RECORD_DETAIL) as Record
        }

        val args = Bundle()

        item?.let {
            args.putSerializable(RECORD_DETAIL, it)
        }

        fragmentRecordDetailKt = FragmentRecordDetailKt()
        // The arguments are attached before the transaction is committed, so the fragment can read
        // them once it is created.
        fragmentRecordDetailKt!!.arguments = args

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.record_detail_frame, fragmentRecordDetailKt!!)
            commit()
        }
    }

    override fun getLayoutResourceId(): Int
        = R.layout.activity_record_detail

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
                    TitleBaseKt.Type.LEFT -> finish()
                    else -> {}
                }
            }
        }
    }

    override fun getLeftBtnText(): String = "닫기"

    override fun getRightBtnText(): String? = null
}
