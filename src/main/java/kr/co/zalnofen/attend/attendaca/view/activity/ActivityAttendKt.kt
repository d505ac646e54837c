/*
 * Runs the attendance keypad screen: a number pad, a clock, today's attendance list and a settings
 * drawer. A committed number goes through commit, which uses the mode flags stored in AppStorageKt
 * to choose a server flow: study room with SMS, session class check, class list, name
 * confirmation, or a direct check. Several flows save a Record through roomDb before sending the
 * HTTP request, and some open a popup fragment (SMS selection or temperature entry) whose listener
 * callbacks come back to this activity. initializeView has to run first, because initView is the
 * only code that sets fm, the click listeners and the drawer view; it also starts the
 * once-a-second clock that reloads the list when a new attendance day begins and logs in again
 * around 06:00. Popup and drawer state is kept in isSmsSelect, isTemperature and isSlide, so
 * initView can rebuild the screen after a configuration change.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AbsListView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kr.co.zalnofen.attend.attendaca.BuildConfig
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.option.UrlKt
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.StringUtil
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.adapter.AdapterAttendAllListKt
import kr.co.zalnofen.attend.attendaca.view.adapter.AdapterAttendListKt
import kr.co.zalnofen.attend.attendaca.view.adapter.AdapterSmsListKt
import kr.co.zalnofen.attend.attendaca.view.adapter.AdapterStudyRoomAttendAllListKt
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentAttendSettingKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentSmsKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentSmsSelectKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentTemperatureCheck
import kr.co.zalnofen.attend.attendaca.view.fragment.SmsSelectListener
import kr.co.zalnofen.attend.attendaca.view.fragment.TemperatureListener
import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendListKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.HttpTemperatureSave
import kr.co.zalnofen.attend.network.http.HttpTemperatureShow
import kr.co.zalnofen.attend.network.http.MyChasuClassList
import kr.co.zalnofen.attend.network.http.QRCodeCheck
import kr.co.zalnofen.attend.network.http.StudyRoomAttendListKt
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

/**
 * The activity is its own listener for several roles: clicks on every keypad and toolbar button,
 * drawer moves (tracked in isSlide), and callbacks from the SMS selection and temperature popups.
 * The two scroll callbacks have empty bodies.
 */
class ActivityAttendKt : ActivityBaseKt() , View.OnClickListener, DrawerLayout.DrawerListener,
    AbsListView.OnScrollListener, SmsSelectListener, TemperatureListener {

    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult, plus the action
     * that the header receiver listens for.
     */
    companion object {
        /**
         * Camera permission request code. When this request comes back granted,
         * onRequestPermissionsResult opens the QR scanner.
         */
        const val CAMERA_PERMISION = 0x9901
        /**
         * Local broadcast action. Whenever it is sent, the receiver registered in initializeView
         * redraws the return number, the tail message and the class header from AppStorageKt.
         */
        const val ACTION_RETURN_TEXT_CHANGED = "returnTextChanged"
        /**
         * Request code for the password verification screen. When it returns RESULT_OK,
         * onActivityResult toggles the drawer. Because the setter is private, other code can read
         * this value but only this class can change it.
         */
        var ACA_PASSWORD_SET = 0x1811
            private set
        /**
         * Request code for the QR scanner screen. On RESULT_OK, onActivityResult refreshes the
         * class header and reloads today's list.
         */
        var ACA_QRCODE = 0x2111
            private set
    }

    /**
     * Window in milliseconds for the double back press exit. A second press that comes within 2000
     * ms of the press that showed the toast finishes the activity.
     */
    val FINISHP_INTERVAL_TIME: Long = 2000

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always outside the window and only shows the toast.
     */
    var backKeyPressTime: Long = 0


    /**
     * Header date written by the clock runnable every second, showing year, month, day and weekday
     * in Korean.
     */
    val dayFormat = SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA)

    /**
     * Header clock with seconds, written by the same runnable.
     */
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.KOREA)
    val timeFormat2 = SimpleDateFormat("HH:mm", Locale.KOREA)
    /**
     * Format used for inputTimeString and requestTimeString in each Record, so the saved text
     * matches the Date fields to the second.
     */
    val recordTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)

    /**
     * Main-looper handler that drives the clock runnable, so every tick runs on the UI thread.
     * onDestroy calls removeMessages on it.
     */
    var someHandler = Handler(Looper.getMainLooper())

    /**
     * The header receiver that initializeView registers; onDestroy unregisters it.
     */
    var returnTextReceiver: BroadcastReceiver? = null

    /**
     * Holds the keypad text that onConfigurationChanged saves before setContentView. initView
     * writes it back into the new number field.
     */
    var attendNumberText: String? = null

    /**
     * Set to supportFragmentManager by initView. Until then it is null, so every fm?.let block
     * does nothing.
     */
    var fm: FragmentManager? = null

    /**
     * Adapter for today's list, rebuilt by initailAttendList. It is kept so initView can attach it
     * to the new ListView after a layout rebuild. It is null when today's list is empty.
     */
    var adapterAttend: AdapterAttendListKt? = null

    /**
     * Adapter for the full attendance dialog, replaced on each "ok" response of requestAttendList
     * that carries a student list.
     */
    var adapterAttendAll: AdapterAttendAllListKt? = null

    /**
     * Study room counterpart of adapterAttendAll, built by requestStudyRoomAttendList on a "200"
     * response.
     */
    var adapterStudyRoomAttendAll: AdapterStudyRoomAttendAllListKt? = null

    /**
     * Settings fragment shown inside the drawer. initView creates a new one on every run, and its
     * initialize is called each time the drawer opens or closes.
     */
    var attendSettingSlide: FragmentAttendSettingKt? = null

    /**
     * Drawer child view passed to isDrawerOpen, openDrawer and closeDrawer. It is assigned in
     * initView, so the !! uses depend on initView having run.
     */
    var attendDrawerView: View? = null

    /**
     * True while the drawer is open. onDrawerOpened and onDrawerClosed set it, so initView can
     * restore the drawer without animation after the layout is rebuilt.
     */
    var isSlide = false

    /**
     * Back-handling state for the drawer. The values 180 and 200 make onBackPressed pop a child
     * back stack and change it to 18 or 20. Closing the drawer resets it to 1.
     */
    var checked = 1

    /**
     * The single MediaPlayer used for feedback sounds. Each sound method stops and releases the
     * old player before creating the next one, and onDestroy releases the last one.
     */
    var mp: MediaPlayer? = null

    /**
     * SMS selection popup most recently built. After a layout rebuild, initView reads its list and
     * request data to build a fresh copy.
     */
    var smsSelectFragment: FragmentSmsSelectKt? = null

    /**
     * True while the SMS popup is open. requestStudyRoomCheck sets it, and every path that removes
     * the popup clears it. initView recreates the popup only while it is true.
     */
    var isSmsSelect = false

    /**
     * Temperature entry popup most recently built. initView reuses its attendResult to build a new
     * one after a layout rebuild.
     */
    var temperatureFragment: FragmentTemperatureCheck? = null

    /**
     * True while the temperature popup is open. openTemperatureCheckFragment sets it, and each
     * removal path clears it.
     */
    var isTemperature = false

    /**
     * Each back press closes one layer, in a fixed order: first an open temperature or SMS
     * selection popup, then a child screen or edit mode inside the drawer, then the drawer itself.
     * Only when the drawer is closed does the double-press exit apply. Reordering these blocks
     * changes which layer a single press closes.
     */
    override fun onBackPressed() {
        fm?.let {
            // forEach is inline, so each return below leaves onBackPressed itself, not just the
            // lambda. Only the first popup found in the fragment list is handled.
            it.fragments.forEach { fragment ->
                if (fragment is FragmentTemperatureCheck) {
                    // Removal goes through the frame id using commitAllowingStateLoss, so it still
                    // runs after the instance state has been saved. The flag is cleared and the
                    // press is consumed either way.
                    val fragmentById = supportFragmentManager.findFragmentById(R.id.attend_temperature_frame)
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    fragmentById?.let { frg ->
                        beginTransaction.remove(frg).commitAllowingStateLoss()
                    }
                    isTemperature = false
                    return
                } else if (fragment is FragmentSmsSelectKt) {
                    val fragmentById = supportFragmentManager.findFragmentById(R.id.attend_sms_select_frame)
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    fragmentById?.let { frg ->
                        beginTransaction.remove(frg).commitAllowingStateLoss()
                    }
                    isSmsSelect = false
                    return
                }
            }
        }

        // Only a drawer that is both enabled and open is handled here. Otherwise the press goes to
        // the exit logic below.
        val drawerLayout = findViewById<DrawerLayout>(R.id.attend_drawer_layout)
        if (drawerLayout != null &&
            drawerLayout.isEnabled &&
            drawerLayout.isDrawerOpen(attendDrawerView!!)
        ) {
            fm?.let {
                LogUtilKt.e(LOG_TAG, "fm!!.backStackEntryCount = {}", it.backStackEntryCount)

                // Example: with checked at 180, the first visible fragment that has child back
                // stack entries pops one entry, checked becomes 18, and the drawer stays open. If
                // no visible fragment has entries, the press falls through and closes the drawer.
                if (checked == 180) {
                    for (fragment in it.fragments) {
                        if (fragment.isVisible) {
                            val childFm = fragment.childFragmentManager
                            if (childFm.backStackEntryCount > 0) {
                                childFm.popBackStack()
                                checked = 18
                                return
                            }
                        }
                    }
                } else if (checked == 200) {
                    // Same handling as the 180 case, except checked becomes 20.
                    for (fragment in it.fragments) {
                        if (fragment.isVisible) {
                            val childFm = fragment.childFragmentManager
                            if (childFm.backStackEntryCount > 0) {
                                childFm.popBackStack()
                                checked = 20
                                return
                            }
                        }
                    }
                } else {
                    // For any other checked value, only a visible FragmentSmsKt is inspected. If
                    // it is not in edit mode, the drawer is closed below.
                    fm?.let { fmt ->
                        for (fragment in fmt.fragments) {
                            if (fragment.isVisible) {
                                if (fragment is FragmentSmsKt) {
                                    // leave edit mode of the SMS settings list instead of closing the drawer
                                    if (fragment.editBtn?.text?.equals("확인")!!) {
                                        // Re-enables the add button, restores the button label,
                                        // and reloads the adapter from the stored
                                        // AppStorageKt.attendSmsSetList with editing turned off.
                                        fragment.addBtn?.isEnabled = true
                                        fragment.editBtn?.text = "편집"
                                        val smsSetModels = AppStorageKt.attendSmsSetList
                                        (fragment.recyclerView?.adapter as AdapterSmsListKt).setSmsSetLists(
                                            smsSetModels!!)
                                        (fragment.recyclerView?.adapter as AdapterSmsListKt).isEdit = false
                                        (fragment.recyclerView?.adapter as AdapterSmsListKt).notifyDataSetChanged()
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached when no popup, child back stack or edit mode handled the press. Closing the
            // drawer also resets checked to 1.
            drawerLayout.closeDrawer(attendDrawerView!!)
            checked = 1
        } else {
            // Example: a press at time T shows the toast and records T. A press at T+1500 is not
            // later than T+2000, so the activity finishes. A press at T+2500 shows the toast again
            // and records the new time.
            if (System.currentTimeMillis() > backKeyPressTime + FINISHP_INTERVAL_TIME) {
                backKeyPressTime = System.currentTimeMillis()
                ToastUtilKt.showToast("'뒤로'버튼을 한번 더 누르시면 종료됩니다.")
            } else {
                super.onBackPressed()
                finish()
            }
        }
    }

    /**
     * onConfigurationChanged inflates this same layout directly by id, so if the layout changes
     * here it must also change there.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_kt_attend
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerStateChanged(newState: Int) {
        LogUtilKt.e(LOG_TAG, "onDrawerStateChanged ===== {} ", newState)
    }

    /**
     * isSlide tracks the drawer so initView can restore it after a rebuild. The settings
     * fragment's initialize is called on both close and open.
     */
    override fun onDrawerClosed(drawerView: View) {
        isSlide = false
        attendSettingSlide?.initialize()
    }

    override fun onDrawerOpened(drawerView: View) {
        isSlide = true
        attendSettingSlide?.initialize()
    }

    /**
     * Each branch compares the clicked id with the id of a view looked up in the current layout.
     * Because of this, the handler keeps working after onConfigurationChanged installs a new
     * layout with the same ids.
     */
    override fun onClick(v: View?) {
        v?.let {
            when(it.id) {
                // When a password is set, the drawer only moves after ActivityPwSetKt returns
                // RESULT_OK to onActivityResult. Without a password, the button toggles the drawer
                // directly.
                findViewById<Button>(R.id.attend_setting_btn).id -> {
                    if (AppStorageKt.isPasswordSet) {
                        val intent = Intent(this, ActivityPwSetKt::class.java)
                        intent.putExtra(
                            "PassWord_Set_Type",
                            ActivityPwSetKt.SecurityTYPE.VERIFICATION.value
                        )
                        startActivityForResult(intent, ACA_PASSWORD_SET)
                    } else {
                        if (findViewById<DrawerLayout>(R.id.attend_drawer_layout).isDrawerOpen(attendDrawerView!!)) {
                            findViewById<DrawerLayout>(R.id.attend_drawer_layout).closeDrawer(attendDrawerView!!)
                        } else {
                            findViewById<DrawerLayout>(R.id.attend_drawer_layout).openDrawer(attendDrawerView!!)
                        }
                    }
                }
                // Digit keys append to the number field. The TextWatcher set in initView hides the
                // empty hint as soon as the field has text.
                findViewById<TextView>(R.id.attend_keyboard_0).id -> {
                    findViewById<TextView>(R.id.attend_number).append("0")
                }
                findViewById<TextView>(R.id.attend_keyboard_1).id -> {
                    findViewById<TextView>(R.id.attend_number).append("1")
                }
                findViewById<TextView>(R.id.attend_keyboard_2).id -> {
                    findViewById<TextView>(R.id.attend_number).append("2")
                }
                findViewById<TextView>(R.id.attend_keyboard_3).id -> {
                    findViewById<TextView>(R.id.attend_number).append("3")
                }
                findViewById<TextView>(R.id.attend_keyboard_4).id -> {
                    findViewById<TextView>(R.id.attend_number).append("4")
                }
                findViewById<TextView>(R.id.attend_keyboard_5).id -> {
                    findViewById<TextView>(R.id.attend_number).append("5")
                }
                findViewById<TextView>(R.id.attend_keyboard_6).id -> {
                    findViewById<TextView>(R.id.attend_number).append("6")
                }
                findViewById<TextView>(R.id.attend_keyboard_7).id -> {
                    findViewById<TextView>(R.id.attend_number).append("7")
                }
                findViewById<TextView>(R.id.attend_keyboard_8).id -> {
                    findViewById<TextView>(R.id.attend_number).append("8")
                }
                findViewById<TextView>(R.id.attend_keyboard_9).id -> {
                    findViewById<TextView>(R.id.attend_number).append("9")
                }
                // Removes the last character and leaves an empty field unchanged. Example: "1234"
                // becomes "123".
                findViewById<TextView>(R.id.attend_keyboard_delete).id -> {
                    val attendNumber = findViewById<TextView>(R.id.attend_number)
                    attendNumber.text?.let {
                        if (attendNumber.text.isNotEmpty()) {
                            findViewById<TextView>(R.id.attend_number).setText(findViewById<TextView>(R.id.attend_number).text.subSequence(
                                0, findViewById<TextView>(R.id.attend_number).text.length - 1).toString())
                        }
                    }
                }
                // The time is taken when the key is pressed and passed to every request and
                // Record. The stored input time is therefore the press time, not the time the
                // server answered.
                findViewById<TextView>(R.id.attend_keyboard_commit).id -> {
                    val inputDate = Date()
                    val number = findViewById<TextView>(R.id.attend_number).text.toString()
                    // The field is cleared before the request is built, so the keypad is free for
                    // the next entry. A blank entry is dropped and nothing is sent.
                    findViewById<TextView>(R.id.attend_number).text = ""
                    if ((number.isBlank())) {
                        return
                    } else {
                        commit(number, inputDate)
                    }
                }
                // In SMS mode the record button shows the study room entry list; otherwise it
                // shows the general attendance list.
                findViewById<Button>(R.id.attend_record_btn).id -> {
                    if (AppStorageKt.isAttendSmsSetEnable) {
                        requestStudyRoomAttendList()
                    } else {
                        requestAttendList()
                    }
                }
                // If camera permission is already granted, the scanner opens at once. Otherwise
                // the permission result in onRequestPermissionsResult opens it.
                findViewById<Button>(R.id.attend_qrcode_btn).id -> {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CAMERA
                        )
                        != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.CAMERA),
                            CAMERA_PERMISION
                        )
                    } else {

                        val intent = Intent(this, ActivityQRcodeKt::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivityForResult(intent, ACA_QRCODE)
                    }
                }
                // Asks for confirmation before the database is copied and uploaded. Because
                // setCancelable is false, a touch outside the dialog or the back key does not
                // close it.
                findViewById<TextView>(R.id.attend_setting_record_btn).id -> {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.record_alert_title))
                    builder.setMessage(getString(R.string.record_alert_content))
                    builder.setCancelable(false)
                    builder.setPositiveButton(
                        getString(R.string.confirm),
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                copyFile()
                            } else {
                                if (ContextCompat.checkSelfPermission(
                                        this@ActivityAttendKt,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                    != PackageManager.PERMISSION_GRANTED
                                ) {
                                    //Manifest.permission.WRITE_EXTERNAL_STORAGE 백업 파일 전송을 위한 저장소 권한.
                                    ActivityCompat.requestPermissions(
                                        this@ActivityAttendKt,
                                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                        ActivityRecordKt.FILE_WRITE_PERMISSION
                                    )
                                } else { //사용자가 Write_External_Storage에 대한 권한을 허용 했기 때문에 바로 백업을 실행합니다.
                                    copyFile()
                                }
                            }
                        }
                    )
                    builder.setNegativeButton(
                        getString(R.string.cancel),
                        DialogDismissListener
                    )
                    builder.create().show()
                }
            }
        }
    }

    /**
     * Handles both permission requests made from onClick, so
     * ActivityRecordKt.FILE_WRITE_PERMISSION and CAMERA_PERMISION must stay different values. If
     * the result is denied, or empty because the request was interrupted, only a toast is shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            ActivityRecordKt.FILE_WRITE_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    copyFile()
                } else {
                    ToastUtilKt.showToast("파일 전송을 위해서는 파일 저장 권한을 설정해야 합니다.")
                }
            }
            CAMERA_PERMISION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    val intent = Intent(this, ActivityQRcodeKt::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivityForResult(intent, ACA_QRCODE)

                } else {
                    ToastUtilKt.showToast("QR코드 인식 실행을 위해서는 카메라 권한을 설정해야 합니다.")
                }
            }
        }
    }

    /**
     * Callback from the SMS selection popup. It carries the chosen SMS set together with the check
     * number, study room result, press time and record id that the popup was built with. The popup
     * is removed first, then requestSendSms sends the message.
     */
    override fun onItemClick(
        item: SmsSetModel,
        checkNum: String,
        studyRoomCheckModel: StudyRoomCheckModel,
        inputDate: Date,
        recordId: Long,
        qrContent: ActivityQRcodeKt.QRContent?
    ) {
        LogUtilKt.e(LOG_TAG, item.toString())

        fm?.let {
            for (fragment in it.fragments) {
                if (fragment is FragmentSmsSelectKt) {
                    val fragmentById = supportFragmentManager.findFragmentById(R.id.attend_sms_select_frame)
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    fragmentById?.let { fgm ->
                        beginTransaction.remove(fgm).commitAllowingStateLoss()
                    }
                    isSmsSelect = false
                    requestSendSms(item, checkNum, studyRoomCheckModel, inputDate, recordId)
                }
            }
        }
    }

    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }

    /**
     * Called by the SMS popup to close without sending. Clearing isSmsSelect keeps initView from
     * rebuilding it.
     */
    override fun closeFragment() {
        fm?.let {
            for (fragment in it.fragments) {
                if (fragment is FragmentSmsSelectKt) {
                    val fragmentById = supportFragmentManager.findFragmentById(R.id.attend_sms_select_frame)
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    fragmentById?.let { fgm ->
                        beginTransaction.remove(fgm).commitAllowingStateLoss()
                    }
                    isSmsSelect = false
                    return
                }
            }
        }
    }

    /**
     * Only the super calls run here. The popup and drawer flags live in fields and are not written
     * to the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Undoes what initializeView and the sound methods set up: the header receiver is unregistered
     * and the MediaPlayer is released and cleared.
     */
    override fun onDestroy() {
        super.onDestroy();

        someHandler.removeMessages(0)
        returnTextReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        mp?.release()
        mp = null
     }

    /**
     * Sets up the screen in this order: initView builds the views, then isInitial(Date()) runs
     * once so a start time is stored if none exists. Its result is ignored here because today's
     * list is loaded on the next line anyway, before the first clock tick.
     */
    override fun initializeView() {
        initView()

        isInitial(Date())

        initailAttendList()

        // refresh the clock every second and reset/re-login at the configured hours
        someHandler.postDelayed(object : Runnable {
            override fun run() {
                val curDate = Date()
                if (isInitial(curDate)) {
                    initailAttendList()
                }

                if (isReLogin(curDate)) {
                    requestLogin()
                }

                findViewById<TextView>(R.id.attend_day_text).text = dayFormat.format(curDate)
                findViewById<TextView>(R.id.attend_time_text).text = timeFormat.format(curDate)
                someHandler.postDelayed(this, 1000)
            }
        }, 10)

        // This receiver repeats the header part of initView, so any change to how the header is
        // drawn must be made in both places.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // In SMS mode the return number info and tail message are hidden, and the SMS
                    // setting text is shown in their place.
                    if (AppStorageKt.isAttendSmsSetEnable) {
                        findViewById<TextView>(R.id.attend_ret_info_text).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.attend_tail_text_layout).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.attend_ret_text).text = getString(R.string.attend_setting_sms)
                    } else {
                        if (AppStorageKt.isAttendChasuSetEnable) {
                            findViewById<LinearLayout>(R.id.attend_chasu_info_layout).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.attend_setting_info_layout).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.attend_chasu_info_layout).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.attend_setting_info_layout).visibility = View.VISIBLE
                        }

                        findViewById<LinearLayout>(R.id.attend_tail_text_layout).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.attend_ret_info_text).visibility = View.VISIBLE

                        // Example: if no returnNumber is stored, the login info's ret_num is
                        // shown. If acaLoginInfo is also null, the text keeps whatever it showed
                        // before.
                        if (AppStorageKt.returnNumber.isNullOrEmpty()) {
                            AppStorageKt.acaLoginInfo?.apply {
                                findViewById<TextView>(R.id.attend_ret_text).text = ret_num
                            }
                        } else {
                            findViewById<TextView>(R.id.attend_ret_text).text =
                                AppStorageKt.returnNumber
                        }

                        if (AppStorageKt.tailMessasge.isNullOrEmpty()) {
                            AppStorageKt.acaLoginInfo?.apply {
                                findViewById<TextView>(R.id.attend_tail_text).text = ioTail
                            }
                        } else {
                            findViewById<TextView>(R.id.attend_tail_text).text =
                                AppStorageKt.tailMessasge
                        }

                        // A missing class and a class with an empty name both show the no-class
                        // text.
                        AppStorageKt.acaChasuClass?.run {
                            if (!className.isNullOrEmpty()) {
                                findViewById<TextView>(R.id.attend_chasu_info_class_text).text =
                                    AppStorageKt.acaChasuClass?.className
                            } else {
                                findViewById<TextView>(R.id.attend_chasu_info_class_text).text =
                                    "현재 선택된 회차반이 없습니다."
                            }
                        } ?: run {
                            findViewById<TextView>(R.id.attend_chasu_info_class_text).text =
                                "현재 선택된 회차반이 없습니다."
                        }

                    }
                }
            }.also { returnTextReceiver = it }, IntentFilter(ACTION_RETURN_TEXT_CHANGED))
    }

    /**
     * Builds everything that depends on the current layout. It is called from initializeView and
     * again after each setContentView in onConfigurationChanged. It looks the views up again, sets
     * the listeners again, and restores keypad text, drawer state, popups and the list adapter
     * from fields.
     */
    fun initView() {

        // Locking the drawer closed means a swipe cannot open it; only the setting button and
        // onActivityResult open it in code.
        findViewById<DrawerLayout>(R.id.attend_drawer_layout).setDrawerLockMode(
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )

        // The title keeps its layout default unless the login info has a non-empty company.
        AppStorageKt.acaLoginInfo?.company?.also {
            if (StringUtil.isNotEmpty(it)) {
                findViewById<TextView>(R.id.attend_title_text).text = it
            }
        }

        findViewById<Button>(R.id.attend_qrcode_btn).visibility = View.VISIBLE
        findViewById<Button>(R.id.attend_setting_btn).setOnClickListener(this);

        findViewById<TextView>(R.id.attend_keyboard_0).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_1).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_2).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_3).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_4).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_5).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_6).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_7).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_8).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_9).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.attend_keyboard_commit).setOnClickListener(this)
        findViewById<Button>(R.id.attend_record_btn).setOnClickListener(this)
        findViewById<Button>(R.id.attend_qrcode_btn).setOnClickListener(this)

        findViewById<ListView>(R.id.attend_listview).setOnScrollListener(this)

        // Shows the empty-number hint whenever the field is empty, including right after the
        // commit key clears it.
        findViewById<TextView>(R.id.attend_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.attend_empty_number_text).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.attend_empty_number_text).visibility = View.GONE
                }
            }
        })

        // Header setup. The same logic runs in the receiver registered by initializeView.
        if (AppStorageKt.isAttendSmsSetEnable) {
            findViewById<TextView>(R.id.attend_ret_info_text).visibility = View.GONE
            findViewById<LinearLayout>(R.id.attend_tail_text_layout).visibility = View.GONE
            findViewById<TextView>(R.id.attend_ret_text).text =
                getString(R.string.attend_setting_sms)
        } else {
            // In session class mode, the selected-class panel is shown instead of the settings
            // info panel.
            if (AppStorageKt.isAttendChasuSetEnable) {
                findViewById<LinearLayout>(R.id.attend_chasu_info_layout)
                    .visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.attend_setting_info_layout)
                    .visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.attend_chasu_info_layout).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.attend_setting_info_layout)
                    .visibility = View.VISIBLE
            }

            findViewById<LinearLayout>(R.id.attend_tail_text_layout).visibility = View.VISIBLE

            findViewById<TextView>(R.id.attend_ret_info_text).visibility = View.VISIBLE

            // A stored returnNumber takes priority; if it is null or empty, ret_num from the login
            // info is shown. By contrast, requestAttendCheck and requestQRCodeCheck fall back only
            // when returnNumber is null.
            if (AppStorageKt.returnNumber.isNullOrEmpty()) {
                AppStorageKt.acaLoginInfo?.apply {
                    findViewById<TextView>(R.id.attend_ret_text).text = ret_num
                }
            } else {
                findViewById<TextView>(R.id.attend_ret_text).text =
                    AppStorageKt.returnNumber
            }

            // Same rule for the tail message, falling back to ioTail.
            if (AppStorageKt.tailMessasge.isNullOrEmpty()) {
                AppStorageKt.acaLoginInfo?.apply {
                    findViewById<TextView>(R.id.attend_tail_text).text = ioTail
                }
            } else {
                findViewById<TextView>(R.id.attend_tail_text).text =
                    AppStorageKt.tailMessasge
            }

            AppStorageKt.acaChasuClass?.run {
                if (!className.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.attend_chasu_info_class_text).text =
                        AppStorageKt.acaChasuClass?.className
                } else {
                    findViewById<TextView>(R.id.attend_chasu_info_class_text).text =
                        "현재 선택된 회차반이 없습니다."
                }
            } ?: run {
                findViewById<TextView>(R.id.attend_chasu_info_class_text).text =
                    "현재 선택된 회차반이 없습니다."
            }

        }

        // INVISIBLE keeps the front list's space in the layout, so the screen does not shift when
        // the list is turned off.
        if (AppStorageKt.isAttendFrontListOpen) {
            findViewById<RelativeLayout>(R.id.attend_front_list_layout).visibility =
                View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.attend_front_list_layout).visibility =
                View.INVISIBLE
        }

        // Restores keypad input saved by onConfigurationChanged. On the first run it is null and
        // the field keeps its layout default.
        attendNumberText?.also {
            findViewById<TextView>(R.id.attend_number).text = it
        }

        findViewById<DrawerLayout>(R.id.attend_drawer_layout).addDrawerListener(this)

        // A new settings fragment is created on every call and replaces any fragment in the slide
        // frame, so the drawer content belongs to the current layout.
        attendSettingSlide = FragmentAttendSettingKt()
        attendDrawerView = findViewById(R.id.attend_drawer)

        fm = supportFragmentManager

        attendSettingSlide?.let {
            fm!!.beginTransaction()
                .replace(R.id.attend_slide_frame, it)
                .commitAllowingStateLoss()

            // Restores the drawer without animation: open if it was open before the rebuild,
            // closed otherwise.
            if (isSlide) {
                if (!findViewById<DrawerLayout>(R.id.attend_drawer_layout).isDrawerOpen(
                        attendDrawerView!!
                    )
                ) {
                    findViewById<DrawerLayout>(R.id.attend_drawer_layout).openDrawer(attendDrawerView!!, false)
                }
            } else {
                if (findViewById<DrawerLayout>(R.id.attend_drawer_layout).isDrawerOpen(attendDrawerView!!)) {
                    findViewById<DrawerLayout>(R.id.attend_drawer_layout).closeDrawer(attendDrawerView!!, false)
                }
            }

            attendSettingSlide!!.initialize()
        }

        // recreate the SMS selection popup after the layout was rebuilt
        smsSelectFragment?.let {
            LogUtilKt.e(LOG_TAG, "smsSelectFragment.isVisible = {}", it.isVisible)

            // Only SMS sets with a non-blank title are passed to the rebuilt popup, the same rule
            // requestStudyRoomCheck applies. The check number, study room result, press time and
            // record id are carried over, so a send after the rebuild uses the same record id.
            if (isSmsSelect) {
                val list: List<SmsSetModel> = it.smsList
                val smsSetList = mutableListOf<SmsSetModel>()
                for (smsSet in list) {
                    smsSet.smsTitle?.let { title ->
                        if (!title.isBlank()) {
                            smsSetList.add(smsSet)
                        }
                    }
                }
                smsSelectFragment = FragmentSmsSelectKt(
                    smsSetList,
                    this,
                    it.checkNum,
                    it.studyRoomCheckModel,
                    it.inputDate,
                    it.recordId,
                    null
                )

                // commitNow puts the popup in place before initView returns, instead of on a later
                // pass of the main loop.
                fm?.let { fmt ->
                    fmt.beginTransaction()?.let {
                        it.replace(
                            R.id.attend_sms_select_frame,
                            smsSelectFragment!!,
                            "sms_select_fragment"
                        )?.commitNowAllowingStateLoss()
                    }
                }
            }
        }

        temperatureFragment?.let {
            LogUtilKt.e(LOG_TAG, "temperatureFragment.isVisible = {}", it.isVisible)

            // The temperature popup is rebuilt from the same attendance result, so entry can
            // continue after the rebuild.
            if (isTemperature) {
                temperatureFragment = FragmentTemperatureCheck(it.attendResult, this)

                fm?.let { fmt ->
                    fmt.beginTransaction()?.let {trn ->
                        trn.replace(
                            R.id.attend_temperature_frame,
                            temperatureFragment!!,
                            "temperature_fragment2"
                        )?.commitNowAllowingStateLoss()
                    }
                }
            }
        }

        // Reattaches today's adapter to the new ListView. Its count decides whether the list or
        // the empty panel is visible. When the adapter is null, the layout defaults stay.
        adapterAttend?.let {
            if (it.count > 0) {
                if (findViewById<RelativeLayout>(R.id.attend_list_empty_layout).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.attend_list_empty_layout).visibility =
                        View.GONE
                }
                if (findViewById<ListView>(R.id.attend_listview).visibility != View.VISIBLE) {
                    findViewById<ListView>(R.id.attend_listview).visibility = View.VISIBLE
                }

                findViewById<ListView>(R.id.attend_listview).run {
                    adapter = adapterAttend
                }
            } else {

                if (findViewById<RelativeLayout>(R.id.attend_list_empty_layout).visibility != View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.attend_list_empty_layout).visibility =
                        View.VISIBLE
                }
                if (findViewById<ListView>(R.id.attend_listview).visibility == View.VISIBLE
                ) {
                    findViewById<ListView>(R.id.attend_listview).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs when the activity handles the orientation change itself. The typed number is saved
     * first, then the layout is inflated again and initView wires it up.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ||
            newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (findViewById<TextView>(R.id.attend_number).text != null) {
                attendNumberText = findViewById<TextView>(R.id.attend_number).text.toString()
            }

            setContentView(R.layout.activity_kt_attend)
            initView()
        }
    }

    // true only during the second just before 06:00:00 of today
    fun isReLogin(date: Date) : Boolean {
        val resetCal = Calendar.getInstance()
        resetCal.set(Calendar.HOUR_OF_DAY, 6)
        resetCal.set(Calendar.MINUTE, 0)
        resetCal.set(Calendar.SECOND, 0)

        val resetDate = resetCal.time

        // resetCal keeps the millisecond of the moment it was created. Example: for a date of
        // 06:00:00.250 read 3 ms before this call, the target is 06:00:00.253, the difference is
        // -3 ms, and -3/1000 in Long division is 0, so the result is true. For a date one second
        // earlier the difference is about -1003, which gives -1, so the result is false.
        val seeconds: Long = date.time - resetDate.time
        if (seeconds <= 0 && ((seeconds / 1000) == 0L)) {
            return true
        }
        return false
    }

    /**
     * Decides whether a new attendance day has begun, using today's 04:00:00.000 as the boundary
     * and AppStorageKt.attendStartTime as the remembered start. After 04:00 it returns true when
     * the stored start differs from today's 04:00, and also at the exact second 04:00:00. Example:
     * with yesterday's 04:00 stored, a call at 09:15 saves today's 04:00 and returns true; once
     * the stored value matches today's 04:00, a call at 09:15:01 returns false.
     */
    fun isInitial(date: Date) : Boolean {
        val resetCal = Calendar.getInstance()
        resetCal.set(Calendar.HOUR_OF_DAY, 4)
        resetCal.set(Calendar.MINUTE, 0)
        resetCal.set(Calendar.SECOND, 0)
        resetCal.set(Calendar.MILLISECOND, 0)

        val resetDate = resetCal.time

        val value = date.time - resetDate.time

        // Default-locale formatter. The start time is saved as this text: a date followed by
        // 04:00:00.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        var todayString = format.format(resetDate)

        val startTime = AppStorageKt.attendStartTime
        if (value > 0) {
            if (startTime != null) {
                if (resetDate.compareTo(startTime) != 0) {
                    AppStorageKt.saveAttendStartTime(todayString)
                    return true
                }
            } else {
                AppStorageKt.saveAttendStartTime(todayString)
            }
        } else {
            // Before 04:00, the day in progress began at yesterday's 04:00. That value is stored
            // only when nothing is stored yet.
            resetCal.add(Calendar.DATE, -1)
            val yesterdayString = format.format(resetCal.time)

            if (startTime == null) {
                AppStorageKt.saveAttendStartTime(yesterdayString)
            }
        }

        // A stored start later than today's 04:00 always gives false.
        if (resetDate.compareTo(AppStorageKt.attendStartTime) < 0) {
            return false
        }

        // This matches only when the current second prints exactly like today's 04:00:00 text. So
        // the tick at 04:00:00 returns true even when the stored start already equals today's.
        if (format.format(date).equals(todayString)) {
            AppStorageKt.saveAttendStartTime(todayString)
            return true
        }
        return false
    }

    /**
     * Loads the records of the current attendance day from Room on the io scheduler and shows them
     * on the main thread. The day starts at 04:00, or at AppStorageKt.attendResetTime when that is
     * later. Records are read for acaNum only, through the study room query in SMS mode and the
     * attendance query otherwise. With no acaNum the list is empty.
     */
    fun initailAttendList() {
        Observable.fromCallable {
            val date = Date()
            var today = Calendar.getInstance()
            var resetDate = Calendar.getInstance()

            today.time = date
            resetDate.time = date

            resetDate.set(Calendar.HOUR_OF_DAY, 4)
            resetDate.set(Calendar.MINUTE, 0)
            resetDate.set(Calendar.SECOND, 0)

            LogUtilKt.e(LOG_TAG, today.time.toString())
            LogUtilKt.e(LOG_TAG, resetDate.time.toString())

            // Without a stored reset time, startTimeCal stays at the current time, but it is
            // compared only when startTime is set.
            var startTimeCal = Calendar.getInstance()
            val startTime = AppStorageKt.attendResetTime
            
            startTime?.let {
                startTimeCal.time = it
            }

            val results: List<Record>

            // before 04:00 the attendance day started at 04:00 of the previous day
            if (today.before(resetDate)) {
                today.add(Calendar.DATE, -1)
                today.set(Calendar.HOUR_OF_DAY, 4)
                today.set(Calendar.MINUTE, 0)
                today.set(Calendar.SECOND, 0)

                // Example: at 02:30 the day starts at yesterday's 04:00. If the stored reset time
                // is yesterday 10:00, that is later, so records are read from 10:00 on instead.
                startTime?.let {
                    LogUtilKt.e(LOG_TAG, startTimeCal.time.toString())
                    if (today.before(startTimeCal)) {
                        today = startTimeCal
                    }
                }

                if (AppStorageKt.isAttendSmsSetEnable) {
                    results = AppStorageKt.acaNum?.let {
                        roomDb.recordDao().getTodayStudyRecords(
                            today.time,
                            it
                        )
                    } ?: run {
                        listOf<Record>()
                    }
                } else {
                    results = AppStorageKt.acaNum?.let {
                        roomDb.recordDao().getTodayAttendRecords(
                            today.time,
                            it
                        )
                    } ?: run {
                        listOf<Record>()
                    }
                }
            } else {
                startTime?.let {
                    LogUtilKt.e(LOG_TAG, startTimeCal.time.toString())
                    // The same rule applies after 04:00. Example: at 09:00 with a reset time of
                    // today 07:30, the query starts at 07:30.
                    if (resetDate.before(startTimeCal)) {
                        resetDate = startTimeCal
                    }
                }

                if (AppStorageKt.isAttendSmsSetEnable) {
                    results = AppStorageKt.acaNum?.let {
                        roomDb.recordDao().getTodayStudyRecords(
                            resetDate.time,
                            it
                        )
                    } ?: run {
                        listOf<Record>()
                    }
                } else {
                    results = AppStorageKt.acaNum?.let {
                        roomDb.recordDao().getTodayAttendRecords(
                            resetDate.time,
                            it
                        )
                    } ?: run {
                        listOf<Record>()
                    }
                }
            }
            results
        }.doOnNext(InitailAttendListConsumer).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogUtilKt.e(LOG_TAG, it.toString())
                if (it.isNotEmpty()) {
                    adapterAttend = AdapterAttendListKt(this, it as ArrayList<Record>, AppStorageKt.isVisibleVaccineCheck)
                    findViewById<ListView>(R.id.attend_listview).adapter = adapterAttend
                    adapterAttend?.notifyDataSetChanged()

                    if (adapterAttend!!.count > 0) {
                        if (findViewById<RelativeLayout>(R.id.attend_list_empty_layout).visibility == View.VISIBLE) {
                            findViewById<RelativeLayout>(R.id.attend_list_empty_layout).visibility =
                                View.GONE
                        }
                        if (findViewById<ListView>(R.id.attend_listview).visibility != View.VISIBLE) {
                            findViewById<ListView>(R.id.attend_listview).visibility = View.VISIBLE
                        }
                    }
                } else {
                    adapterAttend = null
                    if (findViewById<RelativeLayout>(R.id.attend_list_empty_layout).visibility != View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.attend_list_empty_layout).visibility =
                            View.VISIBLE
                    }
                    if (findViewById<ListView>(R.id.attend_listview).visibility == View.VISIBLE
                    ) {
                        findViewById<ListView>(R.id.attend_listview).visibility = View.GONE
                    }
                }
            }
    }

    /**
     * Logs in again with the stored code, ID and password; the clock runnable calls it when
     * isReLogin is true. Only a "200" result replaces the stored login info. Any other result, and
     * any network error, leaves it unchanged and shows nothing.
     */
    fun requestLogin() {
        LogUtilKt.e(LOG_TAG, "requestLogin !!")

        val params = HashMap<String, String>()
        AppStorageKt.acaNum?.let {
            params["mcode"] = it
        }

        AppStorageKt.acaID?.let {
            params["id"] = it
        }

        AppStorageKt.acaPassWord?.let {
            params["pass"] = it
        }

        // makeHttpContent can return null, and in that case no request is sent.
        RequestContentsKt.create().makeHttpContent(params)
            ?.let {
                RequestHttpClientKt.create().reqAttendLogin(it, object : RequestUtilKt.OnCallBackListener<HttpAttendLoginKt> {
                    override fun onResult(result: HttpAttendLoginKt?) {
                        LogUtilKt.e(LOG_TAG, "onResult ---")
                        LogUtilKt.e(LOG_TAG, result.toString())
                        result?.run {
                            when (result.result) {
                                "200" -> {
                                    AppStorageKt.saveAcaLoginInfo(result)
                                }
                            }
                        }
                    }

                    override fun onError(error: HttpErrorKt) {
                    }

                })
            }
    }

    /**
     * Fetches the full attendance list for the attendance dialog, sending db_name and ipAddress
     * from the login info. The progress layer is shown before the call and hidden on both result
     * and error.
     */
    fun requestAttendList() {
        val companyInfo = AppStorageKt.acaLoginInfo as HttpAttendLoginKt

        val params = HashMap<String, String>()
        companyInfo.db_name?.let {
            params["db_name"] = it
        }

        companyInfo.ipAddress?.let {
            params["ipAddress"] = it
        }

        RequestContentsKt.create().makeHttpContent(params)
            ?.let {
                findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.VISIBLE
                RequestHttpClientKt.create().reqAttendList(it, object : RequestUtilKt.OnCallBackListener<HttpAttendListKt> {
                    override fun onResult(result: HttpAttendListKt?) {
                        findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.GONE
                        result?.let { result ->
                            when(result.result) {
                                "ok" -> {
                                    result.student?.let {
                                        // With the teacher filter off, entries whose type is
                                        // "people" are left out; with it on, every entry is
                                        // listed. Example: three entries, one of them "people",
                                        // give a two-row list when the filter is off.
                                        if (!AppStorageKt.isAttendAllTeacherFilter) {
                                            val list = ArrayList<HttpAttendListKt.HttpStudentInfo>()
                                            for (info in it) {
                                                if (!info.type.equals("people")) {
                                                    list.add(info)
                                                }
                                            }
                                            adapterAttendAll =
                                                AdapterAttendAllListKt(this@ActivityAttendKt, list)
                                        } else {
                                            adapterAttendAll =
                                                AdapterAttendAllListKt(this@ActivityAttendKt, it.toMutableList())
                                        }
                                    }

                                    // Each response inflates a new dialog view, shows the list in
                                    // it and hides the empty text.
                                    val builder = AlertDialog.Builder(this@ActivityAttendKt)
                                    var inflater = layoutInflater
                                    var dialogView = inflater.inflate(R.layout.fragment_attend_all_dialog, null);
                                    builder.setView(dialogView);
                                    if (dialogView.findViewById<ListView>(R.id.attend_all_listview).visibility != View.VISIBLE) {
                                        dialogView.findViewById<ListView>(R.id.attend_all_listview).visibility = View.VISIBLE
                                    }
                                    if (dialogView.findViewById<TextView>(R.id.attend_all_empty_text).visibility == View.VISIBLE) {
                                        dialogView.findViewById<TextView>(R.id.attend_all_empty_text).visibility = View.GONE
                                    }
                                    dialogView.findViewById<ListView>(R.id.attend_all_listview).adapter = adapterAttendAll

                                    builder.setCancelable(true);
                                    val dialog = builder.create()
                                    dialog.setCancelable(true); dialog.show()
                                }
                                "no" -> {
                                    // A "no" result shows the same dialog with only the empty text
                                    // visible.
                                    val builder = AlertDialog.Builder(this@ActivityAttendKt)
                                    var inflater = layoutInflater
                                    var dialogView = inflater.inflate(R.layout.fragment_attend_all_dialog, null);
                                    builder.setView(dialogView);
                                    if (dialogView.findViewById<TextView>(R.id.attend_all_empty_text).visibility != View.VISIBLE) {
                                        dialogView.findViewById<TextView>(R.id.attend_all_empty_text).visibility = View.VISIBLE
                                    }
                                    if (dialogView.findViewById<ListView>(R.id.attend_all_listview).visibility == View.VISIBLE) {
                                        dialogView.findViewById<ListView>(R.id.attend_all_listview).visibility = View.GONE
                                    }

                                    builder.setCancelable(true);
                                    val dialog = builder.create()
                                    dialog.setCancelable(true); dialog.show()
                                }
                                else -> {
                                    // Any other result code, and a null result, shows the generic
                                    // error toast.
                                    ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                }
                            }
                        } ?: run {
                            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                        }
                    }

                    override fun onError(error: HttpErrorKt) {
                        findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.GONE
                        // A network error hides the progress layer, and shows a toast only when
                        // the error carries text.
                        error.error?.let {
                            ToastUtilKt.showToast(it)
                        }
                    }
                })
            }
    }

    /**
     * Sends a direct attendance check for one number, optionally for a chosen class and with an
     * outgoing message. The params map serves as the request body and, through toString, as the
     * requestMap text stored in the Record. Every param must therefore be added before requestMap
     * is written, or the Record will not show it.
     */
    fun requestAttendCheck(checkNum: String, classInfo: HttpAttendClassListKt.HttpClassInfo?, outMessage: String?, inputDate: Date) {
        val companyInfo = AppStorageKt.acaLoginInfo as HttpAttendLoginKt
        val params = HashMap<String, String>()
        val record = Record()
        companyInfo.pid?.let {
            params["pid"] = it
        }

        companyInfo.db_name?.let {
            params["db_name"] = it
        }

        companyInfo.ipAddress?.let {
            params["ipAddress"] = it
        }

        params["check_num"] = checkNum
        params["check_num_type"] = "C"
        // A chosen class goes into both the request and the Record. Without one, no class_id is
        // sent.
        classInfo?.let {
            params["class_id"] = it.classid.toString()
            record.classId = "${it.classid}"
            record.className = it.classname
        }
        // Any non-null outMessage, even an empty one, is sent as outmsg and sets outMessageYN on
        // the Record.
        outMessage?.let {
            params["outmsg"] = it
            record.outMessageYN = true
        }

        // Only a null returnNumber falls back to the login's ret_num. An empty stored value sends
        // no ret_num at all, because of the isNotEmpty check.
        var retMessage = AppStorageKt.returnNumber
        if (retMessage == null) {
            retMessage = companyInfo.ret_num
        }
        retMessage?.let {
            if (StringUtil.isNotEmpty(it)) {
                params["ret_num"] = it
            }
        }

        AppStorageKt.tailMessasge?.let {
            if (StringUtil.isNotEmpty(it)) {
                params["tail_msg"] = it
            }
        }

        params["unPaidYN"] = if (AppStorageKt.isUnpaidVisible) "Y" else "N"

        record.inputType = 0
        record.checkNumber = checkNum
        record.checkNumberType = 0

        // attendMode is 2 in SMS mode; otherwise 3 in session class mode; otherwise 1 when the
        // login's classmode is "Y"; otherwise 0. Example: with SMS mode off, session mode off and
        // classmode "Y", the value is 1.
        if (AppStorageKt.isAttendSmsSetEnable) {
            record.attendMode = 2
        } else {
            if (AppStorageKt.isAttendChasuSetEnable) {
                record.attendMode = 3
            } else if (companyInfo.classmode.equals("Y")) {
                record.attendMode = 1
            } else {
                record.attendMode = 0
            }
        }
        record.version = BuildConfig.VERSION_NAME
        record.mCode = AppStorageKt.acaNum
        record.loginID = AppStorageKt.acaID
        record.loginInfo = companyInfo.toString()
        // inputTime is the key press time passed in, while requestTime is taken here, when the
        // request is built.
        record.inputTime = inputDate
        record.inputTimeString = recordTimeFormat.format(inputDate)
        record.requestTime = Date()
        record.requestTimeString = recordTimeFormat.format(Date())
        record.requestApi = UrlKt.checkUrl()
        record.requestMap = params.toString()

        // store the request record first, then send the attendance check
        Observable.fromCallable(
            RequestAttendCheckInsert(record, this, checkNum, classInfo, outMessage, companyInfo, inputDate)
        ).doOnNext(
            RequestAttendCheckLogConsumer(record, this, checkNum, classInfo, outMessage, companyInfo, inputDate)
        ).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(AttendCheckRequest(params, this, checkNum, classInfo, outMessage, companyInfo, inputDate))
    }

    /**
     * Asks which classes the number belongs to before checking in. ClassListCallback shows the
     * class picker, or checks in directly when there is no class to pick.
     */
    fun requestClassList(checkNum: String, inputDate: Date) {

        // Requires stored login info, because the as cast fails on null.
        val companyInfo = AppStorageKt.acaLoginInfo as HttpAttendLoginKt
        val params = HashMap<String, String>()

        companyInfo.db_name?.let {
            params["db_name"] = companyInfo.db_name!!
        }

        companyInfo.ipAddress?.let {
            params["ipAddress"] = companyInfo.ipAddress!!
        }

        params["check_num"] = checkNum
        params["check_num_type"] = "C"

        // Shows the progress layer, then passes the number and press time to ClassListCallback, so
        // the later check keeps the original press time.
        RequestContentsKt.create().makeHttpContent(params)?.let {
            findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.VISIBLE
            RequestHttpClientKt.create().reqAttendClassList(it, ClassListCallback(this@ActivityAttendKt, checkNum, inputDate))
        }
    }

    /**
     * Works like requestClassList, but MemberCheckCallback asks to confirm the name before the
     * check is sent.
     */
    fun requestMemberCheck(checkNum: String, inputDate: Date) {

        val companyInfo = AppStorageKt.acaLoginInfo as HttpAttendLoginKt
        val params = HashMap<String, String>()

        companyInfo.db_name?.let {
            params["db_name"] = companyInfo.db_name!!
        }

        companyInfo.ipAddress?.let {
            params["ipAddress"] = companyInfo.ipAddress!!
        }

        params["check_num"] = checkNum
        params["check_num_type"] = "C"

        // Same request shape as requestClassList, but sent to the name lookup.
        RequestContentsKt.create().makeHttpContent(params)?.let {
            findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.VISIBLE
            RequestHttpClientKt.create().reqAttendCheckUserName(it, MemberCheckCallback(this@ActivityAttendKt, checkNum, inputDate))
        }
    }

    /**
     * Study room flow used in SMS mode. It saves a Record, sends the number with db_name,
     * ipAddress and isTicket, and on a result opens the SMS selection popup. Unlike the other
     * checks, it sends no check_num_type.
     */
    fun requestStudyRoomCheck(checkNum: String, inputDate: Date) {
        val companyInfo = AppStorageKt.acaLoginInfo as HttpAttendLoginKt
        val params = HashMap<String, String>()
        val record = Record()

        companyInfo.db_name?.let {
            params["db_name"] = it
        }

        companyInfo.ipAddress?.let {
            params["ipAddress"] = it
        }

        companyInfo.isTicket?.let {
            params["isTicket"] = it
        }

        params["check_num"] = checkNum

        record.inputType = 0
        record.checkNumber = checkNum
        record.checkNumberType = 0

        if (AppStorageKt.isAttendSmsSetEnable) {
            record.attendMode = 2
        } else {
            if (AppStorageKt.isAttendChasuSetEnable) {
                record.attendMode = 3
            } else if (companyInfo.classmode.equals("Y")) {
                record.attendMode = 1
            } else {
                record.attendMode = 0
            }
        }
        record.version = BuildConfig.VERSION_NAME
        record.mCode = AppStorageKt.acaNum
        record.loginID = AppStorageKt.acaID
        record.loginInfo = companyInfo.toString()
        record.inputTime = inputDate
        record.inputTimeString = recordTimeFormat.format(inputDate)
        record.requestTime = Date()
        record.requestTimeString = recordTimeFormat.format(Date())
        record.requestApi = UrlKt.studyRoomCheckUrl()
        record.requestMap = params.toString()

        // store the request record first, then send the study room check
        Observable.fromCallable {
            // insert returns the new row id, which is passed to the popup so an SMS sent later can
            // be tied to this Record.
            roomDb.recordDao().insert(record)
        }.doOnNext(EmptyLongConsumer).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { recordId ->
                RequestContentsKt.create().makeHttpContent(params)?.let {
                    RequestHttpClientKt.create().reqAttendStudyRoomCheck(it, object :
                        RequestUtilKt.OnCallBackListener<StudyRoomCheckModel> {
                        // Only SMS sets with a non-blank title are offered. isSmsSelect is set so
                        // onBackPressed, closeFragment and initView treat the popup as open.
                        override fun onResult(result: StudyRoomCheckModel?) {
                            result?.let { model ->
                                val smsSetList = mutableListOf<SmsSetModel>()
                                AppStorageKt.attendSmsSetList?.forEach { smsSet ->
                                    smsSet.smsTitle?.let { title ->
                                        if (!title.isBlank()) {
                                            smsSetList.add(smsSet)
                                        }
                                    }
                                }
                                smsSelectFragment = FragmentSmsSelectKt(
                                    smsSetList,
                                    this@ActivityAttendKt,
                                    checkNum,
                                    model,
                                    inputDate,
                                    recordId,
                                    null
                                )
                                fm?.beginTransaction()
                                    ?.replace(R.id.attend_sms_select_frame, smsSelectFragment!!, "sms_select_fragment")
                                    ?.commitAllowingStateLoss()
                                isSmsSelect = true
                            } ?: run {
                                // A null result gets the error toast and the inquiry sound. A
                                // network error gets its text and the network sound.
                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                injuryErrorSound()
                            }
                        }

                        override fun onError(error: HttpErrorKt) {
                            error.error?.let {
                                ToastUtilKt.showToast(it)
                            }
                            netErrorSound()
                        }
                    })
                }
            }
    }

    /**
     * Sends the chosen SMS for a study room entry: SmsRecordCallable writes it into the record and
     * SmsSendAction sends it. A blank title or blank content ends here with nothing sent and the
     * record untouched.
     */
    private fun requestSendSms(smsSetModel: SmsSetModel, checkNum: String, studyRoomCheckModel: StudyRoomCheckModel, inputDate: Date, recordId: Long) {
        val companyInfo = AppStorageKt.acaLoginInfo
        val loginId = AppStorageKt.acaID

        if (smsSetModel.smsTitle.isNullOrBlank()) {
            return
        }

        if (smsSetModel.smsContent.isNullOrBlank()) {
            return
        }

        val loginInfo = companyInfo as HttpAttendLoginKt
        val params = HashMap<String, String>()

        Observable.fromCallable(
            SmsRecordCallable(params, loginInfo, this, recordId, checkNum, smsSetModel, studyRoomCheckModel, loginId)
        ).doOnNext {
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SmsSendAction(params, this, checkNum, smsSetModel, studyRoomCheckModel))
    }

    /**
     * Study room counterpart of requestAttendList, keyed by mcode. A "200" result fills the dialog
     * list, "502" shows it empty, and anything else shows the error toast.
     */
    private fun requestStudyRoomAttendList() {
        val companyInfo = AppStorageKt.acaLoginInfo

        val params = HashMap<String, String>()
        AppStorageKt.acaNum?.let {
            params["mcode"] = it
        }

        RequestContentsKt.create().makeHttpContent(params)
            ?.let {
                findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.VISIBLE
                RequestHttpClientKt.create().reqStudyRoomAttendList(it, object : RequestUtilKt.OnCallBackListener<StudyRoomAttendListKt> {
                    override fun onResult(result: StudyRoomAttendListKt?) {
                        findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility = View.GONE
                        result?.run {
                            LogUtilKt.e(LOG_TAG, "result = {}", result.toString())
                        }
                        result?.run {
                            when (result.result) {
                                "200" -> {
                                    result.student?.let {
                                        if (!AppStorageKt.isAttendAllTeacherFilter) {
                                            val list =
                                                ArrayList<StudyRoomAttendListKt.HttpStudentInfo>()
                                            for (info in it) {
                                                list.add(info)
                                            }
                                            adapterStudyRoomAttendAll =
                                                AdapterStudyRoomAttendAllListKt(
                                                    this@ActivityAttendKt,
                                                    list
                                                )
                                        } else {
                                            adapterStudyRoomAttendAll =
                                                AdapterStudyRoomAttendAllListKt(
                                                    this@ActivityAttendKt,
                                                    it.toMutableList()
                                                )
                                        }
                                    }

                                    val builder = AlertDialog.Builder(this@ActivityAttendKt)
                                    var inflater = layoutInflater
                                    var dialogView =
                                        inflater.inflate(R.layout.fragment_attend_all_dialog, null);
                                    // The shared dialog layout is given a study room entry title.
                                    dialogView.findViewById<TextView>(R.id.attend_all_title_text)
                                        .text = "독서실 출입 목록"
                                    builder.setView(dialogView);
                                    if (dialogView.findViewById<ListView>(R.id.attend_all_listview).visibility != View.VISIBLE
                                    ) {
                                        dialogView.findViewById<ListView>(R.id.attend_all_listview)
                                            .visibility = View.VISIBLE
                                    }
                                    if (dialogView.findViewById<TextView>(R.id.attend_all_empty_text).visibility == View.VISIBLE) {
                                        dialogView.findViewById<TextView>(R.id.attend_all_empty_text).visibility =
                                            View.GONE
                                    }
                                    dialogView.findViewById<ListView>(R.id.attend_all_listview).adapter =
                                        adapterStudyRoomAttendAll

                                    builder.setCancelable(true);
                                    val dialog = builder.create()
                                    dialog.setCancelable(true); dialog.show()
                                }
                                "502" -> {
                                    val builder = AlertDialog.Builder(this@ActivityAttendKt)
                                    var inflater = layoutInflater
                                    var dialogView =
                                        inflater.inflate(R.layout.fragment_attend_all_dialog, null);
                                    dialogView.findViewById<TextView>(R.id.attend_all_title_text)
                                        .text = "독서실 출입 목록"
                                    builder.setView(dialogView);
                                    if (dialogView.findViewById<TextView>(R.id.attend_all_empty_text).visibility != View.VISIBLE) {
                                        dialogView.findViewById<TextView>(R.id.attend_all_empty_text).visibility =
                                            View.VISIBLE
                                    }
                                    if (dialogView.findViewById<ListView>(R.id.attend_all_listview).visibility == View.VISIBLE
                                    ) {
                                        dialogView.findViewById<ListView>(R.id.attend_all_listview)
                                            .visibility = View.GONE
                                    }

                                    builder.setCancelable(true);
                                    val dialog = builder.create()
                                    dialog.setCancelable(true); dialog.show()
                                }
                                else -> {
                                    ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                }
                            }
                        } ?: run {
                            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                        }
                    }

                    override fun onError(error: HttpErrorKt) {
                        findViewById<RelativeLayout>(R.id.attend_progress_layout).visibility =
                            View.GONE
                        error.error?.let {
                            ToastUtilKt.showToast(it)
                        }
                    }
                })
            }
    }

    /**
     * Session class check, used for keypad commits in session mode and with an original class from
     * the QR flow. It needs both stored login info and a selected session class. With no login
     * info nothing happens; with no class, only a toast asking for one is shown. When oriClass is
     * given, it adds ori_class_id and the Record's original class fields.
     */
    fun requestQRCodeCheck(checkNumber: String, oriClass: MyChasuClassList.HttpMyClassModel?, inputDate: Date) {
        AppStorageKt.acaLoginInfo?.also { companyInfo ->
            val params = HashMap<String, String>()
            val record = Record()
            companyInfo.pid?.let {
                params["pid"] = it
            }

            companyInfo.isTicket?.let {
                params["isTicket"] = it
            }

            AppStorageKt.acaNum?.let {
                params["mcode"] = it
            }
            params["check_num_type"] = "C"
            params["check_num"] = checkNumber

            // Same fallback as requestAttendCheck: only a null returnNumber uses ret_num.
            var retMessage = AppStorageKt.returnNumber
            if (retMessage == null) {
                retMessage = companyInfo.ret_num
            }
            retMessage?.let {
                if (StringUtil.isNotEmpty(it)) {
                    params["ret_num"] = it
                }
            }

            AppStorageKt.tailMessasge?.let {
                if (StringUtil.isNotEmpty(it)) {
                    params["tail_msg"] = it
                }
            }

            params["unPaidYN"] = if (AppStorageKt.isUnpaidVisible) "Y" else "N"

            AppStorageKt.acaChasuClass?.let {
                params["class_id"] = it.classId.toString()

                record.classId = AppStorageKt.acaChasuClass?.classId.toString()
                record.className = AppStorageKt.acaChasuClass?.className

                oriClass?.let {
                    params["ori_class_id"] = oriClass.classId.toString()

                    record.originalClassId = oriClass.classId.toString()
                    record.originalClassName = oriClass.className
                }

                // The Record fields are filled only inside the class branch, because without a
                // selected class nothing is saved or sent.
                record.inputType = 0
                record.checkNumber = checkNumber
                record.checkNumberType = 0

                if (AppStorageKt.isAttendSmsSetEnable) {
                    record.attendMode = 2
                } else {
                    if (AppStorageKt.isAttendChasuSetEnable) {
                        record.attendMode = 3
                    } else if (companyInfo.classmode.equals("Y")) {
                        record.attendMode = 1
                    } else {
                        record.attendMode = 0
                    }
                }
                record.version = BuildConfig.VERSION_NAME
                record.mCode = AppStorageKt.acaNum
                record.loginID = AppStorageKt.acaID
                record.loginInfo = companyInfo.toString()
                record.inputTime = inputDate
                record.inputTimeString = recordTimeFormat.format(inputDate)
                record.requestTime = Date()
                record.requestTimeString = recordTimeFormat.format(Date())
                record.requestApi = UrlKt.qrCodeCheckUrl()
                record.requestMap = params.toString()

                // store the request record first, then send the QR code check
                Observable.fromCallable(
                    QrCodeRecordTask(record, this, checkNumber, companyInfo, oriClass, inputDate)
                ).doOnNext(EmptyLongConsumer).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(QrCodeRequestConsumer<Any>(params, companyInfo, this, checkNumber, companyInfo, oriClass, inputDate))
            } ?: run {
                ToastUtilKt.showToast("회차반을 선택해주세요.")
            }
        }
    }

    /**
     * Asks whether the number may check in for another session. ChasuClassListCallback lets the
     * user pick the class when there are several, or checks in directly with the only one.
     */
    fun requestChasuClassList(
        checkNumber: String,
        qrCodeCheck: QRCodeCheck,
        inputDate: Date
    ) {
        // With no stored login info nothing is sent. chasuOption is always "1", and class_id is
        // the selected session class when one is set.
        AppStorageKt.acaLoginInfo?.also { companyInfo ->
            val params = HashMap<String, String>()
            AppStorageKt.acaNum?.let {
                params["mcode"] = it
            }
            params["check_num_type"] = "C"
            params["check_num"] = checkNumber
            params["chasuOption"] = "1"

            AppStorageKt.acaChasuClass?.let {
                params["class_id"] = it.classId.toString()
            }

            companyInfo.isTicket?.let {
                params["isTicket"] = it
            }

            RequestContentsKt.create().makeHttpContent(params)
                ?.let {
                    RequestHttpClientKt.create().reqMyChasuClassList(it, ChasuClassListCallback(companyInfo, this, checkNumber, qrCodeCheck, inputDate))
                }
        }
    }

    /**
     * Asks the server whether a temperature should be taken for this person. Only an "ok" result
     * whose temp_status is "SHOW" opens the temperature popup; "ok" with any other status does
     * nothing. A "people" result is sent with check_num_type P, every other type with C.
     */
    fun requestTemperatureShow(checkNumber: String, attendResult: HttpAttendCheckKt, inputDate: Date) {
        val companyInfo = AppStorageKt.acaLoginInfo

        companyInfo?.let { info ->
            val params = HashMap<String, String>()

            info.db_name?.let {
                params["db_name"] = it
            }

            info.ipAddress?.let {
                params["ipAddress"] = it
            }

            when (attendResult.type) {
                "student" -> {
                    params["check_num_type"] = "C"
                }
                "people" -> {
                    params["check_num_type"] = "P"
                }
                else -> {
                    params["check_num_type"] = "C"
                }
            }
            params["check_num"] = checkNumber

            RequestContentsKt.create().makeHttpContent(params)
                ?.let {
                    RequestHttpClientKt.create().reqTemperatureShow(it, object :
                        RequestUtilKt.OnCallBackListener<HttpTemperatureShow> {
                        override fun onResult(result: HttpTemperatureShow?) {
                            result?.let {
                                LogUtilKt.e(LOG_TAG, it.toString())
                                when {
                                    // A null or empty result string counts as an error. A
                                    // non-empty one is trimmed before matching, so a padded "ok"
                                    // still matches.
                                    StringUtil.isNotEmpty(it.result) -> {
                                        when (it.result?.trim()) {
                                            "ok" -> {
                                                it.temp_status?.let {
                                                    if (it == "SHOW") {
                                                        openTemperatureCheckFragment(attendResult)
                                                    }
                                                }
                                            }
                                            "no" -> {
                                                // A "no" result shows the unregistered card message
                                                // in red and plays the inquiry sound.
                                                ToastUtilKt.showCustomToast(
                                                    "미등록된 카드 번호입니다.",
                                                    R.color.toastColorRed
                                                )

                                                injuryErrorSound()
                                            }
                                            else -> {
                                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                                injuryErrorSound()
                                            }
                                        }
                                    }
                                    else -> {
                                        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                        injuryErrorSound()
                                    }
                                }
                            } ?: run {
                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                injuryErrorSound()
                            }
                        }

                        override fun onError(error: HttpErrorKt) {
                            error.error?.let {
                                ToastUtilKt.showToast(it)
                            }

                            netErrorSound()
                        }
                    })
                }
        }
    }

    /**
     * Sends the typed temperature text unchanged, along with usertype and check_id from the
     * attendance result. Login info is required; without it nothing is sent.
     */
    private fun requestTemperatureSave(attendResult: HttpAttendCheckKt, temperature: String) {
        val companyInfo = AppStorageKt.acaLoginInfo

        companyInfo?.let { info ->
            val params = HashMap<String, String>()

            info.db_name?.let {
                params["db_name"] = it
            }

            info.ipAddress?.let {
                params["ipAddress"] = it
            }

            attendResult.type?.let {
                params["usertype"] = it
            }

            attendResult.check_id?.let {
                params["check_id"] = it
            }

            params["tempture"] = temperature

            RequestContentsKt.create().makeHttpContent(params)
                ?.let {
                    RequestHttpClientKt.create().reqTemperatureSave(it, object :
                        RequestUtilKt.OnCallBackListener<HttpTemperatureSave> {
                        override fun onResult(result: HttpTemperatureSave?) {
                            result?.let {
                                LogUtilKt.e(LOG_TAG, it.toString())
                                when {
                                    StringUtil.isNotEmpty(it.result) -> {
                                        when (it.result?.trim()) {
                                            "ok" -> {
                                                // On success the toast names the person: student
                                                // results use the student wording, every other type
                                                // shares one wording, and all of them play the save
                                                // sound.
                                                when (attendResult.type) {
                                                    "student" -> {
                                                        ToastUtilKt.showCustomToast(
                                                            "${attendResult.name} 학생 체온 저장 되었습니다.",
                                                            R.color.toastColorGreen
                                                        )
                                                        temperatureCheckSound()
                                                    }
                                                    "people" -> {
                                                        ToastUtilKt.showCustomToast(
                                                            "${attendResult.name} 님 체온 저장 되었습니다.",
                                                            R.color.toastColorGreen
                                                        )
                                                        temperatureCheckSound()
                                                    }
                                                    else -> {
                                                        ToastUtilKt.showCustomToast(
                                                            "${attendResult.name} 님 체온 저장 되었습니다.",
                                                            R.color.toastColorGreen
                                                        )
                                                        temperatureCheckSound()
                                                    }
                                                }
                                            }
                                            "no" -> {
                                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                                injuryErrorSound()
                                            }
                                            else -> {
                                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                                injuryErrorSound()
                                            }
                                        }
                                    }
                                    else -> {
                                        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                        injuryErrorSound()
                                    }
                                }
                            } ?: run {
                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                injuryErrorSound()
                            }
                        }

                        override fun onError(error: HttpErrorKt) {
                            error.error?.let {
                                ToastUtilKt.showToast(it)
                            }

                            netErrorSound()
                        }
                    })
                }
        }
    }

    /**
     * Shows the temperature popup for this result and sets isTemperature, so back handling and
     * initView treat it as open. fm must already be set by initView.
     */
    private fun openTemperatureCheckFragment(attendResult: HttpAttendCheckKt) {
        temperatureFragment = FragmentTemperatureCheck(attendResult, this)
        fm!!.beginTransaction()
            .replace(R.id.attend_temperature_frame, temperatureFragment!!, "temperature_fragment2")
            .commitAllowingStateLoss()
        isTemperature = true
    }

    /**
     * Called by the popup to close without saving. It removes whatever fragment is in the
     * temperature frame and clears the flag.
     */
    override fun closeTemperatureFragment() {
        fm?.let {
            for (fragment in it.fragments) {
                if (fragment is FragmentTemperatureCheck) {
                    val fragmentById =
                        supportFragmentManager.findFragmentById(R.id.attend_temperature_frame)
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    fragmentById?.let {
                        beginTransaction.remove(it).commitAllowingStateLoss()
                    }
                    isTemperature = false
                    return
                }
            }
        }
    }

    /**
     * Called by the popup with the typed temperature. The popup is removed first, then
     * requestTemperatureSave sends the value. If fm holds no temperature fragment, nothing is
     * saved.
     */
    override fun temperatureCheck(attendResult: HttpAttendCheckKt, temperature: String, inputDate: Date) {
        fm?.let {
            for (fragment in it.fragments) {
                if (fragment is FragmentTemperatureCheck) {
                    val fragmentById =
                        supportFragmentManager.findFragmentById(R.id.attend_temperature_frame)
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    fragmentById?.let {
                        beginTransaction.remove(it).commitAllowingStateLoss()
                    }
                    isTemperature = false
                    LogUtilKt.e(LOG_TAG, "temperature = {}", temperature)
                    requestTemperatureSave(attendResult, temperature)
                    return
                }
            }
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled password check or scanner, changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == ACA_PASSWORD_SET) {

            when {
                // After a verified password the drawer is toggled, matching what the setting
                // button does when no password is set.
                findViewById<DrawerLayout>(R.id.attend_drawer_layout).isDrawerOpen(attendDrawerView!!) -> {
                    findViewById<DrawerLayout>(R.id.attend_drawer_layout).closeDrawer(attendDrawerView!!)
                }
                else -> {
                    findViewById<DrawerLayout>(R.id.attend_drawer_layout).openDrawer(attendDrawerView!!)
                }
            }

        } else if (requestCode == ACA_QRCODE) {
            // When the scanner returns, the selected class is read again to update the header, and
            // today's list is reloaded.
            if (AppStorageKt.acaChasuClass != null
                && !AppStorageKt.acaChasuClass?.className.isNullOrEmpty()) {
                findViewById<TextView>(R.id.attend_chasu_info_class_text).text =
                    AppStorageKt.acaChasuClass?.className
            } else {
                findViewById<TextView>(R.id.attend_chasu_info_class_text).text =
                    "현재 선택된 회차반이 없습니다."
            }

            initailAttendList()
        }
    }

    // copies the Room database to the app's private cache folder and uploads the copy
    private fun copyFile() {
        // If the folder is not writable, the copy and the upload are both skipped without any
        // message.
        val folder =
            File(cacheDir, "ATTEND_DB")
        if (!folder.exists()) {
            folder.mkdirs()
        }

        try {
            if (folder.canWrite()) {
                // getDatabasePath resolves this name inside the app's database folder, and that
                // file is the source of the copy.
                val dataDB = getDatabasePath("ACA_ATTEND_ROOM_DATABASE")
                val currentDBPath = dataDB.absolutePath
                // Each copy is named with the current time to the second, so repeated backups do
                // not overwrite each other unless two fall within the same second.
                val strFileName = "ATTEND_DB_" + SimpleDateFormat("yyyyMMddHHmmss").format(
                    Date()
                ) + ".db"
                val fisBackupDB = File(currentDBPath)
                val fosBackupDB = File(folder, strFileName)
                // use closes both channels when the copy throws too.
                FileInputStream(fisBackupDB).channel.use { src: FileChannel ->
                    FileOutputStream(fosBackupDB).channel.use { dst: FileChannel ->
                        dst.transferFrom(src, 0, src.size())
                    }
                }

                LogUtilKt.e(LOG_TAG, strFileName);
                // The uploaded file is the copy in the cache folder, and CopyFileUploadListener
                // receives the upload result.
                RequestHttpClientKt.create().uploadDBFile(fosBackupDB.absolutePath, CopyFileUploadListener())
            }
        } catch (e: Exception) {
            // Any exception from the copy or from starting the upload is shown as a long toast
            // with the exception text.
            Toast.makeText(baseContext, e.toString(), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Plays the inquiry sound when isSound is on. The previous player is stopped and released
     * first, so a new sound cuts off the one still playing. MediaPlayer.create returns null on
     * failure, which is why start is called through a safe call.
     */
    fun injuryErrorSound() {
        if (!AppStorageKt.isSound) {
            return
        }
        if (mp != null) {
            mp!!.stop()
            mp!!.release()
            mp = null
        }
        mp = MediaPlayer.create(this, R.raw.admin_inquiry)
        mp?.start()
    }

    /**
     * Same pattern for network errors, but controlled by isAlertSound instead of isSound.
     */
    fun netErrorSound() {
        if (!AppStorageKt.isAlertSound) {
            return
        }
        if (mp != null) {
            mp!!.stop()
            mp!!.release()
            mp = null
        }

        mp = MediaPlayer.create(this, R.raw.net_error)
        mp?.start()
    }

    /**
     * Temperature save sound, also controlled by isSound.
     */
    fun temperatureCheckSound() {
        if (!AppStorageKt.isSound) {
            return
        }
        if (mp != null) {
            mp!!.stop()
            mp!!.release()
            mp = null
        }
        mp = MediaPlayer.create(this, R.raw.save_heat_3sec)
        mp?.start()
    }

    /**
     * Routes a committed number by the stored modes, checked in this order. SMS mode goes to the
     * study room check. Session class mode goes to requestQRCodeCheck with no original class. A
     * login with classmode "Y" goes to the class list. Otherwise, with name display on, the name
     * is looked up first; with it off, the check is sent directly. Example: SMS off, session off,
     * classmode "N" and name display on lead to requestMemberCheck.
     */
    fun commit(attendNumber: String, inputDate: Date) {
        if (AppStorageKt.isAttendSmsSetEnable) {
            requestStudyRoomCheck(attendNumber, inputDate)
        } else {
            val companyInfo = AppStorageKt.acaLoginInfo
            val nameVisible: Boolean = AppStorageKt.isAttendOpenName

            if (AppStorageKt.isAttendChasuSetEnable) {
                requestQRCodeCheck(attendNumber, null, inputDate)
            } else if (companyInfo != null) {
                LogUtilKt.e(LOG_TAG, companyInfo.toString())
                if (companyInfo.classmode.equals("Y")) {
                    requestClassList(attendNumber, inputDate)
                } else {
                    if (nameVisible) {
                        requestMemberCheck(attendNumber, inputDate)
                    } else {
                        requestAttendCheck(attendNumber, null, null, inputDate)
                    }
                }
            } else {
                // With no login info, only the name display setting decides the route.
                if (nameVisible) {
                    requestMemberCheck(attendNumber, inputDate)
                } else {
                    requestAttendCheck(attendNumber, null, null, inputDate)
                }
            }
        }

    }
}
