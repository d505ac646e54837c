/*
 * Tests login, logout, the splash screen's version check, and the day timing of the attendance
 * screen. typeLogin fills in the academy number, id and password with auto-login ticked, then
 * presses login. Each test then follows the next screen or reads what AppStorageKt kept.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.widget.CheckBox
import android.widget.EditText
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityLoginKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivitySplashKt
import kr.co.zalnofen.attend.stub.AcademyServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar
import java.util.Date

class LoginTest : AppTestBase() {
    private fun typeLogin(pass: String): ActivityLoginKt {
        val login = launch<ActivityLoginKt>()
        login.findViewById<EditText>(R.id.attend_login_aca_number).setText("1001")
        login.findViewById<EditText>(R.id.attend_login_id).setText("teacher1")
        login.findViewById<EditText>(R.id.attend_login_password).setText(pass)
        login.findViewById<CheckBox>(R.id.attend_login_auto_check).isChecked = true
        click(login, R.id.attend_login_btn)
        return login
    }

    @Test
    fun rightCredentialsOpenTheMainScreenAndAreStored() {
        typeLogin("pass1234")
        follow<ActivityAttendKt>()
        assertEquals("1001", AppStorageKt.acaNum)
        assertTrue(AppStorageKt.acaLoginAuto)
        // pid comes from the login answer stored as acaLoginInfo.
        assertEquals("7001", AppStorageKt.acaLoginInfo!!.pid)
    }

    @Test
    fun wrongPasswordShowsThe102MessageAndStoresNothing() {
        typeLogin("wrong")
        waitUntil("102 toast") { lastToast()?.startsWith("입력하신 로그인 정보가 확인되지 않습니다.") == true }
        // A refused login leaves no login info behind.
        assertNull(AppStorageKt.acaLoginInfo)
    }

    @Test
    fun emptyPasswordAsksForItAndSendsNothing() {
        typeLogin("")
        waitUntil("toast") { lastToast() == "비밀번호를 입력하세요." }
        // The empty password is caught before any request is made.
        assertEquals(0, server.requests(AcademyServer.LOGIN).size)
    }

    @Test
    fun logoutConfirmReturnsToLoginAndTheNextStartDoesNotLogIn() {
        login()
        val main = launch<ActivityAttendKt>()
        click(main, R.id.attend_setting_btn)
        click(main, R.id.attend_setting_logout_btn)
        answerAlert(main)
        follow<ActivityLoginKt>()
        assertFalse(AppStorageKt.acaLoginAuto)
        assertNull(AppStorageKt.acaPassWord)
        // Logout clears the auto flag and the password but keeps the academy number for the next
        // login form.
        assertEquals("1001", AppStorageKt.acaNum)

        launch<ActivitySplashKt>()
        follow<ActivityLoginKt>()
        // Only one LOGIN request is expected in total, because with auto-login off the splash goes
        // to the login form without sending another.
        assertEquals(1, server.requests(AcademyServer.LOGIN).size)
    }

    @Test
    fun aServerVersionWithAnotherMinorPartAsksForTheRequiredUpdate() {
        // 1.1.0 differs in the minor part, which checkVersion answers with 2, meaning the required
        // update.
        server.setAndroidVersion("1.1.0")
        launch<ActivitySplashKt>()
        waitUntil("update dialog") { ShadowAlertDialog.getLatestDialog() != null }
        val dialog = ShadowAlertDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(org.robolectric.Shadows.shadowOf(dialog).message.toString().contains("1.1.0"))
        // The update dialog must offer a negative button.
        assertFalse(dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE) == null)
    }

    /**
     * Returns today's date at the given time of day, in the default time zone.
     */
    private fun at(hour: Int, minute: Int, second: Int, milli: Int): Date = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, second); set(Calendar.MILLISECOND, milli)
    }.time

    @Test
    fun theDayRollsOverAt4AndTheSilentLoginRunsInTheSecondBefore6() {
        login()
        val main = launch<ActivityAttendKt>()
        // Clears the stored start, so no day start is stored when the checks below begin.
        AppStorageKt.saveAttendStartTime(null)
        assertFalse("before 04:00 the day began yesterday", main.isInitial(at(3, 59, 59, 0)))
        assertTrue("the first tick after 04:00 starts a new day", main.isInitial(at(4, 0, 1, 0)))
        // These calls share stored state and must run in this order: 04:00:01 records the new day,
        // so 04:00:02 on the same day returns false.
        assertFalse("once per day", main.isInitial(at(4, 0, 2, 0)))

        val sixOClock = at(6, 0, 0, 0)
        assertTrue(main.isReLogin(sixOClock))
        // isReLogin is true at exactly 06:00:00.000 and false one second either side.
        assertFalse(main.isReLogin(Date(sixOClock.time - 1000)))
        assertFalse(main.isReLogin(Date(sixOClock.time + 1000)))
    }
}
