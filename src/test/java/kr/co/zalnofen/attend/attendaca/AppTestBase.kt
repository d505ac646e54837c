package kr.co.zalnofen.attend.attendaca

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.db.RecordRoomDatabase
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.SharedPreferenceUtilKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt
import kr.co.zalnofen.attend.stub.AcademyServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the app in Robolectric against the replacement server, with a clean state per test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    companion object {
        val server: AcademyServer by lazy { AcademyServer.start(0) }
        private val roomThread = java.util.concurrent.Executors.newSingleThreadExecutor()
    }

    /** Raw sounds opened by MediaPlayer during the test. */
    var sounds = 0

    @Before
    fun startServer() {
        server.reset()
        System.setProperty("attend.server", server.baseUrl())
        ShadowMediaPlayer.setMediaInfoProvider { sounds++; ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    @After
    fun clearState() {
        SharedPreferenceUtilKt.removeAll()
        val field = RecordRoomDatabase::class.java.getDeclaredField("INSTANCE")
        field.isAccessible = true
        (field.get(null) as RecordRoomDatabase?)?.close()
        field.set(null, null)
    }

    /** Runs the main looper until [condition] holds, while the app's background threads work. */
    fun waitUntil(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Logs in through the app's own client and stores what the login screen stores. */
    fun login(mcode: String = "1001", id: String = "teacher1", pass: String = "pass1234", auto: Boolean = true): HttpAttendLoginKt {
        var login: HttpAttendLoginKt? = null
        RequestHttpClientKt().reqAttendLogin(RequestContentsKt().makeHttpContent(hashMapOf("mcode" to mcode, "id" to id, "pass" to pass)),
                object : RequestUtilKt.OnCallBackListener<HttpAttendLoginKt> {
                    override fun onResult(result: HttpAttendLoginKt?) { login = result }
                    override fun onError(error: HttpErrorKt) = fail(error.error)
                })
        waitUntil("login") { login != null }
        AppStorageKt.saveAcaNum(mcode)
        AppStorageKt.saveAcaID(id)
        AppStorageKt.saveAcaPassWord(pass)
        AppStorageKt.saveAcaLoginAuto(auto)
        AppStorageKt.saveAcaLoginInfo(login)
        return login!!
    }

    /** The text of the last toast, plain or custom. */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.let { toast ->
        toast.view?.findViewById<TextView>(R.id.custom_toast_text)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    /**
     * Opens [T] in the order a tablet gives: the answers to its first requests wait until it is laid
     * out, as the network is slower than the first frame there, so views and listeners made at that
     * layout (ActivitySelectClassKt's pager pages) are in place when they come.
     */
    inline fun <reified T : Activity> launch(intent: Intent? = null): T {
        val held = ArrayList<Runnable>()
        ShadowPausedAsyncTask.overrideExecutor { held.add(it) }
        try {
            return Robolectric.buildActivity(T::class.java, intent).setup().get()
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null)
            held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute)
        }
    }

    /** Waits until the app starts its next screen, checks that it is [T], and opens it. */
    inline fun <reified T : Activity> follow(): T {
        var next: Intent? = null
        waitUntil("${T::class.java.simpleName} to start") {
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next != null
        }
        assertEquals(T::class.java.name, next!!.component!!.className)
        return launch(next)
    }

    /** Types [number] on the main screen's keypad and presses commit. */
    fun type(main: Activity, number: String) {
        val keys = intArrayOf(R.id.attend_keyboard_0, R.id.attend_keyboard_1, R.id.attend_keyboard_2, R.id.attend_keyboard_3,
                R.id.attend_keyboard_4, R.id.attend_keyboard_5, R.id.attend_keyboard_6, R.id.attend_keyboard_7,
                R.id.attend_keyboard_8, R.id.attend_keyboard_9)
        number.forEach { click(main, keys[it - '0']) }
        click(main, R.id.attend_keyboard_commit)
    }

    /** Room refuses the main thread, as the app's own code knows. */
    fun <T> offMain(block: () -> T): T = roomThread.submit(block).get()

    fun records() = offMain { RecordRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).recordDao().getAllRecords() }

    /** Presses confirm (or cancel) on the app's open FragmentAlertDialogKt. */
    fun answerAlert(activity: android.support.v4.app.FragmentActivity, confirm: Boolean = true) {
        var dialog: kr.co.zalnofen.attend.attendaca.view.fragment.FragmentAlertDialogKt? = null
        waitUntil("alert dialog") {
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<kr.co.zalnofen.attend.attendaca.view.fragment.FragmentAlertDialogKt>().firstOrNull()
            dialog?.dialog != null
        }
        dialog!!.dialog!!.findViewById<View>(if (confirm) R.id.dialog_confirm_layout else R.id.dialog_cancel_layout).performClick()
    }

    fun chooseClass(id: Int, name: String) = AppStorageKt.saveAcaChasuClass(
            kr.co.zalnofen.attend.network.http.HttpClassResponseModel.HttpClassTypeModel.HttpClassModel().apply { classId = id; className = name })

    /** The tablet's camera, as Robolectric's shadows stand in for it. */
    fun withCamera() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true)
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
    }

    /** Lays a RecyclerView out (nothing draws under Robolectric) and gives the row at [position]. */
    fun row(list: android.support.v7.widget.RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1600)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
