/*
 * Checks the two lists of today's checks on the main screen. checkIn() types numbers one at a
 * time. serverList() opens the record dialog and returns its list. The staff filter toggle must
 * shrink the dialog list, and the front list can be hidden, shown again, and cleared while the
 * stored records stay.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.view.View
import android.widget.ListView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class TodayListTest : AppTestBase() {
    /**
     * Before typing the next number, each check must add exactly one server attendance row and
     * leave every local record answered.
     */
    private fun checkIn(main: ActivityAttendKt, vararg numbers: String) {
        for (number in numbers) {
            val before = server.attendance().size
            type(main, number)
            waitUntil("check of $number") { server.attendance().size == before + 1 && records().all { it.status != null } }
        }
    }

    private fun serverList(main: ActivityAttendKt): ListView {
        // Keeps the dialog shown before the click, so the wait can tell a new list dialog from an
        // old one.
        val shown = ShadowDialog.getLatestDialog()
        click(main, R.id.attend_record_btn)
        // !== compares identity, so a new dialog object must appear and be showing.
        waitUntil("list dialog") { ShadowDialog.getLatestDialog() !== shown && ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById(R.id.attend_all_listview)
    }

    @Test
    fun theRecordButtonListsTodaysChecksWithStaffFiltered() {
        login()
        val main = launch<ActivityAttendKt>()
        checkIn(main, "1111", "2222", "9001")
        assertEquals(3, serverList(main).adapter.count)
        ShadowDialog.getLatestDialog().dismiss()
        click(main, R.id.attend_setting_btn)
        click(main, R.id.attend_setting_all_filter_toggle)
        // 9001 is a staff number; with the filter on it is left out, so the count drops from 3 to
        // 2.
        assertEquals("staff left out", 2, serverList(main).adapter.count)
    }

    @Test
    fun theFrontListIsShownHiddenAndClearedWhileTheRecordsStay() {
        login()
        val main = launch<ActivityAttendKt>()
        checkIn(main, "1111", "2222")
        val list = main.findViewById<ListView>(R.id.attend_listview)
        waitUntil("two rows") { list.adapter.count == 2 }
        click(main, R.id.attend_setting_btn)

        click(main, R.id.attend_setting_attend_open_toggle)
        // The toggle hides the front list with INVISIBLE, which keeps its space, and a second
        // click shows it again.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.attend_front_list_layout).visibility)
        click(main, R.id.attend_setting_attend_open_toggle)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.attend_front_list_layout).visibility)

        // Real time passes, just over a second, before the reset is clicked.
        Thread.sleep(1100)
        click(main, R.id.attend_setting_attend_reset_btn)
        answerAlert(main)
        waitUntil("front list cleared") { main.findViewById<View>(R.id.attend_list_empty_layout).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
        // Clearing empties only the front list (now GONE, with the empty layout shown); both
        // stored records remain.
        assertEquals(2, records().size)
    }
}
