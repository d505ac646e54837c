package kr.co.zalnofen.attend.attendaca.view.base.impl

/**
 * 액티비티에서 강제 구현해야할 메소드 정의
 */
interface ActivityImplKt{
    /**
     * Layout resource id that each implementing activity must provide, alongside initializeView.
     */
    fun getLayoutResourceId(): Int
    fun initializeView()
}
