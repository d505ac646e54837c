/*
 * Receives the reply to a QR code check request and records it in the database entry whose id it
 * holds. Success and failure both write that entry on Schedulers.io(). On failure,
 * QrCodeErrorConsumer writes the error, while the network-error clip and the toast follow at once,
 * without waiting for the write.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.network.http.QRCodeCheck
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

import android.media.MediaPlayer
import kr.co.zalnofen.attend.attendaca.R

/**
 * id is the record id QrCodeRequestConsumer received; the update and error tasks look the record
 * up by it.
 */
internal class QrCodeResultCallback(val requestConsumer: QrCodeRequestConsumer<*>, val id: Long) :
    RequestUtilKt.OnCallBackListener<QRCodeCheck> {
    /**
     * The record update runs on io. QRCodeCheckConsumer then gets the same result, which may be
     * null, on the main thread.
     */
    override fun onResult(result: QRCodeCheck?) {
        Observable.fromCallable(QrCodeUpdateTask(this, result))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(QRCodeCheckConsumer<Any?>(this, result))
    }

    override fun onError(error: HttpErrorKt) {
        // There is no observeOn, so QrCodeErrorConsumer runs on the io thread.
        Observable.just(requestConsumer.activity.roomDb)
            .subscribeOn(Schedulers.io())
            .subscribe(QrCodeErrorConsumer<Any?>(this, error))
        if (AppStorageKt.isAlertSound) {
            val activity = requestConsumer.activity
            if (activity.mp != null) {
                activity.mp!!.stop()
                activity.mp!!.release()
                activity.mp = null
            }
            activity.mp = MediaPlayer.create(activity, R.raw.net_error)
            activity.mp?.start()
        }
        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR604")
    }
}
