/*
 * Handles the server's answer to one scanned QR code after looking up the locally stored Record
 * for the id it receives. accept reads that Record from the Room database on the IO scheduler,
 * then on the main thread branches on the server's result string to choose a toast message and
 * colour, an optional sound, and, for an accepted scan, a new row in the attendance list. All UI
 * and shared state sits on resultCallback.requestConsumer.activity: its MediaPlayer mp is stopped,
 * released and replaced on each sounded outcome, and its adapterAttend is created on the first
 * accepted scan. A null reply or an unrecognised result ends in an error toast.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer
import android.widget.ListView
import android.widget.RelativeLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.adapter.AdapterAttendListKt
import kr.co.zalnofen.attend.network.http.QRCodeCheck

/**
 * qrCodeCheck is the server's reply for this scan and may be null. Through requestConsumer,
 * resultCallback gives access to the activity, the login flags, the optional original class
 * (oriClass), and the scanned number and input date used further down.
 */
internal class QRCodeCheckConsumer<T>(
    private val resultCallback: QrCodeResultCallback,
    private val qrCodeCheck: QRCodeCheck?
) : Consumer<Long> {
    /**
     * recordId is the local database key for the scan. The method returns as soon as it
     * subscribes, and the outcome is handled asynchronously when the query completes.
     */
    override fun accept(recordId: Long) {
        // fromCallable delays the DAO call until subscription, so the database read runs on the io
        // scheduler chosen below and not on the caller's thread. By default Room rejects queries
        // on the main thread.
        val recordQuery = Observable.fromCallable {
            // resultCallback.requestConsumer.activity is used as the Context and view owner. It also
            // holds roomDb, mp and adapterAttend, which this consumer reads and replaces.
            val dao = resultCallback.requestConsumer.activity.roomDb.recordDao()
            dao.getRecord(recordId)
        }
        // observeOn moves the result back to the Android main thread, which every toast,
        // MediaPlayer and view change below needs. The record is loaded even when qrCodeCheck is
        // null or the result is not ok, but only the ok branch uses it.
        recordQuery.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { record->
                if(qrCodeCheck!=null) {
                        /**
                         * Dispatches on the server's result string. Any value other than the five
                         * listed, including null, falls to the else branch with code 602.
                         */
                        when (qrCodeCheck.result) {
                            "ok" -> {
                                // Copies the pass date, class name, name and type from the reply.
                                // oriClassName is set only when the scan is tied to an original
                                // class.
                                val mqr = ActivityQRcodeKt.QRRecord()    //QR 기록 생성
                                mqr.passDate = qrCodeCheck.pass_date
                                mqr.className = qrCodeCheck.class_name
                                mqr.name = qrCodeCheck.name
                                mqr.type = qrCodeCheck.type
                                if (resultCallback.requestConsumer.oriClass != null) {
                                    mqr.oriClassName = resultCallback.requestConsumer.oriClass!!.className
                                }
                                // Two parallel decision trees follow, and they differ only in the
                                // toast call. When the reply flags the student as unpaid, the
                                // unpaid-style toast is used if AppStorageKt.isUnpaidVisible is
                                // set. Otherwise the plain toast is used. Message and colour are
                                // chosen the same way in both trees.
                                if (qrCodeCheck.unPaidResult.equals("Y")) {      //미수납 안내 제공
                                    // The order of checks matters. An already-attended reply wins
                                    // over the ticket mode and gives the purple already-processed
                                    // message; otherwise login.isTicket decides. Example:
                                    // isAttendResult N, isTicket Y and a non-null oriClass give
                                    // the green make-up message. isTicket null gives the green
                                    // card-checked message.
                                    if (qrCodeCheck.isAttendResult.equals("Y")) {
                                        if (AppStorageKt.isUnpaidVisible)
                                            ToastUtilKt.showCustomUnpaidToast(
                                                "${qrCodeCheck.name} 학생 이미 처리 되었습니다.",
                                                R.color.toastColorPurple
                                            )
                                        else
                                            ToastUtilKt.showCustomToast(
                                                "${qrCodeCheck.name} 학생 이미 처리 되었습니다.",
                                                R.color.toastColorPurple
                                            )
                                    } else if (resultCallback.requestConsumer.login.isTicket == null) {
                                        if (AppStorageKt.isUnpaidVisible)
                                            ToastUtilKt.showCustomUnpaidToast(
                                                "${qrCodeCheck.name} 학생 카드 체크 되었습니다.",
                                                R.color.toastColorGreen
                                            )
                                        else
                                            ToastUtilKt.showCustomToast(
                                                "${qrCodeCheck.name} 학생 카드 체크 되었습니다.",
                                                R.color.toastColorGreen
                                            )
                                    } else if (resultCallback.requestConsumer.login.isTicket == "Y") {
                                        // In ticket mode, a scan with no original class counts as
                                        // a normal check-in. A scan with an original class is
                                        // reported as a make-up class.
                                        if (resultCallback.requestConsumer.oriClass == null) {
                                            if (AppStorageKt.isUnpaidVisible) ToastUtilKt.showCustomUnpaidToast(
                                                "${qrCodeCheck.name} 학생 카드 체크 되었습니다.",
                                                R.color.toastColorGreen
                                            )
                                            else ToastUtilKt.showCustomToast(
                                                "${qrCodeCheck.name} 학생 카드 체크 되었습니다.",
                                                R.color.toastColorGreen
                                            )

                                        } else {
                                            if (AppStorageKt.isUnpaidVisible) ToastUtilKt.showCustomUnpaidToast(
                                                "${qrCodeCheck.name} 보강처리 되었습니다.",
                                                R.color.toastColorGreen
                                            )
                                            else ToastUtilKt.showCustomToast(
                                                "${qrCodeCheck.name} 보강처리 되었습니다.",
                                                R.color.toastColorGreen
                                            )

                                        }

                                    } else {
                                        // An isTicket value other than null or Y is handled the
                                        // same way as the non-ticket case.
                                        if (AppStorageKt.isUnpaidVisible) ToastUtilKt.showCustomUnpaidToast(
                                            "${qrCodeCheck.name} 학생 카드 체크 되었습니다.",
                                            R.color.toastColorGreen
                                        )
                                        else ToastUtilKt.showCustomToast(
                                            "${qrCodeCheck.name} 학생 카드 체크 되었습니다.",
                                            R.color.toastColorGreen
                                        )

                                    }

                                } else {

                                    // Same selection as above, without the unpaid-toast option.
                                    if (qrCodeCheck.isAttendResult.equals("Y")) {
                                        ToastUtilKt.showCustomToast(
                                            "${qrCodeCheck.name} 학생 이미 처리 되었습니다.",
                                            R.color.toastColorPurple
                                        )
                                    } else if (resultCallback.requestConsumer.login.isTicket == null) {

                                        ToastUtilKt.showCustomToast(
                                            "${qrCodeCheck.name} 학생 카드 체크 되었습니다.",
                                            R.color.toastColorGreen
                                        )
                                    } else if (resultCallback.requestConsumer.login.isTicket == "Y") {
                                        if (resultCallback.requestConsumer.oriClass == null)
                                            ToastUtilKt.showCustomToast(
                                                "${qrCodeCheck.name} 학생 카드 체크 되었습니다.",
                                                R.color.toastColorGreen
                                            )
                                        else
                                            ToastUtilKt.showCustomToast(
                                                "${qrCodeCheck.name} 보강처리 되었습니다.",
                                                R.color.toastColorGreen
                                            )

                                    } else
                                        ToastUtilKt.showCustomToast(
                                            "${qrCodeCheck.name} 학생 카드 체크 되었습니다.",
                                            R.color.toastColorGreen
                                        )

                                }
                                // Sound selection repeats the toast logic without the unpaid flag.
                                // Already attended plays already_check_3sec. Ticket mode with an
                                // original class plays supplementary. Every other case plays
                                // check_3sec.
                                if (AppStorageKt.isSound) {    //소리 재생
                                    // Any previous clip is stopped and released before the field
                                    // is overwritten. This way the activity holds one MediaPlayer
                                    // at a time and the old player's resources are freed before a
                                    // new clip starts.
                                    if (resultCallback.requestConsumer.activity.mp != null) {
                                        resultCallback.requestConsumer.activity.mp!!.stop()
                                        resultCallback.requestConsumer.activity.mp!!.release()
                                        resultCallback.requestConsumer.activity.mp = null
                                    }
                                    resultCallback.requestConsumer.activity.mp = if (qrCodeCheck.isAttendResult.equals("Y")) {
                                        MediaPlayer.create(resultCallback.requestConsumer.activity, R.raw.already_check_3sec)
                                    } else if (resultCallback.requestConsumer.login.isTicket == null) {
                                        MediaPlayer.create(resultCallback.requestConsumer.activity, R.raw.check_3sec)
                                    } else if (resultCallback.requestConsumer.login.isTicket == "Y")
                                        if (resultCallback.requestConsumer.oriClass == null)
                                            MediaPlayer.create(resultCallback.requestConsumer.activity, R.raw.check_3sec)
                                        else MediaPlayer.create(resultCallback.requestConsumer.activity, R.raw.supplementary)
                                    else MediaPlayer.create(resultCallback.requestConsumer.activity, R.raw.check_3sec)
                                    // Uses ?. because MediaPlayer.create returns null if the
                                    // player cannot be created, in which case no sound plays.
                                    resultCallback.requestConsumer.activity.mp?.start()
                                }
                                // On the first accepted scan, the empty-list placeholder is hidden
                                // and the list is shown. On later scans both conditions are
                                // already met, so nothing changes. isShown also depends on the
                                // visibility of parent views.
                                if (resultCallback.requestConsumer.activity.findViewById<RelativeLayout>(R.id.attend_list_empty_layout).isShown)       //출석한 리스트 보여주기
                                    resultCallback.requestConsumer.activity.findViewById<RelativeLayout>(R.id.attend_list_empty_layout).visibility = RelativeLayout.GONE
                                if (!resultCallback.requestConsumer.activity.findViewById<ListView>(R.id.attend_listview).isShown)
                                    resultCallback.requestConsumer.activity.findViewById<ListView>(R.id.attend_listview).visibility = ListView.VISIBLE
                                // The adapter is created lazily with a one-item list holding this
                                // record and is bound to the ListView. After that, each accepted
                                // scan appends through addItem. isVisibleVaccineCheck is read only
                                // when the adapter is created, so later changes to it do not reach
                                // an existing adapter.
                                if (resultCallback.requestConsumer.activity.adapterAttend == null) {
                                    val list = ArrayList<Record>()
                                    // record is the one loaded for recordId. It is shown in the list
                                    // only for an "ok" result.
                                    list.add(record)
                                    resultCallback.requestConsumer.activity.adapterAttend =
                                        AdapterAttendListKt(
                                            resultCallback.requestConsumer.activity,
                                            list,
                                            AppStorageKt.isVisibleVaccineCheck
                                        )
                                    resultCallback.requestConsumer.activity.findViewById<ListView>(R.id.attend_listview).adapter =
                                        resultCallback.requestConsumer.activity.adapterAttend
                                    // The adapter was only just attached, so notifyDataSetChanged
                                    // makes sure the ListView draws the first row.
                                    resultCallback.requestConsumer.activity.adapterAttend?.notifyDataSetChanged()
                                } else {
                                    // notifyDataSetChanged follows addItem so that the ListView
                                    // redraws with the new row.
                                    resultCallback.requestConsumer.activity.adapterAttend?.addItem(record)
                                    resultCallback.requestConsumer.activity.adapterAttend?.notifyDataSetChanged()
                                }
                            }
                            "no" -> {
                                // Unregistered card: shows a red toast and, if sound is enabled,
                                // plays the admin_inquiry clip, replacing any clip already
                                // playing.
                                ToastUtilKt.showCustomToast("미등록된 카드번호 입니다.", R.color.toastColorRed)
                                if (AppStorageKt.isSound) {   //소리 재생
                                    if (resultCallback.requestConsumer.activity.mp != null) {
                                        resultCallback.requestConsumer.activity.mp!!.stop()
                                        resultCallback.requestConsumer.activity.mp!!.release()
                                        resultCallback.requestConsumer.activity.mp = null

                                    }
                                    resultCallback.requestConsumer.activity.mp = MediaPlayer.create(
                                        resultCallback.requestConsumer.activity,
                                        R.raw.admin_inquiry
                                    )
                                    resultCallback.requestConsumer.activity.mp?.start()
                                }
                            }
                            "exist" -> {

                                    // The exist result shows no toast and plays no sound here. It
                                    // hands the scanned number, the reply and the input date to
                                    // the activity's requestChasuClassList, which takes over from
                                    // this point.
                                    resultCallback.requestConsumer.activity.requestChasuClassList(resultCallback.requestConsumer.checkNumber,qrCodeCheck,resultCallback.requestConsumer.inputDate)
                            }
                            "wrongIndex" -> {
                                // Invalid QR code: same red toast and admin_inquiry pattern as the
                                // no branch, with its own message.
                                ToastUtilKt.showCustomToast("유효하지 않은 QR코드 입니다.", R.color.toastColorRed)
                                if (AppStorageKt.isSound) {   //소리 재생
                                    if (resultCallback.requestConsumer.activity.mp != null) {
                                        resultCallback.requestConsumer.activity.mp!!.stop()
                                        resultCallback.requestConsumer.activity.mp!!.release()
                                        resultCallback.requestConsumer.activity.mp = null

                                    }
                                    resultCallback.requestConsumer.activity.mp = MediaPlayer.create(
                                        resultCallback.requestConsumer.activity,
                                        R.raw.admin_inquiry
                                    )
                                    resultCallback.requestConsumer.activity.mp?.start()
                                }
                            }
                            "noTicket" -> {
                                // No usable ticket left: same red toast and admin_inquiry pattern,
                                // with its own message.
                                ToastUtilKt.showCustomToast("사용할 수 있는 티켓이 없습니다.", R.color.toastColorRed)
                                if (AppStorageKt.isSound) {   //소리 재생
                                    if (resultCallback.requestConsumer.activity.mp != null) {
                                        resultCallback.requestConsumer.activity.mp!!.stop()
                                        resultCallback.requestConsumer.activity.mp!!.release()
                                        resultCallback.requestConsumer.activity.mp = null

                                    }
                                    resultCallback.requestConsumer.activity.mp = MediaPlayer.create(
                                        resultCallback.requestConsumer.activity,
                                        R.raw.admin_inquiry
                                    )
                                    resultCallback.requestConsumer.activity.mp?.start()
                                }

                            }
                            else -> {
                                // 결과가 없거나 알 수 없는 결과
                                if (resultCallback.requestConsumer.login.isTicket=="Y") {
                                    // For an unknown result, the admin_inquiry clip plays only in
                                    // ticket mode and only when sound is enabled. The error toast
                                    // below is shown in every case.
                                    if (AppStorageKt.isSound) {   //소리 재생
                                        if (resultCallback.requestConsumer.activity.mp != null) {
                                            resultCallback.requestConsumer.activity.mp!!.stop()
                                            resultCallback.requestConsumer.activity.mp!!.release()
                                            resultCallback.requestConsumer.activity.mp = null

                                        }
                                        resultCallback.requestConsumer.activity.mp = MediaPlayer.create(
                                            resultCallback.requestConsumer.activity,
                                            R.raw.admin_inquiry
                                        )
                                        resultCallback.requestConsumer.activity.mp?.start()
                                    }
                                }

                                // ERROR602 marks a reply whose result is not recognised. ERROR603
                                // below marks a missing reply.
                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR602")
                            }
                        }
                }else {
                    // Reached when no reply object was passed in. It is handled like the
                    // unknown-result case but reported as ERROR603.
                    if (resultCallback.requestConsumer.login.isTicket=="Y") {
                        if (AppStorageKt.isSound) {   //소리 재생
                            if (resultCallback.requestConsumer.activity.mp != null) {
                                resultCallback.requestConsumer.activity.mp!!.stop()
                                resultCallback.requestConsumer.activity.mp!!.release()
                                resultCallback.requestConsumer.activity.mp = null

                            }
                            resultCallback.requestConsumer.activity.mp = MediaPlayer.create(
                                resultCallback.requestConsumer.activity,
                                R.raw.admin_inquiry
                            )
                            resultCallback.requestConsumer.activity.mp?.start()
                        }
                    }
                    // Uses showToast rather than showCustomToast, so this error has no colour
                    // argument, unlike the other outcomes.
                    ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR603")

                }
            }
    }


}
