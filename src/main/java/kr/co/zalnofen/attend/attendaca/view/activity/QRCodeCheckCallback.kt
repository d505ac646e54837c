/*
 * Handles the response of a QR code check request for one stored record, identified by id. On
 * success, an UpdateRecordCallable writes the response into that record on the io scheduler, and
 * QRCodeCheckSuccessConsumer then gets the result on the main thread. On failure,
 * RecordErrorConsumer records the error text on the io scheduler, while this class shows a toast
 * and may play an error sound.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.network.http.QRCodeCheck
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class QRCodeCheckCallback(val requestConsumer: QRCodeCheckRequestConsumer<*>, val id: Long)
    : RequestUtilKt.OnCallBackListener<QRCodeCheck> {

    override fun onResult(result: QRCodeCheck?) {
        // result may be null. UpdateRecordCallable then only stamps the response time, and the
        // success consumer still receives the null result.
        Observable.fromCallable(UpdateRecordCallable(this, result))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(QRCodeCheckSuccessConsumer(this, result))
    }

    override fun onError(error: HttpErrorKt) {
        // The database reference is captured on the calling thread, but the record read and update
        // in RecordErrorConsumer run on io. No main-thread observer is attached, so nothing
        // touches the UI from that stream.
        Observable.just(requestConsumer.activity.roomDb)
            .subscribeOn(Schedulers.io())
            .subscribe(RecordErrorConsumer<Any>(this, error))
        if (error.error != null) {
            ToastUtilKt.showToast(error.error!!)
        }
        if (AppStorageKt.isAlertSound()) {
            // Stopping and releasing any previous player first keeps two sounds from overlapping
            // and frees the old player before the field is replaced.
            if (requestConsumer.activity.mp != null) {
                requestConsumer.activity.mp!!.stop()
                requestConsumer.activity.mp!!.release()
                requestConsumer.activity.mp = null
            }
            requestConsumer.activity.mp = MediaPlayer.create(requestConsumer.activity.applicationContext, R.raw.net_error)
            // MediaPlayer.create returns null when the player cannot be prepared, so playback is
            // skipped instead of crashing.
            if(requestConsumer.activity.mp != null)
                requestConsumer.activity.mp!!.start()
        }
    }
}
