/*
 * Tests the per-student class picker, the name confirmation dialog, and whether popup fragments
 * can be rebuilt. classList polls the fragment manager until a FragmentClassListKt with a view
 * exists, then returns it so the tests can read its list.
 */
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
import android.support.v4.app.Fragment
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentChasuClassListKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentChasuConfirmKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentSmsSelectKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentTemperatureCheck
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentTemperatureCheck2
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class ClassAndNameTest : AppTestBase() {
    private fun classList(main: ActivityAttendKt): FragmentClassListKt {
        var picker: FragmentClassListKt? = null
        waitUntil("class list") {
            // The assignment happens inside the condition, so the fragment found on the last poll
            // is the one returned.
            picker = main.supportFragmentManager.fragments.filterIsInstance<FragmentClassListKt>().firstOrNull()
            picker?.view != null
        }
        return picker!!
    }

    @Test
    fun aPickedClassGoesWithTheCheckAndTheFooterChecksOut() {
        login("2002", "admin2", "star2002")
        // Built through a controller kept in screen, so the test can later drive the lifecycle by
        // hand.
        val screen = Robolectric.buildActivity(ActivityAttendKt::class.java).setup()
        val main = screen.get()
        type(main, "2101")
        val picker = classList(main)
        assertEquals("강하늘", picker.view!!.findViewById<TextView>(R.id.attend_class_list_title_text).text.toString())
        val list = picker.view!!.findViewById<ListView>(R.id.attend_class_list_listview)
        // The count includes footers, so 2 means two class rows and no footer.
        assertEquals("no footer before the check-in", 2, list.count)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        waitUntil("check with the class") { server.attendance().size == 1 }
        // The second row's class id, 22, is sent with the check.
        assertEquals("22", server.attendance().single().classId)

        type(main, "2101")
        val again = classList(main).view!!
        // The picker stays open across a stop and restart of the screen. Afterwards exactly one
        // footer is expected, so coming back must not add a second.
        screen.pause().stop().restart().start().resume()
        assertEquals("one footer after coming back", 1, again.findViewById<ListView>(R.id.attend_class_list_listview).footerViewsCount)
        again.findViewById<View>(R.id.dialog_class_list_footer_layout).performClick()
        waitUntil("check-out") { server.attendance().size == 2 }
        // The footer sends a check with outmsg Y as the second attendance entry.
        assertEquals("Y", server.lastRequest(AcademyServer.CHECK_OK)["outmsg"])
    }

    @Test
    fun aPickerShownWhileTheScreenIsRebuiltClosesAndTheNextCheckAsksAgain() {
        login("2002", "admin2", "star2002")
        val screen = Robolectric.buildActivity(ActivityAttendKt::class.java).setup()
        type(screen.get(), "2101")
        classList(screen.get())
        // Recreating the screen while the picker is shown is expected to remove the picker rather
        // than have it restored.
        screen.recreate()
        waitUntil("old picker gone") { screen.get().supportFragmentManager.fragments.none { it is FragmentClassListKt } }
        type(screen.get(), "2101")
        // The new picker shows the same two rows, so it works without any state from the old one.
        assertEquals(2, classList(screen.get()).view!!.findViewById<ListView>(R.id.attend_class_list_listview).count)
    }

    @Test
    fun everyPopupTheSystemMayRebuildCanBeMadeAgain() {
        for (popup in listOf(FragmentClassListKt::class, FragmentChasuClassListKt::class, FragmentChasuConfirmKt::class,
                FragmentSmsSelectKt::class, FragmentTemperatureCheck::class, FragmentTemperatureCheck2::class)) {
            // Fragment.instantiate builds the class by reflection through its public no-argument
            // constructor, as the system does when restoring fragments; any class without one
            // throws here.
            assertEquals(popup.java, Fragment.instantiate(RuntimeEnvironment.getApplication(), popup.java.name).javaClass)
        }
    }

    @Test
    fun theNameDialogChecksInOnConfirmAndSendsNothingOnCancel() {
        login()
        // Turns on the name dialog, which is shown before each keypad check.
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
        // There are two student lookups, one for each entry including the cancelled one, but only
        // the confirmed entry sends a check.
        assertEquals(2, server.requests(AcademyServer.STUDENT_CHECK).size)
        assertEquals(1, server.requests(AcademyServer.CHECK_OK).size)
    }
}
