/*
 * Checks that settings changed from the main screen's settings panel affect the next check and the
 * header. The tail text and return number are set in their own screens, shown in the main header,
 * and sent in the next CHECK_OK request. A destroyed main screen must ignore the header broadcast,
 * and the sound toggle must silence a check that still succeeds.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.widget.EditText
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityReturnSetKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityTailSetKt
import kr.co.zalnofen.attend.stub.AcademyServer
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import org.junit.Assert.assertNotEquals
import org.robolectric.Robolectric
import org.junit.Test

class SettingsTest : AppTestBase() {
    @Test
    fun tailTextAndReturnNumberSetInTheirScreensGoWithTheNextCheck() {
        login()
        val main = launch<ActivityAttendKt>()
        click(main, R.id.attend_setting_btn)

        click(main, R.id.attend_setting_tail_btn)
        val tail = follow<ActivityTailSetKt>()
        tail.findViewById<EditText>(R.id.tail_edit_text).setText("-수고했어요-")
        // Only the digits of the length label are compared; "-수고했어요-" is 7 characters (17 bytes in
        // UTF-8), so the label counts characters.
        assertEquals("7", tail.findViewById<TextView>(R.id.tail_length_text).text.toString().filter { it.isDigit() })
        click(tail, R.id.tail_save_btn)
        waitUntil("tail saved") { lastToast() == "꼬리말이 저장되었습니다." }

        click(main, R.id.attend_setting_return_number_btn)
        val ret = follow<ActivityReturnSetKt>()
        // Saving an empty number must be refused with a toast before any confirmation is asked.
        click(ret, R.id.ret_save_btn)
        waitUntil("empty number refused") { lastToast() == "회신번호를 입력하세요." }
        ret.findViewById<EditText>(R.id.ret_edit_text).setText("0299998888")
        click(ret, R.id.ret_save_btn)
        // A valid number is confirmed through an alert before it is saved.
        answerAlert(ret)
        waitUntil("number saved") { lastToast() == "회신번호가 저장되었습니다." }
        // The header must update while the main screen stays open, without a relaunch.
        waitUntil("header refreshed") { main.findViewById<TextView>(R.id.attend_ret_text).text.toString() == "0299998888" }
        assertEquals("-수고했어요-", main.findViewById<TextView>(R.id.attend_tail_text).text.toString())

        type(main, "1111")
        waitUntil("check sent") { server.requests(AcademyServer.CHECK_OK).isNotEmpty() }
        val sent = server.lastRequest(AcademyServer.CHECK_OK)
        // The next check request carries both saved values, as tail_msg and ret_num.
        assertEquals("-수고했어요-", sent["tail_msg"])
        assertEquals("0299998888", sent["ret_num"])
    }

    @Test
    fun aClosedMainScreenLetsGoOfItsHeaderReceiver() {
        login()
        // setup then destroy, so the activity is already destroyed when the broadcast is sent.
        val main = Robolectric.buildActivity(ActivityAttendKt::class.java).setup().destroy().get()
        AppStorageKt.saveReturnNumber("0299998888")
        // This is the event that refreshes attend_ret_text; a receiver still registered would
        // write the new number into the destroyed screen's view.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent(ActivityAttendKt.ACTION_RETURN_TEXT_CHANGED))
        waitUntil("the broadcast delivered") { true }
        assertNotEquals("0299998888", main.findViewById<TextView>(R.id.attend_ret_text).text.toString())
    }

    @Test
    fun theSoundToggleOffLeavesTheCheckSilent() {
        login()
        val main = launch<ActivityAttendKt>()
        click(main, R.id.attend_setting_btn)
        // One click must switch sound off; sounds counts the sounds played during the test.
        click(main, R.id.attend_setting_sound_toggle)
        type(main, "3333")
        waitUntil("check toast") { lastToast() == "이영희 학생 카드 체크 되었습니다." }
        waitUntil("record written") { records().single().status == "ok" }
        // The check is still toasted and recorded; only the sound count must stay at zero.
        assertEquals(0, sounds)
    }
}
