/*
 * Declares a single callback through which a chosen MyChasuClassList.HttpMyClassModel reaches its
 * handler.
 */
package kr.co.zalnofen.attend.attendaca.view.imp

import kr.co.zalnofen.attend.network.http.MyChasuClassList

interface OnChasuClassClickListener {
    fun onItemClick(item: MyChasuClassList.HttpMyClassModel)
}
