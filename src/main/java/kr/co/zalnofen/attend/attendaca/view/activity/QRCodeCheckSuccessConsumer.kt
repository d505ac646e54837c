/*
 * Turns the id of a freshly stored attendance record into on-screen feedback for a QR code scan.
 * accept loads the Record through the activity's Room DAO on an IO thread, then on the main thread
 * branches on the server's QRCodeCheck result code. Rejection codes show a red toast, "exist"
 * hands off to the activity's requestChasuClassList, and "ok" shows a toast, plays a sound and
 * appends the record to the activity's RecyclerView. Any other code, or a null result, ends in a
 * generic error toast. Everything reaches the activity and the scan's qrInfo, oriClass, qrContent
 * and inputDate through callback.requestConsumer, and the activity's mp field is the one
 * MediaPlayer shared across scans, released before each new sound is created.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.network.http.QRCodeCheck

/**
 * Pairs the callback, whose requestConsumer gives access to the activity and the scanned request,
 * with the server response; a null result is handled as an error rather than rejected.
 */
class QRCodeCheckSuccessConsumer(
    private val callback: QRCodeCheckCallback,
    private val result: QRCodeCheck?
) : Consumer<Long> {

    /**
     * recordId is the value emitted upstream; accept returns at once and all work happens inside
     * the subscription.
     */
    override fun accept(recordId: Long) {
        // The DAO lookup runs on Schedulers.io() so Room is not queried on the main thread, while
        // the handler runs on the main thread because it shows toasts, finds views and drives
        // MediaPlayer. The loaded record is used only by the "ok" branch, yet it is loaded for
        // every result.
        Observable.fromCallable { callback.requestConsumer.activity.roomDb.recordDao().getRecord(recordId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                // With a null result nothing is known about the scan, so control goes to the final
                // else branch with the error toast.
                if (result != null) {
                    // Logs the raw result code at error level under the activity's LOG_TAG before
                    // branching.
                    LogUtilKt.e(callback.requestConsumer.activity.LOG_TAG, "result.result ={}", result.result.toString())
                    // Each matched case ends with return@subscribe, so only a code that matches
                    // none of the five falls through to the error handling after the when.
                    // Example: a code of "fail" skips every branch and shows the generic error
                    // toast.
                    when (result.result) {
                        "no" -> {
                            // "no": the scanned code is not registered, so a red toast asks the
                            // user to contact the administrator.
                            ToastUtilKt.showCustomToast(
                                "미등록된 QR코드 입니다. 관리자에 문의하세요.",
                                R.color.toastColorRed
                            )
                            // Returning here keeps the error toast after the when from also
                            // appearing.
                            return@subscribe
                        }

                        "wrongIndex" -> {
                            // "wrongIndex": the QR code is reported as invalid.
                            ToastUtilKt.showCustomToast("유효하지 않은 QR코드 입니다.", R.color.toastColorRed)
                            return@subscribe
                        }

                        "noTicket" -> {
                            // "noTicket": there is no usable ticket for this scan.
                            ToastUtilKt.showCustomToast(
                                "사용할 수 있는 티켓이 없습니다.",
                                R.color.toastColorRed
                            )
                            // Like the other rejection codes, this plays no sound and leaves the
                            // record list unchanged.
                            return@subscribe
                        }

                        "exist" -> {
                            // "exist": no feedback is shown here; the activity is asked to request
                            // the class list with the original QR content, this result and the
                            // input date, so the flow continues there.
                            callback.requestConsumer.activity.requestChasuClassList(
                                callback.requestConsumer.qrContent,
                                result,
                                callback.requestConsumer.inputDate
                            )
                            // This case plays no sound and does not touch the record list.
                            return@subscribe
                        }

                        "ok" -> {
                            //출석처리, 수강등록, 보강 케이스 별 토스트대응
                            if (result.unPaidResult.equals("Y")) {//미정산
                                // Unpaid branch (unPaidResult "Y"): every toast goes through
                                // showCustomUnpaidToast when AppStorageKt.isUnpaidVisible is set
                                // and through showCustomToast otherwise, with the same text and
                                // color. isAttendResult "Y" means attendance was already recorded,
                                // shown in purple.
                                if (result.isAttendResult.equals("Y")) {//출석 처리 케이스
                                    if (AppStorageKt.isUnpaidVisible) {
                                        ToastUtilKt.showCustomUnpaidToast(
                                            result.name + " 학생 이미 처리 되었습니다.",
                                            R.color.toastColorPurple
                                        )
                                    } else {
                                        ToastUtilKt.showCustomToast(
                                            result.name + " 학생 이미 처리 되었습니다.",
                                            R.color.toastColorPurple
                                        )
                                    }
                                } else {
                                    // 출석처리 x
                                    if (callback.requestConsumer.qrInfo.isTicket != null) {//추가수강, 보강여부 별도처리가 필요
                                        // isTicket "Y" marks an extra-class or makeup scan, and
                                        // oriClass tells the two apart.
                                        if (callback.requestConsumer.qrInfo.isTicket == "Y") {//추가수강 or 보강체크 했을때
                                            // No original class means an extra class, which gets
                                            // the same "card checked" message as a normal scan.
                                            if (callback.requestConsumer.oriClass == null) {// 추가수강 케이스
                                                if (AppStorageKt.isUnpaidVisible) {
                                                    ToastUtilKt.showCustomUnpaidToast(
                                                        result.name + " 학생 카드 체크 되었습니다.",
                                                        R.color.toastColorGreen
                                                    )
                                                } else {
                                                    ToastUtilKt.showCustomToast(
                                                        result.name + " 학생 카드 체크 되었습니다.",
                                                        R.color.toastColorGreen
                                                    )
                                                }
                                            } else {//보강수강 케이스
                                                // A non-null oriClass means a makeup for that class,
                                                // so the message says the makeup was processed.
                                                if (AppStorageKt.isUnpaidVisible) {
                                                    ToastUtilKt.showCustomUnpaidToast(
                                                        result.name + " 보강처리 되었습니다.",
                                                        R.color.toastColorGreen
                                                    )
                                                } else {
                                                    ToastUtilKt.showCustomToast(
                                                        result.name + " 보강처리 되었습니다.",
                                                        R.color.toastColorGreen
                                                    )
                                                }
                                            }

                                        } else {
                                            // isTicket set but not "Y" is treated as a normal
                                            // check-in.
                                            if (AppStorageKt.isUnpaidVisible) {
                                                ToastUtilKt.showCustomUnpaidToast(
                                                    result.name + " 학생 카드 체크 되었습니다.",
                                                    R.color.toastColorGreen
                                                )
                                            } else {
                                                ToastUtilKt.showCustomToast(
                                                    result.name + " 학생 카드 체크 되었습니다.",
                                                    R.color.toastColorGreen
                                                )
                                            }
                                        }
                                    } else {
                                        // A null isTicket is a normal check-in as well.
                                        if (AppStorageKt.isUnpaidVisible) {
                                            ToastUtilKt.showCustomUnpaidToast(
                                                result.name + " 학생 카드 체크 되었습니다.",
                                                R.color.toastColorGreen
                                            )
                                        } else {
                                            ToastUtilKt.showCustomToast(
                                                result.name + " 학생 카드 체크 되었습니다.",
                                                R.color.toastColorGreen
                                            )
                                        }
                                    }

                                }
                            } else {
                                // Paid branch: the same decision tree as above, but always through
                                // showCustomToast. Example: isAttendResult "N", isTicket "Y" and a
                                // non-null oriClass give the green makeup toast.
                                if (result.isAttendResult.equals("Y")) {//출석 처리 케이스
                                    ToastUtilKt.showCustomToast(
                                        result.name + " 학생 이미 처리 되었습니다.",
                                        R.color.toastColorPurple
                                    )
                                } else {
                                    // 출석처리 x
                                    if (callback.requestConsumer.qrInfo.isTicket != null) {//추가수강, 보강여부 별도처리가 필요
                                        if (callback.requestConsumer.qrInfo.isTicket == "Y") {//추가수강 or 보강체크 했을때
                                            if (callback.requestConsumer.oriClass == null) {// 추가수강 케이스
                                                ToastUtilKt.showCustomToast(
                                                    result.name + " 학생 카드 체크 되었습니다.",
                                                    R.color.toastColorGreen
                                                )
                                            } else {//보강수강 케이스
                                                ToastUtilKt.showCustomToast(
                                                    result.name + " 보강처리 되었습니다.",
                                                    R.color.toastColorGreen
                                                )
                                            }
                                        } else {
                                            ToastUtilKt.showCustomToast(
                                                result.name + " 학생 카드 체크 되었습니다.",
                                                R.color.toastColorGreen
                                            )
                                        }
                                    } else {
                                        ToastUtilKt.showCustomToast(
                                            result.name + " 학생 카드 체크 되었습니다.",
                                            R.color.toastColorGreen
                                        )
                                    }
                                }
                            }

                            // A sound plays only when AppStorageKt.isSound is on. The choice uses
                            // isAttendResult, isTicket and oriClass but not unPaidResult, so paid
                            // and unpaid scans sound alike.
                            if (AppStorageKt.isSound) {
                                // The previous player is stopped and released before a new one is
                                // assigned, so the mp field refers to at most one player at a
                                // time.
                                if (callback.requestConsumer.activity.mp != null) {
                                    callback.requestConsumer.activity.mp!!.stop()
                                    callback.requestConsumer.activity.mp!!.release()
                                    // Clearing the field means no released player stays referenced
                                    // if the create call below yields nothing.
                                    callback.requestConsumer.activity.mp = null
                                }
                                // already_check_3sec for attendance that was already recorded,
                                // supplementary for a makeup, and check_3sec for every other case.
                                if (result.isAttendResult.equals("Y")) {//출석 처리 케이스
                                    callback.requestConsumer.activity.mp = MediaPlayer.create(
                                        callback.requestConsumer.activity.applicationContext,
                                        R.raw.already_check_3sec
                                    )
                                } else {
                                    if (callback.requestConsumer.qrInfo.isTicket != null) {//추가수강, 보강여부 별도처리가 필요
                                        if (callback.requestConsumer.qrInfo.isTicket == "Y") {//추가수강 or 보강체크 했을때
                                            if (callback.requestConsumer.oriClass == null) {// 추가수강 케이스
                                                callback.requestConsumer.activity.mp = MediaPlayer.create(
                                                    callback.requestConsumer.activity.applicationContext,
                                                    R.raw.check_3sec
                                                )
                                            } else {//보강수강 케이스
                                                callback.requestConsumer.activity.mp = MediaPlayer.create(
                                                    callback.requestConsumer.activity.applicationContext,
                                                    R.raw.supplementary
                                                )
                                            }
                                        } else {
                                            callback.requestConsumer.activity.mp = MediaPlayer.create(
                                                callback.requestConsumer.activity.applicationContext,
                                                R.raw.check_3sec
                                            )
                                        }
                                    } else {
                                        callback.requestConsumer.activity.mp =
                                            MediaPlayer.create(
                                                callback.requestConsumer.activity.applicationContext,
                                                R.raw.check_3sec
                                            )
                                    }
                                }
                                // MediaPlayer.create returns null when it cannot create a player,
                                // so start is reached through a safe call.
                                callback.requestConsumer.activity.mp?.start()
                            }
                            // Shows the record list and hides its empty-state layout, since at
                            // least one record now exists.
                            val qrcodelayout =
                                callback.requestConsumer.activity.findViewById<LinearLayout>(R.id.qrcode_record_content_layout)
                            qrcodelayout.visibility = View.VISIBLE
                            val emptyLayout =
                                callback.requestConsumer.activity.findViewById<RelativeLayout>(R.id.qrcode_record_empty_layout)
                            emptyLayout.visibility = View.GONE
                            // An existing adapter is cast to QRRecordAdapter and the record
                            // appended; the cast throws if a different adapter type is set.
                            if (callback.requestConsumer.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.adapter != null) {
                                (callback.requestConsumer.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.adapter as ActivityQRcodeKt.QRRecordAdapter).addQRRecord(
                                    it
                                )
                            } else {
                                // For the first record, a one-element list seeds a new
                                // QRRecordAdapter, which also receives the vaccine-check
                                // visibility flag.
                                val records: ArrayList<Record> = ArrayList()
                                records.add(it)
                                callback.requestConsumer.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.adapter =
                                    ActivityQRcodeKt.QRRecordAdapter(records, AppStorageKt.isVisibleVaccineCheck)
                            }
                            // A LinearLayoutManager is attached only when none is set yet, so
                            // later scans keep the first one.
                            if (callback.requestConsumer.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.layoutManager == null) {
                                callback.requestConsumer.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.layoutManager =
                                    LinearLayoutManager(callback.requestConsumer.activity)
                            }
                            // Stops here so the generic error toast below is not shown after a
                            // successful scan.
                            return@subscribe
                        }
                    }//when
                    // Reached for a non-null result whose code matched no case. When the scan was
                    // an extra class or makeup (isTicket "Y") and sound is on, the admin_inquiry
                    // sound replaces any playing one; the red error toast shows in every case.
                    if (callback.requestConsumer.qrInfo.isTicket != null) {//오류 발생시 예외처리
                        if (callback.requestConsumer.qrInfo.isTicket == "Y") {//추가수강 or 보강
                            if (AppStorageKt.isSound) {
                                // Same release-before-create step as in the "ok" branch.
                                if (callback.requestConsumer.activity.mp != null) {
                                    callback.requestConsumer.activity.mp!!.stop()
                                    callback.requestConsumer.activity.mp!!.release()
                                    callback.requestConsumer.activity.mp = null
                                }
                                callback.requestConsumer.activity.mp = MediaPlayer.create(
                                    callback.requestConsumer.activity.applicationContext,
                                    R.raw.admin_inquiry
                                )
                                callback.requestConsumer.activity.mp?.start()
                            }
                        }
                    }
                    ToastUtilKt.showCustomToast(
                        "에러가 발생했습니다. 관리자에 문의하세요.",
                        R.color.toastColorRed
                    )
                } else {
                    // Null result: the same handling as an unmatched code, with the admin_inquiry
                    // sound for isTicket "Y" when sound is on, followed by the error toast.
                    if (callback.requestConsumer.qrInfo.isTicket != null) {//오류 발생시 예외처리
                        if (callback.requestConsumer.qrInfo.isTicket == "Y") {//추가수강 or 보강
                            if (AppStorageKt.isSound) {
                                if (callback.requestConsumer.activity.mp != null) {
                                    callback.requestConsumer.activity.mp!!.stop()
                                    callback.requestConsumer.activity.mp!!.release()
                                    callback.requestConsumer.activity.mp = null
                                }
                                callback.requestConsumer.activity.mp = MediaPlayer.create(
                                    callback.requestConsumer.activity.applicationContext,
                                    R.raw.admin_inquiry
                                )
                                callback.requestConsumer.activity.mp?.start()
                            }
                        }
                    }
                    ToastUtilKt.showCustomToast(
                        "에러가 발생했습니다. 관리자에 문의하세요.",
                        R.color.toastColorRed
                    )
                }

            }
    }
}
