/*
 * Builds each activity's content view in code, opens the shared Room database and then hands
 * control to the subclass's initializeView. onCreate calls initLayout, which wraps the subclass
 * layout from getLayoutResourceId in a RelativeLayout and, only when the activity also implements
 * TitleImplKt, puts a TitleBaseKt bar above it. The three setTitle overloads forward to that bar
 * and do nothing when there is none.
 */
package kr.co.zalnofen.attend.attendaca.view.base

import android.media.AudioManager
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Spanned
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.RecordRoomDatabase
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.view.base.impl.ActivityImplKt
import kr.co.zalnofen.attend.attendaca.view.base.impl.TitleImplKt

abstract class ActivityBaseKt : FragmentActivity(), ActivityImplKt {

    val LOG_TAG: String = this.javaClass.simpleName

    var titleView: TitleBaseKt? = null

    /**
     * Assigned in onCreate, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var roomDb: RecordRoomDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before initializeView runs so that subclasses can look up their
        // views there.
        setContentView(initLayout())

        roomDb = RecordRoomDatabase.getInstance(applicationContext)


        // Volume keys adjust the media stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        // The screen may time out while this activity is shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        initializeView()
    }

    fun initLayout(): View {
        val mainContainerLayout = RelativeLayout(this)
        val mainContentLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        // Without TitleImplKt the title bar is not created, titleView stays null and every
        // setTitle call is ignored.
        if (this is TitleImplKt) {
            titleView = TitleBaseKt(this)
            titleView?.let {
                // The fixed id lets the BELOW rule on the content's params refer to the bar.
                it.id = R.id.base_activity_main_title_id
                it.setImpleTitle(this)
                //configuration title's placement
                val contentLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)

                it.layoutParams = contentLayoutParams
                mainContainerLayout.addView(it)
                // Puts the content directly under the title bar instead of overlapping it.
                mainContentLayoutParams.addRule(RelativeLayout.BELOW, it.id)
            }
        }
        // With a null parent the layout's own root params are dropped and mainContentLayoutParams
        // (fill both ways) is used instead.
        val mainContentView = layoutInflater?.inflate(getLayoutResourceId(), null)
        mainContainerLayout.addView(mainContentView, mainContentLayoutParams)

        return mainContainerLayout
    }

    fun setTitle(title: Spanned) {
        titleView?.setTitle(title)
    }

    fun setTitle(title: String) {
        titleView?.setTitle(title)
    }

    /**
     * The Int is passed on as a drawable resource for the title image background, not as a string
     * resource like Activity.setTitle(Int).
     */
    override fun setTitle(title: Int) {
        titleView?.setTitle(title)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        LogUtilKt.e(LOG_TAG, "onBackPressed")
        super.onBackPressed()
    }

}
