/*
 * Covers chasu mode from the attendance screen. The tests switch it on through the drawer, choose
 * a class through the class selection screen, check a student into the chosen class, and check in
 * a student of another class. The mode flag and the chosen class live in AppStorageKt, which the
 * tests either set directly or read back. The test server records what each check sent.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityQRcodeKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivitySelectClassKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentChasuClassListKt
import kr.co.zalnofen.attend.stub.AcademyServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ChasuTest : AppTestBase() {
    @Test
    fun theDrawerToggleTurnsTheModeOnAfterAsking() {
        login()
        val main = launch<ActivityAttendKt>()
        click(main, R.id.attend_setting_btn)
        click(main, R.id.attend_setting_chasu_toggle)
        // The toggle does not switch the mode by itself; it first opens a confirm dialog, and the
        // mode flag only turns on after the positive button.
        waitUntil("confirm dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("mode on") { AppStorageKt.isAttendChasuSetEnable }
        waitUntil("chasu header") { main.findViewById<View>(R.id.attend_chasu_info_layout).visibility == View.VISIBLE }
        // With the mode on and no class chosen, the header shows the no-class text.
        assertEquals("현재 선택된 회차반이 없습니다.", main.findViewById<TextView>(R.id.attend_chasu_info_class_text).text.toString())

        type(main, "1111")
        waitUntil("class asked for") { lastToast() == "회차반을 선택해주세요." }
        // With no class chosen, the number is refused locally, so the server sees no QR_CHECK_OK
        // request.
        assertEquals(0, server.requests(AcademyServer.QR_CHECK_OK).size)
    }

    @Test
    fun aClassChosenThroughTheSearchTabIsStoredAndShown() {
        login()
        AppStorageKt.saveAttendChasuSetEnable(true)
        withCamera()
        val qr = launch<ActivityQRcodeKt>()
        click(qr, R.id.qrcode_select_class_btn)
        // The started activity is peeked rather than taken, so its request code stays available
        // for receiveResult below.
        val asked = shadowOf(qr).peekNextStartedActivityForResult()
        val select = follow<ActivitySelectClassKt>()
        val recycler = select.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("classes loaded") { (recycler.adapter?.itemCount ?: 0) > 1 }
        select.findViewById<EditText>(R.id.sms_saved_search_edit_text).setText("2회차")
        // This is asserted without waiting, so the search text must filter the list at once, down
        // to a single row.
        assertEquals(1, recycler.adapter!!.itemCount)
        row(recycler, 0).performClick()
        assertTrue(select.isFinishing)
        // Robolectric does not hand results between activities, so the selection screen's result
        // code and intent are delivered to the QR screen by hand.
        shadowOf(qr).receiveResult(asked.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        assertEquals(102, AppStorageKt.acaChasuClass!!.classId)
        val main = launch<ActivityAttendKt>()
        // A freshly launched attendance screen reads the stored class, which shows the choice
        // persists beyond the QR screen.
        assertEquals("수학 2회차 (화목)", main.findViewById<TextView>(R.id.attend_chasu_info_class_text).text.toString())
    }

    @Test
    fun aCheckInTheChosenClassThenAgainIsAlreadyDone() {
        login()
        AppStorageKt.saveAttendChasuSetEnable(true)
        chooseClass(101, "수학 1회차 (월수)")
        val main = launch<ActivityAttendKt>()
        type(main, "1111")
        waitUntil("check toast") { lastToast() == "홍길동 학생 카드 체크 되었습니다." }
        // The chosen class id travels with the check as class_id.
        assertEquals("101", server.lastRequest(AcademyServer.QR_CHECK_OK)["class_id"])
        waitUntil("record written") { records().single().status == "ok" }
        type(main, "1111")
        waitUntil("already toast") { lastToast() == "홍길동 학생 이미 처리 되었습니다." }
        // The second entry is answered as already done, and no attendance is added on the server.
        assertEquals(1, server.attendance().size)
    }

    @Test
    fun aStudentOfAnotherClassPicksTheMakeUpClass() {
        login()
        AppStorageKt.saveAttendChasuSetEnable(true)
        chooseClass(101, "수학 1회차 (월수)")
        val main = launch<ActivityAttendKt>()
        type(main, "2222")
        var picker: FragmentChasuClassListKt? = null
        waitUntil("make-up picker") {
            picker = main.supportFragmentManager.fragments.filterIsInstance<FragmentChasuClassListKt>().firstOrNull()
            picker?.view != null
        }
        val list = picker!!.view!!.findViewById<ListView>(R.id.attend_class_list_listview)
        assertEquals(2, list.count)
        // Calling performItemClick with the row's own view, position 1 and id 1 simulates a tap on
        // the second row.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        waitUntil("make-up check") { server.attendance().size == 1 }
        val attended = server.attendance().single()
        assertEquals("101", attended.classId)
        // The check goes under the chosen class 101 and keeps 103 as the original class id.
        assertEquals("103", attended.oriClassId)
    }
}
