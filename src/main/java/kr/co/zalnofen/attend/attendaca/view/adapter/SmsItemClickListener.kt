/*
 * Callbacks that AdapterSmsListKt invokes with a row's bound position and item; onItemClick fires
 * only outside edit mode.
 */
package kr.co.zalnofen.attend.attendaca.view.adapter

import kr.co.zalnofen.attend.attendaca.model.SmsSetModel

interface SmsItemClickListener {

    fun onItemClick(position: Int, item: SmsSetModel)

    fun upClick(position: Int, item:SmsSetModel)

    fun downClick(position: Int, item:SmsSetModel)

    fun delClick(position: Int, item:SmsSetModel)
}
