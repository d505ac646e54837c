/*
 * Callback contract for a class list: one call for a tapped class item, one for a footer tap.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt

interface OnClassClickListener {

    fun onItemClick(item: HttpAttendClassListKt.HttpClassInfo)
    fun OnFooterClick()
}
