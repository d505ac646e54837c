/*
 * Covers the check history screen. Its background load must tolerate the screen being destroyed
 * first. The screen groups checks by day with a per-day count, opens a detail screen for each
 * check, and uploads the local SQLite database to the server once the send dialog is confirmed.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.Manifest
import android.content.DialogInterface
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityRecordDetailKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityRecordKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

class RecordHistoryTest : AppTestBase() {
    /**
     * Freezes the io scheduler, destroys the screen, then releases the queued load and requires
     * that no undeliverable RxJava error appears.
     */
    @Test
    fun aHistoryClosedBeforeItsRecordsLoadIsLeftAlone() {
        login()
        // held collects io-scheduler tasks instead of running them, so the screen's load stays
        // pending until the test releases it.
        val held = ArrayList<Runnable>()
        val errors = ArrayList<Throwable>()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { held.add(it) } }
        // Errors RxJava cannot deliver to a subscriber are collected here rather than thrown.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            // The full lifecycle runs through to destroy while the load is still queued.
            Robolectric.buildActivity(ActivityRecordKt::class.java).setup().pause().stop().destroy()
            // Proves a background load was started at all; without this the test could pass with
            // nothing to check.
            assertTrue(held.isNotEmpty())
            // Each queued task runs off the main thread, as on a real io thread, after the screen
            // is gone.
            held.forEach { offMain(it::run) }
            // The condition is always true; as its label says, the call is there for the
            // main-thread work to run before errors are inspected.
            waitUntil("the main thread idle") { true }
        } finally {
            // reset restores the default schedulers and error handler even when an assertion above
            // fails, so later tests are not affected.
            RxJavaPlugins.reset()
        }
        assertEquals(emptyList<Throwable>(), errors)
    }

    /**
     * Reads the detail screen as title-to-content pairs, one for each child row; associate keeps
     * only the last row if two titles repeat.
     */
    private fun detailRows(detail: ActivityRecordDetailKt): Map<String, String> {
        val layout = detail.findViewById<LinearLayout>(R.id.record_detial_main_layout)
        return (0 until layout.childCount).map { layout.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.record_detail_title).text.toString() to it.findViewById<TextView>(R.id.record_detail_content).text.toString()
        }
    }

    @Test
    fun theHistoryShowsTodaysChecksWithTheirDetailAndIsSentToTheOffice() {
        login()
        val main = launch<ActivityAttendKt>()
        // Each wait expects exactly i + 1 records, all with a status, before the next number is
        // typed, so no two checks overlap.
        for ((i, number) in listOf("1111", "3333", "8888").withIndex()) {
            type(main, number)
            waitUntil("check $number") { records().size == i + 1 && records().all { it.status != null } }
        }
        click(main, R.id.attend_setting_btn)
        click(main, R.id.attend_setting_record_layout)
        val history = follow<ActivityRecordKt>()
        val list = history.findViewById<ExpandableListView>(R.id.expandableListView)
        // The history must show seven day groups, with group 0 being today.
        waitUntil("seven days loaded") { list.expandableListAdapter?.groupCount == 7 }
        val header = list.expandableListAdapter.getGroupView(0, true, null, list).findViewById<TextView>(R.id.listTitle)
        assertEquals("${SimpleDateFormat("yyyy-MM-dd").format(Date())} (3건)", header.text.toString())

        list.expandGroup(0)
        // With group 0 expanded, flat position 0 is its header and 1 is its first child; that
        // child must be 8888, the last number typed, so the newest check comes first.
        list.performItemClick(null, 1, 0)
        val detail = follow<ActivityRecordDetailKt>()
        val rows = detailRows(detail)
        assertEquals("8888", rows["출결 번호"])
        assertEquals("실패", rows["상태"])

        // Write-storage permission is granted before the send flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(history, R.id.view_title_right_view)
        waitUntil("send dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("upload") { server.uploads().isNotEmpty() }
        val upload = server.uploads().single()
        assertEquals("uploadFile", upload.fieldName)
        assertTrue(upload.fileName.startsWith("ATTEND_DB_"))
        // The first 15 bytes must be the SQLite header text, so the upload is the raw database
        // file.
        assertEquals("SQLite format 3", String(upload.bytes(), 0, 15))
    }
}
