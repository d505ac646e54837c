/*
 * Tests the PIN that guards the drawer settings: setting it from the drawer, unlocking with it,
 * three wrong tries, and clearing it. pin presses pad keys found by their view tags.
 * openSettingsWith presses settings, enters digits on the PIN screen, and hands the screen's
 * result back to the attendance screen when it finishes.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.app.Activity
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityPwSetKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PinTest : AppTestBase() {
    private fun pin(screen: ActivityPwSetKt, digits: String) {
        val root = screen.window.decorView
        // Each character must match a key's tag; a missing tag gives a null view, and the click
        // then throws.
        digits.forEach { root.findViewWithTag<View>(it.toString()).performClick() }
        waitUntil("pad handled") { true }
    }

    private fun subText(screen: ActivityPwSetKt) = screen.findViewById<TextView>(R.id.password_sub_text).text.toString()

    /** Nothing draws under Robolectric, so the drawer's slide is stepped here. */
    private fun drawerOpen(main: ActivityAttendKt): Boolean {
        val layout = main.findViewById<DrawerLayout>(R.id.attend_drawer_layout)
        layout.computeScroll()
        return layout.isDrawerOpen(main.findViewById<View>(R.id.attend_drawer))
    }

    /** Presses the settings button with a PIN set, and types [digits] on the screen that asks for it. */
    private fun openSettingsWith(main: ActivityAttendKt, digits: String): ActivityPwSetKt {
        click(main, R.id.attend_setting_btn)
        // Peeked so the recorded request stays available for receiveResult.
        val asked = shadowOf(main).peekNextStartedActivityForResult()
        val screen = follow<ActivityPwSetKt>()
        pin(screen, digits)
        // Only a finished PIN screen has a result, and Robolectric does not pass it back by
        // itself.
        if (screen.isFinishing) shadowOf(main).receiveResult(asked.intent, shadowOf(screen).resultCode, null)
        return screen
    }

    @Test
    fun aPinSetInTheDrawerIsAskedBeforeTheSettingsOpen() {
        login()
        val main = launch<ActivityAttendKt>()
        click(main, R.id.attend_setting_btn)
        click(main, R.id.attend_setting_password_set_toggle)
        val setting = follow<ActivityPwSetKt>()
        // The sequence also presses the c and b keys. Since 1234 later unlocks the settings, the
        // first entry must end up as 1234.
        pin(setting, "1c12b234")
        waitUntil("asked again") { subText(setting) == "암호를 재입력 해주세요." }
        pin(setting, "1234")
        // A matching second entry finishes the screen and stores the PIN.
        assertTrue(setting.isFinishing)
        assertTrue(AppStorageKt.isPasswordSet)
        waitUntil("saved toast") { lastToast() == "암호가 저장되었습니다." }

        val again = launch<ActivityAttendKt>()
        openSettingsWith(again, "1234")
        waitUntil("drawer open") { drawerOpen(again) }
    }

    @Test
    fun threeWrongPinsEndTheScreenWithoutOpeningTheSettings() {
        login()
        // Stores PIN 1234 directly in the bracketed list form. cancellingThePinClearsIt unlocks
        // with 1234 after the same call, which shows the screen reads this form.
        AppStorageKt.savePassword("[1, 2, 3, 4]")
        AppStorageKt.savePasswordSet(true)
        val main = launch<ActivityAttendKt>()
        click(main, R.id.attend_setting_btn)
        val asked = shadowOf(main).peekNextStartedActivityForResult()
        val screen = follow<ActivityPwSetKt>()
        pin(screen, "0000")
        waitUntil("wrong toast") { lastToast() == "암호가 틀렸습니다." }
        pin(screen, "0000")
        // Two wrong tries keep the screen open, and the third ends it with RESULT_CANCELED.
        assertFalse(screen.isFinishing)
        pin(screen, "0000")
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).resultCode, null)
        waitUntil("idle") { true }
        // A cancelled result must leave the drawer closed.
        assertFalse(drawerOpen(main))
    }

    @Test
    fun cancellingThePinClearsIt() {
        login()
        AppStorageKt.savePassword("[1, 2, 3, 4]")
        AppStorageKt.savePasswordSet(true)
        val main = launch<ActivityAttendKt>()
        openSettingsWith(main, "1234")
        waitUntil("drawer open") { drawerOpen(main) }
        // With a PIN set, the toggle opens the PIN screen to confirm clearing it.
        click(main, R.id.attend_setting_password_set_toggle)
        val cancel = follow<ActivityPwSetKt>()
        pin(cancel, "1234")
        waitUntil("cleared toast") { lastToast() == "암호가 해제 되었습니다." }
        assertFalse(AppStorageKt.isPasswordSet)
    }
}
