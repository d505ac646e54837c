/*
 * Drives a kiosk-style attendance screen that reads QR codes from the camera, checks them against
 * the server and shows today's scan records. A scan arrives in onQRCodeRead, which parses the JSON
 * payload into QRContent, rejects expired codes and routes to one request method according to the
 * stored mode flags (chasu, SMS/study room, class mode, open name). Each request method builds a
 * parameter map, and most also build a Record; then either an Rx pipeline (callable on the io
 * scheduler, consumer on the main thread) or an HTTP callback carries the result back. The
 * temperature and SMS-select fragments are shown in fixed frames, with boolean flags so they can
 * be rebuilt. A one-second main-thread ticker updates the clock and reloads the record list when
 * the attendance day rolls over at 04:00.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PointF
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_qrcode.*
import kotlinx.android.synthetic.main.qrcode_record_list_row.view.*

import kr.co.zalnofen.attend.attendaca.BuildConfig
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.option.UrlKt
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.AES256Cipher
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.StringUtil
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentChasuClassListKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentSmsSelectKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentTemperatureCheck
import kr.co.zalnofen.attend.attendaca.view.fragment.SmsSelectListener
import kr.co.zalnofen.attend.attendaca.view.fragment.TemperatureListener
import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.HttpClassResponseModel
import kr.co.zalnofen.attend.network.http.HttpTemperatureSave
import kr.co.zalnofen.attend.network.http.HttpTemperatureShow
import kr.co.zalnofen.attend.network.http.MyChasuClassList
import kr.co.zalnofen.attend.network.http.QRCodeCheck
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt
import kr.co.zalnofen.attend.network.util.GsonUtilKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

/**
 * Activity that hosts the QR reader and the record list, and also acts as the callback target for
 * the SMS-select and temperature fragments through the listener interfaces it implements.
 */
@SuppressLint("SetTextI18n")
class ActivityQRcodeKt : ActivityBaseKt(), QRCodeReaderView.OnQRCodeReadListener, View.OnClickListener,
    SmsSelectListener, TemperatureListener {
    /**
     * Assigned in initializeView, so the lifecycle methods that touch it (onResume, onPause) rely
     * on initializeView having run first.
     */
    private lateinit var qrCodeReaderView: QRCodeReaderView
    /**
     * Player for the short beep on each scan, released and recreated per scan so that only one
     * instance is held at a time.
     */
    var barcodeMp: MediaPlayer? = null
    /**
     * Set to supportFragmentManager in initializeView; the temperature fragment code goes through
     * this reference, while the SMS fragment code uses supportFragmentManager directly.
     */
    var fm: FragmentManager? = null

    /**
     * Korean full-date label for the clock header, refreshed every tick of the ticker in
     * initializeView.
     */
    val dayFormat = SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA)
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.KOREA)
    val timeFormat2 = SimpleDateFormat("HH:mm", Locale.KOREA)
    /**
     * Second-precision format used for the inputTimeString and requestTimeString fields written
     * into each Record.
     */
    val recordTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)

    var smsSelectFragment: FragmentSmsSelectKt? = null
    var temperatureFragment: FragmentTemperatureCheck? = null

    /**
     * Main-looper handler that carries the self-reposting clock runnable; onDestroy clears its
     * queue so the ticker stops.
     */
    var someHandler = Handler(Looper.getMainLooper())
    /**
     * Shared player for the result sounds (error, network error, temperature saved); each sound
     * method releases the previous one first.
     */
    var mp: MediaPlayer? = null
    /**
     * True while the SMS-select fragment is showing; onConfigurationChanged uses it to decide
     * whether to rebuild that fragment.
     */
    var isSmsSelect = false
    /**
     * True while the temperature fragment is showing; openTemperatureCheckFragment sets it and the
     * close or save callbacks clear it.
     */
    var isTemperature = false

    override fun onDestroy() {
        super.onDestroy()

        // Dismisses the single tracked dialog and then every listed dialog so that none outlives
        // the window.
        ToastUtilKt.dialog?.apply {
            this.dismiss()
        }

        ToastUtilKt.dialogs.forEach {
            it.dismiss()
        }

        // Posted runnables are queued with what 0, so this drops the pending clock tick and the
        // ticker cannot repost itself afterwards.
        someHandler.removeMessages(0)
    }

    override fun onBackPressed() {
        // The single dialog is always dismissed, but the list is handled one at a time: the first
        // showing dialog is closed and the back press is consumed, so the screen only closes once
        // no listed dialog is showing.
        ToastUtilKt.dialog?.apply {
            this.dismiss()
        }

        ToastUtilKt.dialogs.forEach {
            if (it.isShowing) {
                it.dismiss()
                return
            }
        }

        // Reports RESULT_OK to the caller on a normal back exit, the same as the close buttons do.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_qrcode
    }

    /**
     * Sets up the view once the base activity has inflated the layout; checkChasuMode runs first
     * so the class panels have the right visibility before anything else draws.
     */
    override fun initializeView() {
        checkChasuMode()
        qrcode_view_change_btn.setOnClickListener(this)
        qrcode_select_class_btn.setOnClickListener(this)
        qrcode_close_btn.setOnClickListener(this)
        qrcode_checknumber_btn.setOnClickListener(this)

        fm = supportFragmentManager

        // Autofocus every 2000 ms, torch on, and the preview camera is applied later in onResume
        // from the shared cameraID.
        qrCodeReaderView = findViewById<View>(R.id.qrdecoderview) as QRCodeReaderView

        qrCodeReaderView.setOnQRCodeReadListener(this)
        qrCodeReaderView.setQRDecodingEnabled(true)
        qrCodeReaderView.setAutofocusInterval(2000L)
        qrCodeReaderView.setTorchEnabled(true)
        qrCodeReaderView.setFrontCamera()
        qrCodeReaderView.setBackCamera()

        // Called here for its side effect of storing the attendance start time when none is stored
        // yet; the list is loaded right after whatever it returns.
        isInitial(Date())
        initailAttendChasuList()

        // Rebuilds the temperature fragment with the same attendResult when the flag says it was
        // open; commitNow runs the replace synchronously so the frame holds the new instance
        // before the method returns.
        temperatureFragment?.apply {
            LogUtilKt.e(LOG_TAG, "temperatureFragment.isVisible = {}", this.isVisible)
            if (isTemperature) {
                temperatureFragment =
                    FragmentTemperatureCheck(this.attendResult, this@ActivityQRcodeKt)
                fm?.beginTransaction()?.replace(R.id.qr_temperature_frame, temperatureFragment!!, "temperature_fragment2")
                    ?.commitNowAllowingStateLoss()
            }
        }

        // Clock ticker: it first fires after 10 ms, then reposts itself every 1000 ms, checking
        // the 04:00 rollover before it updates the date and time labels.
        someHandler.postDelayed(object : Runnable {
            override fun run() {
                val today = Date()
                val isInital = isInitial(today)
                if (isInital) {
                    initailAttendChasuList()
                }

                qrcode_day_text.text = dayFormat.format(today)
                qrcode_time_text.text = timeFormat.format(today)

                someHandler.postDelayed(this, 1000)
            }
        }, 10)


    }

    /**
     * Handles one decoded QR string: it ignores the scan while a class-list fragment is open,
     * pauses decoding, beeps, validates and dispatches, then re-enables decoding after 2000 ms.
     */
    override fun onQRCodeRead(text: String?, points: Array<PointF>?) {
        LogUtilKt.e("QRCODE", "Contents = $text")
        val today = Date()

        val fms = supportFragmentManager
        // A class-choice fragment is waiting for input, so any scan is dropped without pausing
        // decoding or beeping.
        for (f in fms.fragments)
            if (f is FragmentChasuClassListKt)
                return

        // Decoding stays off until one of the delayed re-enable posts runs, which keeps one code
        // in front of the camera from firing repeatedly.
        qrCodeReaderView.setQRDecodingEnabled(false)
        barcodeMp?.apply {
            this.stop()
            this.release()
            barcodeMp = null
        }
        barcodeMp = MediaPlayer.create(applicationContext, R.raw.barcode)
        barcodeMp?.start()

        try {
            // Any failure in this block (JSON that does not match QRContent, a non-numeric ver, a
            // tkey that does not parse as a date, or an exception thrown by a request method) ends
            // in the unregistered-code toast below.
            val qrContent = GsonUtilKt.gSonBuilder.create().fromJson<QRContent>(text, QRContent.type)

            val acaLoginInfo = AppStorageKt.acaLoginInfo
            val isAttendOpenName = AppStorageKt.isAttendOpenName
            val isAttendChasuSetEnable = AppStorageKt.isAttendChasuSetEnable

            // Chasu mode skips the local expiry check here because requestQRCodeCheck performs the
            // same check itself.
            if (isAttendChasuSetEnable) {
                requestQRCodeCheck(qrContent, null, today)
            } else {
                // Codes above version 1 carry an encrypted timestamp in tkey, decoded to
                // yyyyMMddHHmmss. Integer division truncates, so a code is refused only at 3 full
                // minutes. Example: issued 10:02:00 and scanned 10:04:59 gives 179 s, which is 2
                // min and is accepted; scanned at 10:05:00 gives 180 s, which is 3 min and is
                // refused.
                if (qrContent.ver.toFloat() > 1) {
                    val currentCal = Calendar.getInstance()

                    val qrcodeDateCal = Calendar.getInstance()

                    val qrcodeFormatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA)
                    val keyStr = AES256Cipher.QRAES_Decode(qrContent.tkey)

                    qrcodeDateCal.time = qrcodeFormatter.parse(keyStr)

                    val currentTime = currentCal.time.time
                    val qrcodeTime = qrcodeDateCal.time.time

                    val calTime = currentTime - qrcodeTime

                    val min = (calTime / 1000) / 60

                    if (min >= 3) {
                        ToastUtilKt.showToast("해당 QR코드는 유효하지 않습니다.")
                        // This path returns before the common re-enable at the end, so it
                        // schedules its own re-enable.
                        Handler().postDelayed({
                            qrCodeReaderView.setQRDecodingEnabled(true)
                        }, 2000)
                        return
                    }
                }

                // Routing order: study-room (SMS) mode wins, then class mode Y asks for the class
                // list, then the open-name setting chooses a member lookup, and otherwise a direct
                // attendance check is sent.
                if (AppStorageKt.isAttendSmsSetEnable) {
                    requestStudyRoomCheck(qrContent, today)
                } else {
                    if (acaLoginInfo != null) {
                        LogUtilKt.e(LOG_TAG, "$acaLoginInfo")
                        if (acaLoginInfo.classmode.equals("Y")) {
                            requestClassList(qrContent, today)
                        } else {
                            if (isAttendOpenName) {
                                requestMemberCheck(qrContent, today)
                            } else {
                                requestAttendCheck(qrContent, null, null, today)
                            }
                        }
                    } else {
                        if (isAttendOpenName) {
                            requestMemberCheck(qrContent, today)
                        } else {
                            requestAttendCheck(qrContent, null, null, today)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            ToastUtilKt.showCustomToast("미등록된 QR코드 입니다. 관리자에 문의하세요.", R.color.toastColorRed)
        }

        // The common re-enable for the non-expired paths, including the exception path, so that
        // the reader never stays disabled after a failure.
        Handler().postDelayed({
            qrCodeReaderView.setQRDecodingEnabled(true)
        }, 2000)
    }


    // Returns true when the attendance day has to be reset (at 04:00)
    fun isInitial(date: Date): Boolean {
        // Builds today's 04:00:00.000, which marks the boundary between attendance days.
        val initDate = Calendar.getInstance()
        initDate.set(Calendar.HOUR_OF_DAY, 4)
        initDate.set(Calendar.MINUTE, 0)
        initDate.set(Calendar.SECOND, 0)
        initDate.set(Calendar.MILLISECOND, 0)

        val initDateDate = initDate.time

        val calTime = date.time - initDateDate.time

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val todayString = simpleDateFormat.format(initDateDate)

        val prefString = AppStorageKt.attendStartTime

        // After 04:00 today, a stored start that differs from today's boundary means the day has
        // just rolled over: the new start is stored and true is returned so the caller reloads the
        // list.
        if (calTime > 0) {
            if (prefString != null) {
                if (initDateDate.compareTo(prefString) == 0) {

                } else {
                    AppStorageKt.saveAttendStartTime(todayString)
                    return true
                }
            } else {
                AppStorageKt.saveAttendStartTime(todayString)
            }
        } else {
            // Before 04:00 the current attendance day began at yesterday's 04:00, which is stored
            // only when nothing has been stored yet.
            initDate.add(Calendar.DATE, -1)
            val yesterdayString = simpleDateFormat.format(initDate.time)
            if (prefString == null) {
                AppStorageKt.saveAttendStartTime(yesterdayString)
            }
        }

        // The not-null assertion depends on one of the branches above having stored a value.
        val startTime = AppStorageKt.attendStartTime!!
        if (initDateDate.compareTo(startTime) >= 0) {
            // The formatted time matches todayString only during the second 04:00:00, so a tick
            // that lands in that second also reports a rollover.
            val dateString = simpleDateFormat.format(date)

            if (dateString == todayString) {
                AppStorageKt.saveAttendStartTime(todayString)
                return true
            }
        }

        return false
    }

    /**
     * Loads the records of the current attendance day from the Room database off the main thread
     * and shows them, or shows the empty panel.
     */
    fun initailAttendChasuList() {
        Observable.fromCallable {
            val today = Date()
            val now = Calendar.getInstance()
            val cal = Calendar.getInstance()

            now.time = today
            cal.time = today
            // The day boundary is 04:00. At 03:30 now is before the boundary, so the query starts
            // from yesterday's 04:00; at 09:00 it starts from today's 04:00.
            cal.set(Calendar.HOUR_OF_DAY, 4)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)

            if (now.before(cal)) {
                now.add(Calendar.DATE, -1)
                now.set(Calendar.HOUR_OF_DAY, 4)
                now.set(Calendar.MINUTE, 0)
                now.set(Calendar.SECOND, 0)

                // Study-room mode reads study records and other modes read attendance records;
                // both are filtered by the stored academy number.
                if (AppStorageKt.isAttendSmsSetEnable) {
                    // If acaNum is null, the let produces null, so the callable yields no list.
                    AppStorageKt.acaNum?.let {
                        roomDb.recordDao().getTodayStudyRecords(now.time, it)
                    }
                } else {
                    AppStorageKt.acaNum?.let {
                        roomDb.recordDao().getTodayAttendRecords(now.time, it)
                    }
                }
            } else {
                if (AppStorageKt.isAttendSmsSetEnable) {
                    AppStorageKt.acaNum?.let {
                        roomDb.recordDao().getTodayStudyRecords(cal.time, it)
                    }
                } else {
                    AppStorageKt.acaNum?.let {
                        roomDb.recordDao().getTodayAttendRecords(cal.time, it)
                    }
                }
            }
        }.doOnNext(initailAttendChasuListDoOnNext())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null or empty list switches to the empty panel.
                if (it.isNullOrEmpty()) {
                    qrcode_record_content_layout.visibility = View.GONE
                    qrcode_record_empty_layout.visibility = View.VISIBLE
                } else {
                    qrcode_record_content_layout.visibility = View.VISIBLE
                    qrcode_record_empty_layout.visibility = View.GONE
                    qrcode_record_recyclerview?.apply {
                        // The adapter is created on the first load and reused afterwards, so later
                        // loads swap only its list.
                        if (this.adapter != null)
                            (this.adapter as QRRecordAdapter).changeQRRecordList(it as ArrayList<Record>)
                        else
                            this.adapter = QRRecordAdapter(
                                it as ArrayList<Record>,
                                AppStorageKt.isVisibleVaccineCheck
                            )

                        if (this.layoutManager == null)
                            this.layoutManager = LinearLayoutManager(this@ActivityQRcodeKt)
                    }
                }
            }
    }

    /**
     * Click handler for the header buttons, matched by view id.
     */
    override fun onClick(v: View?) {
        v?.apply {
            when (this.id) {
                qrcode_view_change_btn.id -> {
                    // cameraID lives in the companion object, so the flipped value survives the
                    // finish and restart below, and onResume of the new instance applies it to the
                    // preview.
                    cameraID = if (cameraID == 0) 1 else 0
                    qrCodeReaderView.stopCamera()
                    qrCodeReaderView.startCamera()

                    qrCodeReaderView.setPreviewCameraId(cameraID)

                    finish()
                    startActivity(intent)
                }

                qrcode_select_class_btn.id -> {
                    val intent = Intent(this@ActivityQRcodeKt, ActivitySelectClassKt::class.java)
                    // CLEAR_TOP with a result request; the chosen class comes back in
                    // onActivityResult under SELECT_CLASS_RESULT.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    this@ActivityQRcodeKt.startActivityForResult(intent, SELECT_CLASS)
                }

                // Both buttons end the screen the same way, with RESULT_OK.
                qrcode_close_btn.id, qrcode_checknumber_btn.id -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        LogUtilKt.e(LOG_TAG, "onResume!!onResume!!onResume!!onResume!!onResume!!onResume!!")
        super.onResume()
        // The camera runs only while the activity is in the foreground; it starts here with the
        // shared cameraID and onPause stops it.
        qrCodeReaderView.startCamera()
        qrCodeReaderView.setPreviewCameraId(cameraID)
    }

    override fun onRestart() {
        LogUtilKt.e(LOG_TAG, "onRestart!!onRestart!!onRestart!!onRestart!!onRestart!!onRestart!!")
        super.onRestart()
    }

    override fun onPause() {
        LogUtilKt.e(LOG_TAG, "onPause==onPause==onPause==onPause==onPause==onPause==onPause==")
        super.onPause()
        qrCodeReaderView.stopCamera()
    }

    /**
     * Shows the class-selection button and info panels only in chasu mode and then refreshes the
     * selected-class label.
     */
    fun checkChasuMode() {
        if (AppStorageKt.isAttendChasuSetEnable) {
            qrcode_select_class_btn.visibility = View.VISIBLE
            qrcode_select_class_info_layout.visibility = View.VISIBLE
            qrcode_class_info_layout.visibility = View.VISIBLE
            checkChasuClass()
        } else {
            qrcode_select_class_btn.visibility = View.GONE
            qrcode_select_class_info_layout.visibility = View.GONE
            qrcode_class_info_layout.visibility = View.GONE
        }
    }

    /**
     * Shows the chosen class name when a chasu class is stored; otherwise shows the prompt text
     * and the alternative info line.
     */
    fun checkChasuClass() {
        if (AppStorageKt.acaChasuClass != null) {
            qrcode_select_class_info_text1.visibility = View.GONE
            qrcode_select_class_info_text2.visibility = View.VISIBLE
            qrcode_select_class_text.text =
                AppStorageKt.acaChasuClass?.className ?: "반을 먼저 선택해주세요."
        } else {
            qrcode_select_class_info_text1.visibility = View.VISIBLE
            qrcode_select_class_info_text2.visibility = View.GONE
            qrcode_select_class_text.text = "반을 먼저 선택해주세요."
        }
    }

    /**
     * Chasu-mode check: after the same 3-minute expiry rule used in onQRCodeRead, it builds the
     * request map and a Record, then inserts and sends them through the Rx pipeline. oriClass,
     * when given, is sent as ori_class_id and stored as the original class.
     */
    fun requestQRCodeCheck(qrContent: QRContent, oriClass: MyChasuClassList.HttpMyClassModel?, inputDate: Date) {
        if (qrContent.ver.toFloat() > 1) {
            val currentCal = Calendar.getInstance()

            val qrcodeDateCal = Calendar.getInstance()

            val qrcodeFormatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA)
            val keyStr = AES256Cipher.QRAES_Decode(qrContent.tkey)

            qrcodeDateCal.time = qrcodeFormatter.parse(keyStr)

            val currentTime = currentCal.time.time
            val qrcodeTime = qrcodeDateCal.time.time

            val calTime = currentTime - qrcodeTime

            val min = (calTime / 1000) / 60

            // Unlike in onQRCodeRead, no re-enable is posted here; the caller's common delayed
            // re-enable still runs after this returns.
            if (min >= 3) {
                ToastUtilKt.showToast("해당 QR코드는 유효하지 않습니다.")
                return
            }
        }

        // With no stored login nothing is sent and no feedback is given.
        AppStorageKt.acaLoginInfo?.let { acaLoginInfo ->
            val requestMap = HashMap<String, String>()
            val record = Record()

            acaLoginInfo.pid?.let {
                requestMap["pid"] = it
            }

            acaLoginInfo.isTicket?.let { requestMap["isTicket"] = it }

            AppStorageKt.acaNum?.let { requestMap["mcode"] = it }

            // QR type maps to check_num_type and record.checkNumberType: acamsr and sdij give B/1,
            // sid gives A/2 plus qr_index when rev is present, and cardnum gives C/0. Other types
            // send no check_num_type and leave the record's default type.
            when (qrContent.type) {
                "acamsr" -> {
                    requestMap["check_num_type"] = "B"
                    record.checkNumberType = 1
                }
                "sdij" -> {
                    requestMap["check_num_type"] = "B"
                    record.checkNumberType = 1
                }
                "sid" -> {
                    requestMap["check_num_type"] = "A"
                    if (qrContent.rev.isNotEmpty())
                        requestMap["qr_index"] = qrContent.rev
                    record.checkNumberType = 2
                }
                "cardnum" -> {
                    requestMap["check_num_type"] = "C"
                    record.checkNumberType = 0
                }
            }
            requestMap["check_num"] = qrContent.id

            // A locally stored return number takes precedence over the login's ret_num; an empty
            // value is not sent.
            val returnNumber: String? =
                if (AppStorageKt.returnNumber != null) AppStorageKt.returnNumber else acaLoginInfo.ret_num

            if (returnNumber != null && StringUtil.isNotEmpty(returnNumber))
                requestMap["ret_num"] = returnNumber

            AppStorageKt.tailMessasge?.let {
                if (StringUtil.isNotEmpty(it))
                    requestMap["tail_msg"] = it
            }

            // Always sent, as Y or N, from the unpaid-visibility setting.
            requestMap["unPaidYN"] = if (AppStorageKt.isUnpaidVisible) "Y" else "N"

            if (oriClass != null) {
                requestMap["ori_class_id"] = oriClass.classId.toString()

                record.originalClassId = oriClass.classId.toString()
                record.originalClassName = oriClass.className
            }

            record.inputType = 1
            record.checkNumber = qrContent.id
            // attendMode records which mode produced the check: 2 for SMS/study room, 3 for chasu,
            // 1 for class mode Y, and 0 otherwise.
            if (AppStorageKt.isAttendSmsSetEnable) {
                record.attendMode = 2
            } else if (AppStorageKt.isAttendChasuSetEnable) {
                val selectClass = AppStorageKt.acaChasuClass
                record.attendMode = 3
                // In chasu mode a class must be selected; without one, a toast is shown and
                // nothing is inserted or sent.
                if (selectClass == null) {
                    ToastUtilKt.showToast("회차반을 선택해주세요.")
                    return
                }

                requestMap["class_id"] = selectClass.classId.toString()

                record.classId = selectClass.classId.toString()
                record.className = selectClass.className
            } else {
                if (acaLoginInfo.classmode == "Y") {
                    record.attendMode = 1
                } else {
                    record.attendMode = 0
                }
            }
            record.version = BuildConfig.VERSION_NAME
            record.mCode = AppStorageKt.acaNum
            record.loginID = AppStorageKt.acaID
            record.loginInfo = acaLoginInfo.toString()
            record.inputTime = inputDate
            record.inputTimeString = recordTimeFormat.format(inputDate)
            record.requestTime = Date()
            record.requestTimeString = recordTimeFormat.format(Date())
            record.requestApi = UrlKt.qrCodeCheckUrl()
            // The map is stored as its toString form on the record before the request, so the
            // record keeps the parameters that were sent.
            record.requestMap = requestMap.toString()
            // The callable runs on io and the consumer runs on the main thread with the same map
            // and context, so the follow-up handling sees what was sent.
            Observable
                .fromCallable(
                    qrCodeCheckCallable(
                        record,
                        this,
                        qrContent,
                        acaLoginInfo,
                        oriClass,
                        inputDate
                    )
                )
                .doOnNext(qrCodeCheckDoOnNext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    qrCodeCheckConsumer(
                        requestMap,
                        acaLoginInfo,
                        this,
                        qrContent,
                        acaLoginInfo,
                        oriClass,
                        inputDate
                    )
                )
        }
    }

    /**
     * Asks the server for the member's chasu class list with chasuOption 1, including the selected
     * class when one is stored. The result goes to a ChasuClassListResultListener that also
     * receives the earlier QRCodeCheck.
     */
    fun requestChasuClassList(qrContent: QRContent, qrCodeCheck: QRCodeCheck, inputDate: Date) {
        AppStorageKt.acaLoginInfo?.let { acaLoginInfo ->
            val requestMap = HashMap<String, String>()

            AppStorageKt.acaNum?.let { requestMap["mcode"] = it }

            // Same type-to-check_num_type mapping as requestQRCodeCheck, but without qr_index.
            when (qrContent.type) {
                "acamsr" -> requestMap["check_num_type"] = "B"
                "sdij" -> requestMap["check_num_type"] = "B"
                "sid" -> requestMap["check_num_type"] = "A"
                "cardnum" -> requestMap["check_num_type"] = "C"
            }
            requestMap["check_num"] = qrContent.id
            requestMap["chasuOption"] = "1"

            if (AppStorageKt.acaChasuClass != null) {
                val acaChasuClass = AppStorageKt.acaChasuClass
                requestMap["class_id"] = acaChasuClass?.classId.toString()
            }

            acaLoginInfo.isTicket?.let { requestMap["isTicket"] = it }

            val contents = RequestContentsKt.create().makeHttpContent(requestMap)
            // If the content cannot be built, nothing is sent and no callback fires.
            if (contents != null) {
                RequestHttpClientKt.create().reqMyChasuClassList(
                    contents,
                    chasuClassListCallBack(
                        acaLoginInfo,
                        this,
                        qrContent,
                        qrCodeCheck,
                        inputDate
                    )
                )
            }
        }
    }

    /**
     * Class-mode path: it fetches the classes for the scanned member so that one can be chosen
     * before attendance is sent. The cast needs a stored login; when this is reached from
     * onQRCodeRead, a failure there ends in that method's catch.
     */
    fun requestClassList(qrContent: QRContent, inputDate: Date) {
        val acaLoginInfo = AppStorageKt.acaLoginInfo as HttpAttendLoginKt
        val requestMap = HashMap<String, String>()

        acaLoginInfo.db_name?.let { requestMap["db_name"] = it }
        acaLoginInfo.ipAddress?.let { requestMap["ipAddress"] = it }

        requestMap["check_num"] = qrContent.id
        when (qrContent.type) {
            "acamsr" -> requestMap["check_num_type"] = "B"
            "sdij" -> requestMap["check_num_type"] = "B"
            "sid" -> {
                requestMap["check_num_type"] = "A"
                if (qrContent.rev.isNotEmpty())
                    requestMap["qr_index"] = qrContent.rev
            }
            "cardnum" -> requestMap["check_num_type"] = "C"
        }

        val contents = RequestContentsKt.create().makeHttpContent(requestMap)
        if (contents != null) {
            // The listener gets the QR content and the scan time so that the later attendance
            // request can reuse them.
            RequestHttpClientKt.create().reqAttendClassList(
                contents,
                classListCallBack(this, qrContent, inputDate)
            )
        }
    }

    /**
     * Direct attendance check: it builds the map and a Record with optional class and out-message
     * data, then inserts, logs and sends through the Rx pipeline.
     */
    fun requestAttendCheck(
        qrContent: QRContent,
        classInfo: HttpAttendClassListKt.HttpClassInfo?,
        outMessage: String?,
        inputDate: Date
    ) {
        val acaLoginInfo = AppStorageKt.acaLoginInfo as HttpAttendLoginKt

        val requestMap = HashMap<String, String>()

        val record = Record()

        acaLoginInfo.pid?.let { requestMap["pid"] = it }
        acaLoginInfo.db_name?.let { requestMap["db_name"] = it }
        acaLoginInfo.ipAddress?.let { requestMap["ipAddress"] = it }

        requestMap["check_num"] = qrContent.id
        when (qrContent.type) {
            "acamsr" -> {
                requestMap["check_num_type"] = "B"
                record.checkNumberType = 1
            }
            "sdij" -> {
                requestMap["check_num_type"] = "B"
                record.checkNumberType = 1
            }
            "sid" -> {
                requestMap["check_num_type"] = "A"
                if (qrContent.rev.isNotEmpty())
                    requestMap["qr_index"] = qrContent.rev
                record.checkNumberType = 2
            }
            "cardnum" -> {
                requestMap["check_num_type"] = "C"
                record.checkNumberType = 0
            }
        }

        // A chosen class is sent as class_id and also stored as the record's class.
        if (classInfo != null) {
            requestMap["class_id"] = classInfo.classid.toString()
            record.classId = classInfo.classid.toString()
            record.className = classInfo.classname
        }

        // Any non-null out message is sent as outmsg and marks the record with outMessageYN.
        if (outMessage != null) {
            requestMap["outmsg"] = outMessage
            record.outMessageYN = true
        }

        val returnNumber: String? =
            if (AppStorageKt.returnNumber != null) AppStorageKt.returnNumber else acaLoginInfo.ret_num

        if (returnNumber != null && StringUtil.isNotEmpty(returnNumber))
            requestMap["ret_num"] = returnNumber

        AppStorageKt.tailMessasge?.let {
            if (StringUtil.isNotEmpty(it))
                requestMap["tail_msg"] = it
        }

        requestMap["unPaidYN"] = if (AppStorageKt.isUnpaidVisible) "Y" else "N"

        record.inputType = 1
        record.checkNumber = qrContent.id

        if (AppStorageKt.isAttendSmsSetEnable) {
            record.attendMode = 2
        } else if (AppStorageKt.isAttendChasuSetEnable) {
            record.attendMode = 3
        } else {
            if (acaLoginInfo.classmode == "Y") {
                record.attendMode = 1
            } else {
                record.attendMode = 0
            }
        }
        record.version = BuildConfig.VERSION_NAME
        record.mCode = AppStorageKt.acaNum
        record.loginID = AppStorageKt.acaID
        record.loginInfo = acaLoginInfo.toString()
        record.inputTime = inputDate
        record.inputTimeString = recordTimeFormat.format(inputDate)
        record.requestTime = Date()
        record.requestTimeString = recordTimeFormat.format(Date())
        // Unlike requestQRCodeCheck, which uses qrCodeCheckUrl, this path records checkUrl as the
        // target API.
        record.requestApi = UrlKt.checkUrl()
        record.requestMap = requestMap.toString()

        // Here the doOnNext step receives the full context (record, class, message, login, time),
        // while the chasu and study-room paths use fixed hooks.
        Observable
            .fromCallable(
                attendCheckCallable(
                    record,
                    this,
                    qrContent,
                    classInfo,
                    outMessage,
                    acaLoginInfo,
                    inputDate
                )
            )
            .doOnNext(
                attendCheckDoOnNext(
                    record,
                    this,
                    qrContent,
                    classInfo,
                    outMessage,
                    acaLoginInfo,
                    inputDate
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                attendCheckConsumer(
                    requestMap,
                    this,
                    qrContent,
                    classInfo,
                    outMessage,
                    acaLoginInfo,
                    inputDate
                )
            )
    }

    /**
     * Open-name path: it looks up the member name for the scanned number without creating a
     * Record; the callback continues the flow with the QR content and scan time.
     */
    fun requestMemberCheck(qrContent: QRContent, inputDate: Date) {
        val acaLoginInfo = AppStorageKt.acaLoginInfo as HttpAttendLoginKt

        val requestMap = HashMap<String, String>()

        acaLoginInfo.db_name?.let { requestMap["db_name"] = it }
        acaLoginInfo.ipAddress?.let { requestMap["ipAddress"] = it }

        requestMap["check_num"] = qrContent.id
        when (qrContent.type) {
            "acamsr" -> {
                requestMap["check_num_type"] = "B"
            }
            "sdij" -> {
                requestMap["check_num_type"] = "B"
            }
            "sid" -> {
                requestMap["check_num_type"] = "A"
                if (qrContent.rev.isNotEmpty())
                    requestMap["qr_index"] = qrContent.rev
            }
            "cardnum" -> {
                requestMap["check_num_type"] = "C"
            }
        }

        val contents = RequestContentsKt.create().makeHttpContent(requestMap)
        if (contents != null) {
            RequestHttpClientKt.create().reqAttendCheckUserName(
                contents,
                memberCheckCallBack(this, qrContent, inputDate)
            )
        }
    }

    /**
     * Study-room (SMS mode) check: it builds the map and a Record, sending isTicket when present,
     * and runs the insert-then-request pipeline with the study-room URL.
     */
    fun requestStudyRoomCheck(qrContent: QRContent, inputDate: Date) {
        val acaLoginInfo = AppStorageKt.acaLoginInfo as HttpAttendLoginKt

        val requestMap = HashMap<String, String>()

        val record = Record()

        acaLoginInfo.db_name?.let { requestMap["db_name"] = it }
        acaLoginInfo.ipAddress?.let { requestMap["ipAddress"] = it }

        acaLoginInfo.isTicket?.let { requestMap["isTicket"] = it }

        requestMap["check_num"] = qrContent.id
        when (qrContent.type) {
            "acamsr" -> {
                requestMap["check_num_type"] = "B"
                record.checkNumberType = 1
            }
            "sdij" -> {
                requestMap["check_num_type"] = "B"
                record.checkNumberType = 1
            }
            "sid" -> {
                requestMap["check_num_type"] = "A"
                if (qrContent.rev.isNotEmpty())
                    requestMap["qr_index"] = qrContent.rev
                record.checkNumberType = 2
            }
            "cardnum" -> {
                requestMap["check_num_type"] = "C"
                record.checkNumberType = 0
            }
        }

        record.inputType = 1
        record.checkNumber = qrContent.id
        if (AppStorageKt.isAttendSmsSetEnable) {
            record.attendMode = 2
        } else if (AppStorageKt.isAttendChasuSetEnable) {
            record.attendMode = 3
        } else {
            if (acaLoginInfo.classmode == "Y") {
                record.attendMode = 1
            } else {
                record.attendMode = 0
            }
        }
        record.version = BuildConfig.VERSION_NAME
        record.mCode = AppStorageKt.acaNum
        record.loginID = AppStorageKt.acaID
        record.loginInfo = acaLoginInfo.toString()
        record.inputTime = inputDate
        record.inputTimeString = recordTimeFormat.format(inputDate)
        record.requestTime = Date()
        record.requestTimeString = recordTimeFormat.format(Date())
        record.requestApi = UrlKt.studyRoomCheckUrl()
        record.requestMap = requestMap.toString()

        Observable
            .fromCallable(
                studyRoomCheckCallable(
                    record,
                    this,
                    qrContent,
                    acaLoginInfo,
                    inputDate
                )
            )
            .doOnNext(studyRoomCheckDoOnNext())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                studyRoomCheckConsumer(
                    requestMap,
                    this,
                    qrContent,
                    acaLoginInfo,
                    inputDate
                )
            )
    }

    /**
     * Sends the chosen SMS template for a study-room check that has already been recorded;
     * recordId ties the send to that stored record.
     */
    fun requestSendSms(
        smsSetModel: SmsSetModel,
        qrContent: QRContent,
        studyRoomCheckModel: StudyRoomCheckModel,
        inputDate: Date,
        recordId: Long
    ) {
        val acaLoginInfo = AppStorageKt.acaLoginInfo
        val acaID = AppStorageKt.acaID
        // A template with a blank title or body is dropped with no request and no feedback.
        if (smsSetModel.smsTitle.isNullOrBlank() || smsSetModel.smsContent.isNullOrBlank())
            return

        // The cast needs a stored login and runs before the pipeline is built.
        val loginInfo = acaLoginInfo as HttpAttendLoginKt
        val requestMap = HashMap<String, String>()

        // The same empty map instance goes to both the callable and the consumer, so both work on
        // one map.
        Observable.fromCallable(
            sendSmsCallable(
                requestMap,
                loginInfo,
                this,
                recordId,
                qrContent,
                smsSetModel,
                studyRoomCheckModel,
                acaID
            )
        )
            .doOnNext(sendSmsDoOnNext())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                sendSmsConsumer(
                    requestMap,
                    this,
                    recordId,
                    qrContent,
                    smsSetModel,
                    studyRoomCheckModel,
                    acaID
                )
            )
    }

    /**
     * Asks the server whether a temperature entry should be shown for this member after
     * attendance; only the result ok with temp_status SHOW opens the temperature fragment.
     */
    fun requestTemperatureShow(qrContent: QRContent, attendResult: HttpAttendCheckKt, inputDate: Date) {
        val acaLoginInfo = AppStorageKt.acaLoginInfo
        if (acaLoginInfo != null) {
            val requestMap = HashMap<String, String>()

            acaLoginInfo.db_name?.let { requestMap["db_name"] = it }
            acaLoginInfo.ipAddress?.let { requestMap["ipAddress"] = it }

            requestMap["check_num"] = qrContent.id
            // Same type mapping without qr_index, and no Record is written for this lookup.
            when (qrContent.type) {
                "acamsr" -> {
                    requestMap["check_num_type"] = "B"
                }
                "sdij" -> {
                    requestMap["check_num_type"] = "B"
                }
                "sid" -> {
                    requestMap["check_num_type"] = "A"
                }
                "cardnum" -> {
                    requestMap["check_num_type"] = "C"
                }
            }

            val contents = RequestContentsKt.create().makeHttpContent(requestMap)
            if (contents != null) {
                RequestHttpClientKt.create().reqTemperatureShow(contents, object : RequestUtilKt.OnCallBackListener<HttpTemperatureShow> {
                    override fun onResult(result: HttpTemperatureShow?) {
                        if (result != null) {
                            LogUtilKt.e(LOG_TAG, result.toString())
                            if (StringUtil.isNotEmpty(result.result)) {
                                when (result.result.trim()) {
                                    "ok" -> {
                                        // An ok result with any other temp_status closes the flow
                                        // with no message or sound.
                                        if (result.temp_status == "SHOW")
                                            openTemperatureCheckFragment(attendResult)
                                    }
                                    "no" -> {
                                        ToastUtilKt.showCustomToast("미등록된 카드 번호입니다.", R.color.toastColorRed)
                                        injuryErrorSound()
                                    }
                                    else -> {
                                        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                        injuryErrorSound()
                                    }
                                }
                            } else {
                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                injuryErrorSound()
                            }
                        } else {
                            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                            injuryErrorSound()
                        }
                    }

                    // Network failures show the error text, when there is one, and play the
                    // network-error sound gated by the alert-sound setting.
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
     * Saves the entered temperature against the attendance check_id and user type taken from the
     * attendance result.
     */
    private fun requestTemperatureSave(attendResult: HttpAttendCheckKt, tempture: String) {
        val acaLoginInfo = AppStorageKt.acaLoginInfo
        if (acaLoginInfo != null) {
            val requestMap = HashMap<String, String>()

            acaLoginInfo.db_name?.let { requestMap["db_name"] = it }
            acaLoginInfo.ipAddress?.let { requestMap["ipAddress"] = it }

            attendResult.type?.let { requestMap["usertype"] = it }
            attendResult.check_id?.let { requestMap["check_id"] = it }
            requestMap["tempture"] = tempture


            val contents = RequestContentsKt.create().makeHttpContent(requestMap)
            if (contents != null) {
                RequestHttpClientKt.create().reqTemperatureSave(contents, object : RequestUtilKt.OnCallBackListener<HttpTemperatureSave> {
                    override fun onResult(result: HttpTemperatureSave?) {
                        if (result != null) {
                            LogUtilKt.e(LOG_TAG, result.toString())
                            if (StringUtil.isNotEmpty(result.result)) {
                                when (result.result.trim()) {
                                    "ok" -> {
                                        // On success the toast wording depends on the user type:
                                        // student uses the student wording, and every other type
                                        // uses the honorific form. All success toasts play the
                                        // save sound.
                                        when (attendResult.type) {
                                            "student" -> {
                                                ToastUtilKt.showCustomToast(attendResult.name + " 학생 체온 저장 되었습니다.", R.color.toastColorGreen)
                                                temperatureCheckSound()
                                            }
                                            "people" -> {
                                                ToastUtilKt.showCustomToast(attendResult.name + " 님 체온 저장 되었습니다.", R.color.toastColorGreen)
                                                temperatureCheckSound()
                                            }
                                            else -> {
                                                ToastUtilKt.showCustomToast(attendResult.name + " 님 체온 저장 되었습니다.", R.color.toastColorGreen)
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
                            } else {
                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                injuryErrorSound()
                            }
                        } else {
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
     * Replaces whatever is in the temperature frame with a new fragment for this attendance result
     * and sets the flag that initializeView reads for rebuilding.
     */
    private fun openTemperatureCheckFragment(attendResult: HttpAttendCheckKt) {
        temperatureFragment = FragmentTemperatureCheck(attendResult, this@ActivityQRcodeKt)
        // commitAllowingStateLoss avoids the IllegalStateException thrown when a transaction is
        // committed after the state has been saved, at the cost of the change possibly being lost
        // on restore.
        fm!!.beginTransaction().replace(R.id.qr_temperature_frame, temperatureFragment!!, "temperature_fragment2")
            .commitAllowingStateLoss()
        isTemperature = true
    }

    /**
     * The loop only confirms that a temperature fragment is attached; the fragment actually
     * removed is the one found in the frame container.
     */
    override fun closeTemperatureFragment() {
        fm?.let {
            for (f in it.fragments) {
                if (f is FragmentTemperatureCheck) {
                    val fragment = supportFragmentManager.findFragmentById(R.id.qr_temperature_frame)
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment).commitAllowingStateLoss()
                    }
                    isTemperature = false
                    break
                }
            }
        }
    }

    /**
     * Closes the temperature fragment in the same way as closeTemperatureFragment and then saves
     * the value; the save runs only when a temperature fragment is attached.
     */
    override fun temperatureCheck(attendResult: HttpAttendCheckKt, temperature: String, inputDate: Date) {
        fm?.let {
            for (f in it.fragments) {
                if (f is FragmentTemperatureCheck) {
                    val fragment = supportFragmentManager.findFragmentById(R.id.qr_temperature_frame)
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment).commitAllowingStateLoss()
                    }
                    isTemperature = false
                    LogUtilKt.e(LOG_TAG, "temperature = {}", temperature)

                    requestTemperatureSave(attendResult, temperature)
                    break
                }
            }
        }
    }

    /**
     * Admin-inquiry sound for rejected or failed results, played only when the sound setting is
     * on.
     */
    fun injuryErrorSound() {
        if (AppStorageKt.isSound) {
            // The previous sound is stopped and released before a new player is created, so a fast
            // run of results never stacks players.
            mp?.stop()
            mp?.release()
            mp = null
            mp = MediaPlayer.create(applicationContext, R.raw.admin_inquiry)
            mp?.start()
        }
    }

    /**
     * Network-error sound; it is gated by the separate alert-sound setting rather than isSound.
     */
    fun netErrorSound() {
        if (AppStorageKt.isAlertSound) {
            mp?.stop()
            mp?.release()
            mp = null
            mp = MediaPlayer.create(applicationContext, R.raw.net_error)
            mp?.start()
        }
    }

    fun temperatureCheckSound() {
        if (AppStorageKt.isSound) {
            mp?.stop()
            mp?.release()
            mp = null
            mp = MediaPlayer.create(this@ActivityQRcodeKt, R.raw.save_heat_3sec)
            mp?.start()
        }
    }

    /**
     * Handles the class-selection result; anything other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e(LOG_TAG, "fragment onActivityResult ")
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == SELECT_CLASS) {
            data?.apply {
                val returnValue = this.getSerializableExtra(SELECT_CLASS_RESULT)
                if (returnValue != null) {
                    // Stores the chosen chasu class and sends a local broadcast named
                    // returnTextChanged so that registered receivers can refresh.
                    AppStorageKt.saveAcaChasuClass(returnValue as HttpClassResponseModel.HttpClassTypeModel.HttpClassModel)

                    val intent = Intent("returnTextChanged")

                    LocalBroadcastManager.getInstance(this@ActivityQRcodeKt).sendBroadcast(intent)
                }
            }
            // Refreshes the class labels even when no class was returned, so the panel matches the
            // stored state.
            checkChasuClass()
        }
    }


    /**
     * On a rotation, if the SMS-select fragment was open, it is replaced with a new instance built
     * from the old one's data so the selection survives the new layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
            || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            smsSelectFragment?.apply {
                LogUtilKt.e(LOG_TAG, "smsSelectFragment.isVisible = {}", this.isVisible)
                if (isSmsSelect) {
                    // Templates with a blank title are filtered out before rebuilding, which
                    // matches requestSendSms dropping blank templates.
                    val list = smsList.filter {
                        !it.smsTitle.isNullOrBlank()
                    }.toMutableList()

                    smsSelectFragment = FragmentSmsSelectKt(
                        list,
                        this@ActivityQRcodeKt,
                        this.checkNum,
                        this.studyRoomCheckModel,
                        this.inputDate,
                        this.recordId,
                        this.qrContent
                    )
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.qr_sms_select_frame, smsSelectFragment!!, "sms_select_fragment")
                        ?.commitNowAllowingStateLoss()
                }
            }
        }
    }

    /**
     * SMS-select callback: it removes the selection fragment and sends the picked template;
     * without QR content only the fragment is removed.
     */
    override fun onItemClick(
        item: SmsSetModel,
        checkNum: String,
        studyRoomCheckModel: StudyRoomCheckModel,
        inputDate: Date,
        recordId: Long,
        qrContent: QRContent?
    ) {
        for (f in supportFragmentManager.fragments) {
            if (f is FragmentSmsSelectKt) {
                val fragment = supportFragmentManager.findFragmentById(R.id.qr_sms_select_frame)
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                if (fragment != null) {
                    fragmentTransaction.remove(fragment).commitAllowingStateLoss()
                }
                isSmsSelect = false
                if (qrContent != null)
                    requestSendSms(item, qrContent, studyRoomCheckModel, inputDate, recordId)
            }
        }
    }

    /**
     * Closes the SMS-select fragment without sending; it stops after the first match.
     */
    override fun closeFragment() {
        for (f in supportFragmentManager.fragments) {
            if (f is FragmentSmsSelectKt) {
                val fragment = supportFragmentManager.findFragmentById(R.id.qr_sms_select_frame)
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                if (fragment != null) {
                    fragmentTransaction.remove(fragment).commitAllowingStateLoss()
                }
                isSmsSelect = false
                break
            }
        }
    }

    /**
     * Factory methods that create the Rx callables, hooks, consumers and HTTP listeners passed to
     * the request methods above; each call returns a new object carrying the request context,
     * except the hooks returned as shared objects.
     */
    internal fun initailAttendChasuListDoOnNext() = InitailAttendChasuList
    internal fun qrCodeCheckCallable(record: Record, activity: ActivityQRcodeKt, qrContent: QRContent, loginInfo: HttpAttendLoginKt, oriClass: MyChasuClassList.HttpMyClassModel?, inputDate: Date) = InsertRecordCallable(record, activity, qrContent, loginInfo, oriClass, inputDate)
    internal fun qrCodeCheckDoOnNext() = NoOpLongConsumer
    fun qrCodeCheckConsumer(map: HashMap<String, String>, qrInfo: HttpAttendLoginKt, activity: ActivityQRcodeKt, qrContent: QRContent, loginInfo: HttpAttendLoginKt, oriClass: MyChasuClassList.HttpMyClassModel?, inputDate: Date) = QRCodeCheckRequestConsumer<Long>(map, qrInfo, activity, qrContent, loginInfo, oriClass, inputDate)
    fun chasuClassListCallBack(loginInfo: HttpAttendLoginKt, activity: ActivityQRcodeKt, qrContent: QRContent, qrCodeCheck: QRCodeCheck, inputDate: Date) = ChasuClassListResultListener(loginInfo, activity, qrContent, qrCodeCheck, inputDate)
    fun classListCallBack(activity: ActivityQRcodeKt, qrContent: QRContent, inputDate: Date) = ClassListResultListener(activity, qrContent, inputDate)
    fun attendCheckCallable(record: Record, activity: ActivityQRcodeKt, qrContent: QRContent, classInfo: HttpAttendClassListKt.HttpClassInfo?, outMessage: String?, loginInfo: HttpAttendLoginKt, inputDate: Date) = QRAttendCheckInsert(record, activity, qrContent, classInfo, outMessage, loginInfo, inputDate)
    fun attendCheckDoOnNext(record: Record, activity: ActivityQRcodeKt, qrContent: QRContent, classInfo: HttpAttendClassListKt.HttpClassInfo?, outMessage: String?, loginInfo: HttpAttendLoginKt, inputDate: Date) = RequestAttendCheckLog(record, activity, qrContent, classInfo, outMessage, loginInfo, inputDate)
    fun attendCheckConsumer(map: HashMap<String, String>, activity: ActivityQRcodeKt, qrContent: QRContent, classInfo: HttpAttendClassListKt.HttpClassInfo?, outMessage: String?, loginInfo: HttpAttendLoginKt, inputDate: Date) = AttendCheckRequestConsumer(map, activity, qrContent, classInfo, outMessage, loginInfo, inputDate)
    fun memberCheckCallBack(activity: ActivityQRcodeKt, qrContent: QRContent, inputDate: Date) = RequestMemberCheckCallback(activity, qrContent, inputDate)
    fun studyRoomCheckCallable(record: Record, activity: ActivityQRcodeKt, qrContent: QRContent, loginInfo: HttpAttendLoginKt, inputDate: Date) = StudyRoomInsertCallable(record, activity, qrContent, loginInfo, inputDate)
    fun studyRoomCheckDoOnNext() = StudyRoomCheckIgnoreResult
    fun studyRoomCheckConsumer(map: HashMap<String, String>, activity: ActivityQRcodeKt, qrContent: QRContent, loginInfo: HttpAttendLoginKt, inputDate: Date) = StudyRoomCheckConsumer(map, activity, qrContent, loginInfo, inputDate)
    internal fun sendSmsCallable(map: HashMap<String, String>, login: HttpAttendLoginKt, activity: ActivityQRcodeKt, recordId: Long, qrContent: QRContent, smsSetModel: SmsSetModel, studyRoomCheckModel: StudyRoomCheckModel, loginId: String?) = SendSmsRecordTask(map, login, activity, recordId, qrContent, smsSetModel, studyRoomCheckModel, loginId)
    fun sendSmsDoOnNext() = SendSmsIgnoreResult
    fun sendSmsConsumer(map: HashMap<String, String>, activity: ActivityQRcodeKt, recordId: Long, qrContent: QRContent, smsSetModel: SmsSetModel, studyRoomCheckModel: StudyRoomCheckModel, loginId: String?) = SendSmsConsumer(map, activity, recordId, qrContent, smsSetModel, studyRoomCheckModel, loginId)

    /**
     * RecyclerView adapter for the day's records; vaccineVisible is fixed when the adapter is
     * created and controls the vaccine badge on every row.
     */
    class QRRecordAdapter(var qrRecordList: ArrayList<Record>, private var vaccineVisible: Boolean) :
        RecyclerView.Adapter<QRRecordAdapter.QRRecordViewHolder>() {
        override fun getItemCount(): Int = qrRecordList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QRRecordViewHolder {
            return QRRecordViewHolder(parent)
        }

        override fun onBindViewHolder(holder: QRRecordViewHolder, position: Int) {
            val qrRecord = qrRecordList[position]
            holder.bind(qrRecord, position, vaccineVisible)
        }

        // Replaces the list reference and redraws every row.
        fun changeQRRecordList(qrRecordList: ArrayList<Record>) {
            this.qrRecordList = qrRecordList
            this.notifyDataSetChanged()
        }

        // Inserts at index 0, so the newest record appears at the top.
        fun addQRRecord(qrRecord: Record) {
            this.qrRecordList.add(0, qrRecord)
            this.notifyDataSetChanged()

        }

        // View holder that inflates one record row; the formatter2 pattern MM/dd HH:mm:ss gives
        // the time shown on the row.
        class QRRecordViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.qrcode_record_list_row, parent, false
                )
            ) {
            @SuppressLint("SetTextI18n")
            val formatter1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)
            val formatter2 = SimpleDateFormat("MM/dd HH:mm:ss", Locale.KOREA)


            /**
             * Fills one row: response time, name, the purple or blue style depending on whether an
             * original class is set, and the vaccine badge. The record is also stored as the row's
             * tag.
             */
            fun bind(qrRecord: Record, position: Int, vaccineVisible: Boolean) {
                (itemView).tag = qrRecord

                // If responseTime cannot be formatted, for example because it is null, the row
                // shows the current time instead.
                try {
                    itemView.qrcode_record_row_time_text.text = formatter2.format(qrRecord.responseTime)
                } catch (e: Exception) {
                    itemView.qrcode_record_row_time_text.text = formatter2.format(Calendar.getInstance().time)
                }

                itemView.qrcode_record_row_name_text.text = qrRecord.checkName

                // A record with an original class is styled purple and shows that class in the
                // extra panel; other records are styled blue with the panel hidden and its text
                // cleared, because rows are recycled.
                if (qrRecord.originalClassName != null) {
                    itemView.qrcode_record_row_time_image.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.ic_time_purple)
                    itemView.qrcode_record_row_name_text.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.bg_name_purple)
                    itemView.qrcode_record_row_reinforcement_layout.visibility = View.VISIBLE
                    itemView.qrcode_record_row_reinforcement_text.text = "${qrRecord.originalClassName}"
                } else {
                    itemView.qrcode_record_row_time_image.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.ic_time_blue)
                    itemView.qrcode_record_row_name_text.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.bg_name_blue)
                    itemView.qrcode_record_row_reinforcement_layout.visibility = View.GONE
                    itemView.qrcode_record_row_reinforcement_text.text = ""
                }

                // The badge is shown only when the setting is on and v_pass is not blank; the
                // count is shown unless v_pass equals 100.
                if (vaccineVisible) {
                    if (!qrRecord.v_pass.isNullOrBlank()) {
                        itemView.adapter_attend_vaccine?.visibility = View.VISIBLE

                        if (qrRecord.v_pass != "100") {
                            itemView.adapter_attend_vaccine_count?.visibility = View.VISIBLE
                            itemView.adapter_attend_vaccine_count?.text = qrRecord.v_pass
                        } else {
                            itemView.adapter_attend_vaccine_count?.visibility = View.GONE
                        }
                    } else {
                        itemView.adapter_attend_vaccine?.visibility = View.GONE
                        itemView.adapter_attend_vaccine_count?.visibility = View.GONE
                    }
                } else {
                    itemView.adapter_attend_vaccine?.visibility = View.GONE
                    itemView.adapter_attend_vaccine_count?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Plain holder for one record's display fields, with a toString that lists them.
     */
    class QRRecord {
        var passDate: String? = null
        var className: String? = null
        var oriClassName: String? = null
        var type: String? = null
        var name: String? = null

        override fun toString(): String {
            return "QRRecord(passDate=$passDate, className=$className, oriClassName=$oriClassName, type=$type, name=$name)"
        }
    }

    /**
     * Target type for the JSON in a scanned QR code. Fields start as empty strings and Gson fills
     * those present in the payload; ver must parse as a number and tkey is read only when ver is
     * above 1.
     */
    class QRContent {
        var ver: String = ""
        var id: String = ""
        var date: String = ""
        var type: String = ""
        var mcode: String = ""
        var rev: String = ""
        var tkey: String = ""

        companion object {
            /**
             * The Gson target Type passed to fromJson in onQRCodeRead.
             */
            val type: Type
                get() = QRContentTypeToken().type
        }

        override fun toString(): String {
            return super.toString()
        }
    }

    companion object {
        /**
         * Preview camera id shared by all instances: it is flipped by the switch button and read
         * in onResume, so it outlives the restart that the switch performs.
         */
        var cameraID = 1

        /**
         * Request code for the class-selection activity and the extra key under which it returns
         * the chosen class.
         */
        val SELECT_CLASS = 24849
        val SELECT_CLASS_RESULT = "SELECT_CLASS_RESULT"
    }
}
