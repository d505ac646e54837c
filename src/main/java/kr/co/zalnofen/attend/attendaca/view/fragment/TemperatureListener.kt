/*
 * Reports either a close request or the picked temperature text with its attendance result and
 * date.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import java.util.Date

import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt

interface TemperatureListener {
    fun closeTemperatureFragment()
    fun temperatureCheck(attendResult: HttpAttendCheckKt, temperature: String, inputDate: Date)
}
