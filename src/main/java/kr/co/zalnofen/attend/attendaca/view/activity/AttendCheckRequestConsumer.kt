/*
 * Sends one attendance-check request for a record already stored in the activity's Room database,
 * then records how it ended. accept builds the HTTP body from map. A reply goes to
 * CheckRecordUpdate on an IO thread, then to CheckResponseListener on the main thread; both get
 * the anonymous CheckResponseStep that carries this consumer and the row id. A failure writes the
 * error text and response time into that row, logs, shows a toast and may play a sound through the
 * activity's shared mp player.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.RecordRoomDatabase
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class AttendCheckRequestConsumer(
    private val map: HashMap<String, String>,
    val activity: ActivityQRcodeKt,
    val qrContent: ActivityQRcodeKt.QRContent,
    private val classInfo: HttpAttendClassListKt.HttpClassInfo?,
    private val outMessage: String?,
    private val loginInfo: HttpAttendLoginKt,
    val inputDate: Date
) : Consumer<Long> {
    /**
     * dbId must be non-null, because the reply listener and onError unwrap it with !!.
     */
    override fun accept(dbId: Long?) {
        // If makeHttpContent returns null, nothing is sent, no row is updated and the user sees no
        // message.
        val httpContent =  RequestContentsKt.create().makeHttpContent(map)
        if(httpContent != null){
            // 출첵 하기
            RequestHttpClientKt.create().reqAttendCheck(httpContent, object : CheckResponseStep(this@AttendCheckRequestConsumer, dbId!!) {
                override fun onResult(result: HttpAttendCheckKt?) {
                    // Here this is the CheckResponseStep object, so the callable and the listener
                    // reach both the consumer and the row id; the DB work stays off the main
                    // thread, and the UI reaction runs on it.
                    Observable.fromCallable(CheckRecordUpdate(this, result))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CheckResponseListener(this, result))
                }

                override fun onError(error: HttpErrorKt) {
                    // The row update runs on an IO thread, and subscribe returns at once, so the
                    // log, toast and sound below do not wait for the write to finish.
                    Observable.just(activity.roomDb).subscribeOn(Schedulers.io())
                        .subscribe(Consumer<RecordRoomDatabase> {
                            val record = it.recordDao().getRecord(dbId!!)
                            record.responseJson = error.error
                            // Date() is taken twice, so responseTime and responseTimeString can
                            // differ by a few milliseconds.
                            record.responseTime = Date()
                            record.responseTimeString = activity.recordTimeFormat.format(Date())
                            it.recordDao().update(record)
                        })

                    LogUtilKt.e(activity.LOG_TAG, "error ={}", error)
                    ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR104")
                    // The previous player is stopped, released and set to null before a new one is
                    // made, so two sounds never overlap and a released player is never reused;
                    // MediaPlayer.create can return null, hence the safe call on start.
                    if(AppStorageKt.isAlertSound){
                        if(activity.mp != null){
                            activity.mp!!.stop()
                            activity.mp!!.release()
                            activity.mp = null
                        }
                        activity.mp = MediaPlayer.create(activity.getApplicationContext(), R.raw.net_error)
                        activity.mp?.start()
                    }

                }
            })
        }

    }
}

/** The reply listener of AttendCheckRequestConsumer: id is the stored record's row id. */
abstract class CheckResponseStep(val requestConsumer: AttendCheckRequestConsumer, val id: Long) : RequestUtilKt.OnCallBackListener<HttpAttendCheckKt>
