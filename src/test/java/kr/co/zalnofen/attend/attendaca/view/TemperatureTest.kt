/*
 * Checks the temperature step that can follow a check. With the setting on, a keypad popup opens
 * in attend_temperature_frame, and the value entered is stored against that check's id, after
 * which the popup is removed. With the setting off, no popup appears and the temperature show/hide
 * endpoint is never called.
 */
package kr.co.zalnofen.attend.attendaca.view

import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentTemperatureCheck
import kr.co.zalnofen.attend.stub.AcademyServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TemperatureTest : AppTestBase() {
    /**
     * Returns null when no such fragment is in the frame, which lets the tests show the popup
     * closed or never opened.
     */
    private fun popup(main: ActivityAttendKt) = main.supportFragmentManager.findFragmentById(R.id.attend_temperature_frame) as FragmentTemperatureCheck?

    @Test
    fun aCheckAsksForTheTemperatureAndStoresItAgainstThatCheck() {
        login()
        AppStorageKt.saveTemperatureCheck(true)
        val main = launch<ActivityAttendKt>()
        type(main, "1111")
        waitUntil("temperature popup") { popup(main)?.view != null }
        val view = popup(main)!!.view!!
        // Presses 9, delete, 6, 5 and commit in that order; the stored value must come out as
        // 36.5.
        for (key in intArrayOf(R.id.temperature_keyboard_9, R.id.temperature_keyboard_delete, R.id.temperature_keyboard_6, R.id.temperature_keyboard_5, R.id.temperature_keyboard_commit)) {
            view.findViewById<android.view.View>(key).performClick()
        }
        waitUntil("saved toast") { lastToast() == "홍길동 학생 체온 저장 되었습니다." }
        // single() requires exactly one attendance row, and its checkId is the key under which the
        // temperature must be stored.
        val checkId = server.attendance().single().checkId
        assertEquals("36.5", server.temperatures()[checkId])
        assertNull(popup(main))
    }

    @Test
    fun withTheSettingOffNothingIsAsked() {
        login()
        val main = launch<ActivityAttendKt>()
        type(main, "1111")
        waitUntil("check toast") { lastToast() == "홍길동 학생 카드 체크 되었습니다." }
        // No call to the temperature show/hide endpoint may be made.
        assertEquals(0, server.requests(AcademyServer.TEMP_SHOW_HIDE).size)
        assertNull(popup(main))
    }
}
