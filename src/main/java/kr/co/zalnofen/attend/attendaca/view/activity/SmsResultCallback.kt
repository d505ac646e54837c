/*
 * Handles the server reply to a study room check tied to one stored Record id and records the
 * outcome in the database. On a reply, the record is updated on an io thread and saved. The saved
 * row is then read again, and the UI reacts on the main thread according to the result code. On an
 * error, only the error text and response time are written and a toast is shown. Both paths share
 * owner.activity's database, its media player field and its record list views.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel2
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class SmsResultCallback(private val owner: SendSmsConsumer, private val id: Long) : RequestUtilKt.OnCallBackListener<StudyRoomCheckModel2> {
    /**
     * A null result still stamps the response time. Its code is then null, which falls to the else
     * branch and shows the failure toast.
     */
    override fun onResult(result: StudyRoomCheckModel2?) {
        Observable.fromCallable {
            val roomDb = owner.activity.roomDb
            val record = roomDb.recordDao().getRecord(id)
            result?.let {
                record.checkName = it.name
                record.status = it.result
                val gson = Gson()
                record.responseJson = gson.toJson(it)
            }
            record.responseTime = Date()
            record.responseTimeString = (owner.activity.recordTimeFormat.format(Date()))
            // The insert's return value is passed on as recordId and used to re-read the row for
            // display.
            owner.activity.roomDb.recordDao().insert(record)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { recordId ->
                    Observable.fromCallable {
                        val roomDb = owner.activity.roomDb
                        roomDb.recordDao().getRecord(recordId)
                    }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { record ->
                                when (result?.result) {
                                    "201", "202", "203" -> {
                                        // Any player still held is stopped, released and cleared
                                        // before a new one is created, so only one check sound
                                        // plays at a time.
                                        if (AppStorageKt.isSound()) {
                                            if (null != owner.activity.mp) {
                                                owner.activity.mp?.stop()
                                                owner.activity.mp?.release()
                                                owner.activity.mp = null
                                            }
                                            owner.activity.mp = MediaPlayer.create(owner.activity.applicationContext, R.raw.check_3sec)
                                            owner.activity.mp?.start()
                                        }
                                        // 리스트 업데이트
                                        owner.activity.findViewById<LinearLayout>(R.id.qrcode_record_content_layout).visibility = View.VISIBLE
                                        // The list is shown and the empty view hidden on the first
                                        // successful result.
                                        owner.activity.findViewById<RelativeLayout>(R.id.qrcode_record_empty_layout).visibility = View.GONE
                                        // If the adapter already exists, the record is appended.
                                        // Otherwise a new adapter is created holding just this
                                        // record, with the vaccine-check visibility flag taken
                                        // from storage.
                                        if (owner.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.adapter != null) {
                                            (owner.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.adapter as ActivityQRcodeKt.QRRecordAdapter).addQRRecord(record)
                                        } else {
                                            val records = ArrayList<Record>()
                                            records.add(record)
                                            owner.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.adapter = ActivityQRcodeKt.QRRecordAdapter(records, AppStorageKt.isVisibleVaccineCheck)
                                        }
                                        // The layout manager is attached only once, when none is
                                        // set yet.
                                        if (owner.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.layoutManager == null)
                                            owner.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.layoutManager = LinearLayoutManager(owner.activity)

                                        // The green toast fills the string resource with the SMS
                                        // title from owner's settings, which may be null.
                                        ToastUtilKt.showCustomToast(owner.activity.getString(R.string.sms_send_result_toast, owner.smsSetModel.smsTitle), R.color.toastColorGreen)
                                    }
                                    "500" -> {
                                        // Codes "500", "501" and "502" each show their own fixed
                                        // red message. Any other code, including null, shows the
                                        // generic failure message.
                                        ToastUtilKt.showCustomToast("현재 독서실 모드가 아닙니다.", R.color.toastColorRed)
                                    }
                                    "501" -> {
                                        ToastUtilKt.showCustomToast("수강 중인 반이 없습니다.", R.color.toastColorRed)
                                    }
                                    "502" -> {
                                        ToastUtilKt.showCustomToast("등록된 정보가 없습니다.", R.color.toastColorRed)
                                    }
                                    else -> {
                                        ToastUtilKt.showCustomToast("문자 발송이 실패하였습니다.", R.color.toastColorRed)
                                    }
                                }
                            }
                }
    }

    override fun onError(error: HttpErrorKt) {
        // The record update is scheduled on an io thread and is not waited for, so the toast below
        // can appear before the error is saved.
        Observable.just(owner.activity.roomDb)
                .subscribeOn(Schedulers.io())
                .subscribe { roomDb ->
                    val record = roomDb.recordDao().getRecord(id)
                    record.responseJson = error.error
                    record.responseTime = Date()
                    record.responseTimeString = (owner.activity.recordTimeFormat.format(Date()))
                    // Uses update rather than insert, so only the existing row is changed.
                    roomDb.recordDao().update(record)
                }

        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR504")
    }


}
