/*
 * Starts the app the way the home launcher does and follows where it leads. With only an academy
 * code and id stored, it checks the version and opens a prefilled login without logging in. After
 * login(), the same start logs in with the stored id and reaches the main screen.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.widget.EditText
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityLoginKt
import kr.co.zalnofen.attend.stub.AcademyServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class StartTest : AppTestBase() {
    private fun startFromLauncher() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The activity is resolved from the launch intent, so the test follows whatever activity
        // the manifest declares; the cast is needed because Class.forName returns Class<*>.
        Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<android.app.Activity>, launcher).setup()
    }

    @Test
    fun launcherChecksTheVersionThenOpensLoginWithTheStoredCode() {
        AppStorageKt.saveAcaNum("1001")
        AppStorageKt.saveAcaID("teacher1")
        startFromLauncher()
        val login = follow<ActivityLoginKt>()
        // Exactly one version request and no login request may be made.
        assertEquals(1, server.requests(AcademyServer.VERSION).size)
        assertEquals(0, server.requests(AcademyServer.LOGIN).size)
        assertEquals("1001", login.findViewById<EditText>(R.id.attend_login_aca_number).text.toString())
        assertEquals("teacher1", login.findViewById<EditText>(R.id.attend_login_id).text.toString())
    }

    @Test
    fun storedAutoLoginReachesTheMainScreen() {
        login()
        startFromLauncher()
        val main = follow<ActivityAttendKt>()
        // The login request must use the stored id, and the title shows the academy's name from
        // the answer.
        assertEquals("teacher1", server.lastRequest(AcademyServer.LOGIN)["id"])
        assertEquals("한빛수학학원", main.findViewById<TextView>(R.id.attend_title_text).text.toString())
        // The db_name token from the login answer must be saved to storage.
        assertEquals("aca_hanbit", AppStorageKt.acaLoginInfo!!.db_name)
    }
}
