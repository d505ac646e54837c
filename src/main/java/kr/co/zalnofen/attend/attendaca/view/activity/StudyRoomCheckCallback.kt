/*
 * Handles the study-room check response for the record with the given id. On a result,
 * StudyRoomUpdateCallable writes the response into that record on the io scheduler, and
 * StudyRoomCheckResultConsumer then runs on the main thread. So the record is saved before the UI
 * reacts.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class StudyRoomCheckCallback(val consumer: StudyRoomCheckConsumer, val id: Long) : RequestUtilKt.OnCallBackListener<StudyRoomCheckModel> {
    override fun onResult(result: StudyRoomCheckModel?) {
        Observable.fromCallable(StudyRoomUpdateCallable(this, result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StudyRoomCheckResultConsumer(this, result))
    }

    /**
     * The error is written to the record in the background.
     */
    override fun onError(error: HttpErrorKt) {
        Observable.just(consumer.activity.roomDb)
                .subscribeOn(Schedulers.io())
                .subscribe(UpdateRecordErrorConsumer(this, error))
        // This toast does not wait for that write, so it can appear before the record is saved.
        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR404")
    }
}
