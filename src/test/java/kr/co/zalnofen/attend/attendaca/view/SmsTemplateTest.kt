/*
 * Exercises the text templates used for messages. On a large screen the editor opens inside the
 * main screen, and saving new content must keep the attend mark set. On other sizes a separate
 * list screen shows the two defaults, adds a third through its editor activity, and reorders or
 * deletes rows in edit mode. stored() reads titles back from storage, so each step is checked
 * against what was saved, not only against what is shown.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivitySmsKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivitySmsSetKt
import org.junit.Assert.assertEquals
import org.junit.Test
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

class SmsTemplateTest : AppTestBase() {
    /**
     * Titles of the stored templates in stored order; !! fails the test if no list was ever saved.
     */
    private fun stored() = AppStorageKt.getAttendSmsSetList()!!.map { it.smsTitle }

    @Test
    @Config(qualifiers = "large")
    fun savingATextWithoutTheAttendMarkLeavesTheMarkWithItsHolder() {
        login()
        AppStorageKt.saveAttendSmsSetEnable(true)
        val main = launch<ActivityAttendKt>()
        click(main, R.id.attend_setting_btn)
        click(main, R.id.attend_setting_sms_btn_xlarge)
        // Both defaults must be listed before row 1, the second default, is opened.
        waitUntil("texts listed") { main.findViewById<RecyclerView>(R.id.sms_recyclerview)?.adapter?.itemCount == 2 }
        row(main.findViewById(R.id.sms_recyclerview), 1).performClick()
        waitUntil("editor open") { main.findViewById<View>(R.id.attend_setting_sub_save_btn) != null }
        main.findViewById<EditText>(R.id.sms_set_content_edit).setText("%% 학생 하원 hh:mm")
        click(main, R.id.attend_setting_sub_save_btn)
        // The new content is read back from storage right after the click, so the save must be
        // synchronous; isSmsSetIsAttend must still be true afterwards.
        assertEquals("%% 학생 하원 hh:mm", AppStorageKt.getAttendSmsSetList()!![1].smsContent)
        assertTrue(AppStorageKt.isSmsSetIsAttend())
    }

    @Test
    fun theDefaultsAreListedAndAThirdIsAddedMovedAndDeleted() {
        login()
        AppStorageKt.saveAttendSmsSetEnable(true)
        val main = launch<ActivityAttendKt>()
        click(main, R.id.attend_setting_btn)
        click(main, R.id.attend_setting_sms_btn)
        val sms = follow<ActivitySmsKt>()
        val list = sms.findViewById<RecyclerView>(R.id.sms_recyclerview)
        assertEquals(listOf("등원", "하원"), (0..1).map { row(list, it).findViewById<TextView>(R.id.sms_adapter_title_text).text.toString() })

        click(sms, R.id.sms_add_btn)
        // Peeked, not consumed, so the same intent is still at hand to deliver the editor's result
        // back.
        val asked = shadowOf(sms).peekNextStartedActivityForResult()
        val editor = follow<ActivitySmsSetKt>()
        editor.findViewById<EditText>(R.id.sms_set_title_edit).setText("자습")
        click(editor, R.id.view_title_right_view)
        // A title with no content is refused, and the hint string is shown as the toast.
        waitUntil("content asked for") { lastToast() == sms.getString(R.string.attend_setting_sms_set_hint) }
        editor.findViewById<EditText>(R.id.sms_set_content_edit).setText("%% 학생 자습 시작 hh:mm")
        click(editor, R.id.view_title_right_view)
        // Robolectric does not route an activity result by itself, so the editor's result code and
        // data are delivered to the list screen by hand.
        shadowOf(sms).receiveResult(asked.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertEquals(listOf("등원", "하원", "자습"), stored())
        waitUntil("listed") { list.adapter!!.itemCount == 3 }

        // The title-bar right button opens and closes edit mode; stored() is read only after the
        // second click, which is when the new order is expected to be saved.
        click(sms, R.id.view_title_right_view)
        // Moving row 2 up swaps it with row 1, so 등원, 하원, 자습 becomes 등원, 자습, 하원.
        row(list, 2).findViewById<android.view.View>(R.id.sms_adapter_up_btn).performClick()
        click(sms, R.id.view_title_right_view)
        assertEquals(listOf("등원", "자습", "하원"), stored())

        click(sms, R.id.view_title_right_view)
        // After the move, row 1 is 자습; deleting it leaves the two defaults.
        row(list, 1).findViewById<android.view.View>(R.id.sms_adapter_del_btn).performClick()
        click(sms, R.id.view_title_right_view)
        assertEquals(listOf("등원", "하원"), stored())
    }
}
