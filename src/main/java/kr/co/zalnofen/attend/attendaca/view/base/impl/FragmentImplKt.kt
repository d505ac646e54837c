package kr.co.zalnofen.attend.attendaca.view.base.impl

import android.view.View

/**
 * 프래그먼트에서 강제 구현해야할 메소드 정의
 */
interface FragmentImplKt {
    /**
     * Layout resource id that each implementing fragment must provide, alongside initializeView.
     */
    fun getLayoutResourceId(): Int
    fun initializeView(container: View)
}
