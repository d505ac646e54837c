package kr.co.zalnofen.attend.attendaca.view

import android.view.View
import android.widget.ListView
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentClassListKt
import kr.co.zalnofen.attend.stub.AcademyServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ClassAndNameTest : AppTestBase() {
    private fun classList(main: ActivityAttendKt): FragmentClassListKt {
        var picker: FragmentClassListKt? = null
        waitUntil("class list") {
            picker = main.supportFragmentManager.fragments.filterIsInstance<FragmentClassListKt>().firstOrNull()
            picker?.view != null
        }
        return picker!!
    }

    @Test
    fun aPickedClassGoesWithTheCheckAndTheFooterChecksOut() {
        login("2002", "admin2", "star2002")
        val main = launch<ActivityAttendKt>()
        type(main, "2101")
        val picker = classList(main)
        assertEquals("강하늘", picker.view!!.findViewById<TextView>(R.id.attend_class_list_title_text).text.toString())
        val list = picker.view!!.findViewById<ListView>(R.id.attend_class_list_listview)
        assertEquals("no footer before the check-in", 2, list.count)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        waitUntil("check with the class") { server.attendance().size == 1 }
        assertEquals("22", server.attendance().single().classId)

        type(main, "2101")
        val again = classList(main).view!!
        again.findViewById<View>(R.id.dialog_class_list_footer_layout).performClick()
        waitUntil("check-out") { server.attendance().size == 2 }
        assertEquals("Y", server.lastRequest(AcademyServer.CHECK_OK)["outmsg"])
    }

    @Test
    fun theNameDialogChecksInOnConfirmAndSendsNothingOnCancel() {
        login()
        AppStorageKt.saveAttendOpenName(true)
        val main = launch<ActivityAttendKt>()
        type(main, "1111")
        answerAlert(main, confirm = false)
        waitUntil("dialog closed") { main.supportFragmentManager.fragments.none { it is kr.co.zalnofen.attend.attendaca.view.fragment.FragmentAlertDialogKt } }
        assertEquals(0, server.requests(AcademyServer.CHECK_OK).size)

        type(main, "1111")
        answerAlert(main)
        waitUntil("check") { server.attendance().size == 1 }
        waitUntil("toast") { lastToast() == "홍길동 학생 카드 체크 되었습니다." }
        assertEquals(2, server.requests(AcademyServer.STUDENT_CHECK).size)
        assertEquals(1, server.requests(AcademyServer.CHECK_OK).size)
    }
}
