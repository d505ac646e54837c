package kr.co.zalnofen.attend.attendaca.view.base.impl

import kr.co.zalnofen.attend.attendaca.view.base.TitleBaseKt

interface TitleImplKt {

    /**
     * Image choice for a title-bar side button, with NONE as an option.
     */
    enum class SideButtonImgeType {
        BACK, ADD, CONFIRM, MENU, NONE, REFRESH
    }

    val leftBtnType: SideButtonImgeType
    val rightBtnType: SideButtonImgeType
    val leftBtnText: String
    val rightBtnText: String
    val onTitleClickListener: TitleBaseKt.onTitleClickListener

}
