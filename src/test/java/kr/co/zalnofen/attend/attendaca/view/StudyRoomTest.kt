/*
 * Covers study-room messages. After a number is typed, a template popup names the student, and the
 * chosen template is sent as a study-room event with the name and time filled in. The server's
 * answer code, 201 or 502, is stored as the record's status. pickTemplate() polls for the popup,
 * checks the name, then clicks a row.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentSmsSelectKt
import kr.co.zalnofen.attend.stub.AcademyServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date

class StudyRoomTest : AppTestBase() {
    private fun pickTemplate(main: ActivityAttendKt, name: String, position: Int) {
        // A var, because the predicate below assigns it on each poll.
        var popup: FragmentSmsSelectKt? = null
        waitUntil("template popup") {
            popup = main.supportFragmentManager.findFragmentById(R.id.attend_sms_select_frame) as FragmentSmsSelectKt?
            popup?.view != null
        }
        assertEquals(name, popup!!.view!!.findViewById<TextView>(R.id.sms_select_student_name).text.toString())
        val grid = popup!!.view!!.findViewById<RecyclerView>(R.id.sms_select_recyclerview)
        // position picks the template row; 0 is the first template in the grid.
        row(grid, position).performClick()
    }

    @Test
    fun aPickedTemplateIsSentWithTheNameAndTimeAndListed() {
        login()
        AppStorageKt.saveAttendSmsSetEnable(true)
        val main = launch<ActivityAttendKt>()
        type(main, "1111")
        pickTemplate(main, "홍길동", 0)
        waitUntil("text sent") { server.studyRoomEvents().isNotEmpty() }
        val sent = server.studyRoomEvents().single()
        // The text fills in the student's name and the current HH:mm.
        assertEquals("홍길동 학생이 ${SimpleDateFormat("HH:mm").format(Date())} 에 등원하였습니다.", sent.smsMsg)
        assertEquals("등원", sent.btnStatus)
        assertEquals("Y", sent.attendYN)
        // The stub's 201 answer becomes the local record's status.
        waitUntil("record answered") { records().single().status == "201" }
        waitUntil("row in the front list") { main.findViewById<ListView>(R.id.attend_listview).adapter?.count == 1 }
        // At least one sound must play for the sent message.
        assertTrue(sounds > 0)
    }

    @Test
    fun aStudentUnknownToTheStudyRoomIsAnswered502() {
        login()
        AppStorageKt.saveAttendSmsSetEnable(true)
        val main = launch<ActivityAttendKt>()
        // 5555 belongs to someone outside the study room, so the server answers 502; the toast
        // shows this, and the code is kept as the record's status.
        type(main, "5555")
        pickTemplate(main, "최유리", 1)
        waitUntil("502 message") { lastToast() == "등록된 정보가 없습니다." }
        assertEquals("502", records().single().status)
    }
}
