/*
 * Declares what a titled screen supplies to its title bar: a button image type and optional text
 * for each side, plus an optional title click listener.
 */
package kr.co.zalnofen.attend.attendaca.view.base.impl

import kr.co.zalnofen.attend.attendaca.view.base.TitleBaseKt

interface TitleImplKt {

    enum class SideButtonImgeType {
        BACK, ADD, CONFIRM, MENU, NONE, REFRESH
    }

    fun getLeftBtnType(): SideButtonImgeType
    fun getRightBtnType(): SideButtonImgeType
    fun getLeftBtnText(): String?
    fun getRightBtnText(): String?
    fun getOnTitleClickListener(): TitleBaseKt.onTitleClickListener?

}
