/*
 * Declares two callbacks: onConfirmClick hands over a possibly null model, and onCancelClick
 * carries no data.
 */
package kr.co.zalnofen.attend.attendaca.view.imp

import kr.co.zalnofen.attend.network.http.MyChasuClassList

interface OnChasuComfimClickListener {
    fun onConfirmClick(item: MyChasuClassList.HttpMyClassModel?)
    fun onCancelClick()
}
