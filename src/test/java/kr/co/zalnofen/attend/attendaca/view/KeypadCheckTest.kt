/*
 * Tests the keypad check-in on the attendance screen. A known number is sent, answered, written
 * into the local record and listed. An unknown number, an empty commit and an unreachable server
 * each have their own outcome. Result dialogs kept in ToastUtilKt.dialogs close together on a
 * single tap.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.widget.ListView
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import android.view.ViewGroup
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityLoginKt
import kr.co.zalnofen.attend.stub.AcademyServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KeypadCheckTest : AppTestBase() {
    private fun frontList(main: ActivityAttendKt) = main.findViewById<ListView>(R.id.attend_listview)

    @Test
    fun aKnownNumberIsCheckedInStoredAndListed() {
        login()
        val main = launch<ActivityAttendKt>()
        click(main, R.id.attend_keyboard_9)
        // Typing 9 and then deleting it must leave an empty entry, which check_num being exactly
        // 1111 confirms below.
        click(main, R.id.attend_keyboard_delete)
        type(main, "1111")
        waitUntil("check toast") { lastToast() == "홍길동 학생 카드 체크 되었습니다." }
        val sent = server.lastRequest(AcademyServer.CHECK_OK)
        assertEquals("1111", sent["check_num"])
        // db_name is the one the login answer carried.
        assertEquals("C", sent["check_num_type"])
        assertEquals("aca_hanbit", sent["db_name"])
        waitUntil("the record written back") { records().singleOrNull()?.status == "ok" }
        val record = records().single()
        assertEquals("홍길동", record.checkName)
        assertEquals("100", record.v_pass)
        // The record keeps the raw server answer, and its check_id must match the attendance the
        // server created.
        assertEquals(server.attendance().single().checkId, com.google.gson.JsonParser().parse(record.responseJson).asJsonObject["check_id"].asString)
        assertTrue("check sound", sounds > 0)
        assertEquals(1, frontList(main).adapter.count)
        // The entry field is cleared after a check.
        assertEquals("", main.findViewById<TextView>(R.id.attend_number).text.toString())

        val again = launch<ActivityAttendKt>()
        // A new screen loads its list from the stored records, so the row persists.
        waitUntil("the row stays after the list reloads") { frontList(again).adapter?.count == 1 }
    }

    @Test
    fun aTapOnAResultDialogClosesAndLetsGoOfEveryShownDialog() {
        val screen = launch<ActivityLoginKt>()
        ToastUtilKt.showCustomDialog("홍길동 학생 카드 체크 되었습니다.", R.color.toastColorGreen, screen)
        ToastUtilKt.showCustomDialog("이영희 학생 카드 체크 되었습니다.", R.color.toastColorGreen, screen)
        waitUntil("two dialogs") { ToastUtilKt.dialogs.size == 2 }
        val shown = ToastUtilKt.dialogs.toList()
        // The test taps the content view of the second dialog and expects the first one to close
        // as well.
        shown[1].findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertTrue(shown.none { it.isShowing })
        assertEquals(0, ToastUtilKt.dialogs.size)
    }

    @Test
    fun anUnknownNumberGetsTheRedToastAndNoRow() {
        login()
        val main = launch<ActivityAttendKt>()
        type(main, "8888")
        waitUntil("no toast") { lastToast() == "미등록된 카드 번호입니다." }
        // Even a refused number is stored, with status no.
        waitUntil("the answer in the record") { records().single().status == "no" }
        assertEquals(0, server.attendance().size)
    }

    @Test
    fun anEmptyCommitSendsNothing() {
        login()
        val main = launch<ActivityAttendKt>()
        click(main, R.id.attend_keyboard_commit)
        waitUntil("idle") { true }
        // Both counts must be zero: nothing sent and nothing stored.
        assertEquals(0, server.requests(AcademyServer.CHECK_OK).size + records().size)
    }

    @Test
    fun aStoppedServerGivesTheNetworkErrorAndKeepsItInTheRecord() {
        login()
        val main = launch<ActivityAttendKt>()
        val closed = java.net.ServerSocket(0).use { it.localPort }
        System.setProperty("attend.server", "http://127.0.0.1:$closed")
        type(main, "1111")
        // The exception text ends up in responseJson, so the failed attempt stays visible in the
        // record.
        waitUntil("error stored") { records().singleOrNull()?.responseJson?.contains("ConnectException") == true }
        assertTrue(lastToast() != null)
        assertTrue("network sound", sounds > 0)
    }
}
