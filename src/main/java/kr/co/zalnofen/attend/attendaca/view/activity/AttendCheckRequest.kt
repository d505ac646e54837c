/*
 * Finishes a card attendance check once a local record has been saved. Given that record's id, it
 * builds an HTTP body from the parameter map and sends the check request. On a reply,
 * RequestAttendCheckUpdate runs on an io thread, the record is reloaded from the activity's Room
 * database, and then, on the main thread, the reply drives the toasts, sounds, optional
 * temperature screen and attendance list. On a network error, the error is written into the record
 * in the background while a toast and an optional alert sound are shown. All playback goes through
 * the activity's single shared mp player.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Callable
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.db.RecordRoomDatabase
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.adapter.AdapterAttendListKt
import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

/**
 * A Consumer<Long> meant to be subscribed to a stream that emits the id of the record just stored.
 * The constructor values are captured here and read later inside the HTTP and Rx callbacks, so the
 * activity must stay usable until those callbacks finish.
 */
internal class AttendCheckRequest(private val map: HashMap<String, String>,
                                  private val activity: ActivityAttendKt,
                                  private val checkNum: String,
                                  private val classInfo: HttpAttendClassListKt.HttpClassInfo?,
                                  private val outMessage: String?,
                                  private val loginInfo: HttpAttendLoginKt,
                                  private val inputDate: Date) : Consumer<Long> {

    /**
     * Runs the whole request-and-react chain for one record id. Nothing here blocks, because the
     * HTTP client reports back through the callback object and the database work is moved onto Rx
     * io threads.
     */
    override fun accept(recordId: Long) {
        val contents = RequestContentsKt.create()
        val content = contents.makeHttpContent(map)
        // If makeHttpContent returns null, no request is sent, the record is never updated, and
        // the user gets no toast or sound.
        if (content != null) {
            // The callback reaches exactly one of two paths: onResult, which may carry a null
            // reply, or onError, which carries an HttpErrorKt.
            RequestHttpClientKt.create().reqAttendCheck(content, object : RequestUtilKt.OnCallBackListener<HttpAttendCheckKt> {
                override fun onResult(attendResult: HttpAttendCheckKt?) {
                    // RequestAttendCheckUpdate is run as a Callable on an io thread with the
                    // reply. Its emitted Long is used as the record id for the reload below.
                    // observeOn moves the following subscriber back to the main thread.
                    Observable.fromCallable(RequestAttendCheckUpdate(activity, recordId, attendResult))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Long> {
                                // This recordId comes from RequestAttendCheckUpdate, not from the accept
                                // call of the enclosing class.
                                override fun accept(recordId: Long) {

                                    // The record is re-read on an io thread so the Room query
                                    // stays off the main thread. The row read here is the one
                                    // added to the list further down, so the list shows the record
                                    // as it stands after RequestAttendCheckUpdate.
                                    Observable.fromCallable(object : Callable<Record> {
                                        override fun call(): Record {
                                            return activity.roomDb.recordDao().getRecord(recordId)
                                        }
                                    }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(object :Consumer<Record>{
                                                override fun accept(record: Record) {
                                                    // A null reply skips the when entirely and falls to
                                                    // the ERROR103 branch at the end.
                                                    if (attendResult != null) {
                                                    // The result string picks the branch: "ok" updates
                                                    // the UI and list, "no" reports an unregistered
                                                    // card, and any other value counts as an error. Only
                                                    // the "ok" branch adds the record to the list.
                                                    when (attendResult.result) {

                                                        "ok" -> {
                                                            // Hides the empty placeholder and reveals the list
                                                            // so that the first successful check becomes
                                                            // visible. Later checks find both views already in
                                                            // the wanted state and change nothing.
                                                            if (activity.findViewById<RelativeLayout>(R.id.attend_list_empty_layout).isShown) {
                                                                activity.findViewById<RelativeLayout>(R.id.attend_list_empty_layout).visibility = View.GONE
                                                            }
                                                            if (!activity.findViewById<ListView>(R.id.attend_listview).isShown) {
                                                                activity.findViewById<ListView>(R.id.attend_listview).visibility = View.VISIBLE
                                                            }

                                                            // The type only changes the toast wording and
                                                            // variant. For example, a student with unPaidResult
                                                            // "N" gets the plain green toast, and a student with
                                                            // "Y" gets the unpaid-style toast only while unpaid
                                                            // display is enabled in AppStorageKt.
                                                            if (attendResult.type == "student") {
                                                                if (attendResult.unPaidResult == "Y") {
                                                                    if (AppStorageKt.isUnpaidVisible()) {
                                                                        ToastUtilKt.showCustomUnpaidToast("${attendResult.name} 학생 카드 체크 되었습니다.", R.color.toastColorGreen)
                                                                    } else {
                                                                        ToastUtilKt.showCustomToast("${attendResult.name} 학생 카드 체크 되었습니다.", R.color.toastColorGreen)
                                                                    }
                                                                } else {
                                                                    ToastUtilKt.showCustomToast("${attendResult.name} 학생 카드 체크 되었습니다.", R.color.toastColorGreen)
                                                                }
                                                            } else if (attendResult.type == "people") {
                                                                ToastUtilKt.showCustomToast("${attendResult.name} 님 카드 체크 되었습니다.", R.color.toastColorGreen)

                                                            } else {
                                                                ToastUtilKt.showCustomToast("${attendResult.name} 님 카드 체크 되었습니다.", R.color.toastColorGreen)
                                                            }

                                                            //온도 측정 화면 표시
                                                            if(AppStorageKt.isTemperatureCheck()) {
                                                                // The temperature screen receives the card number,
                                                                // the server reply and the time the card was
                                                                // entered.
                                                                activity.requestTemperatureShow(checkNum, attendResult, inputDate)
                                                            }

                                                            // Normal check sound and vaccine sound are mutually
                                                            // exclusive: the vaccine branch below is reached
                                                            // only when isSound() is false.
                                                            if (AppStorageKt.isSound()) {
                                                                // The previous player is stopped and released before
                                                                // a new one is created, so sounds never overlap and
                                                                // its native resources are freed. Other code in the
                                                                // activity shares the same mp field.
                                                                if (activity.mp != null) {
                                                                    activity.mp?.stop()
                                                                    activity.mp?.release()
                                                                    activity.mp = null
                                                                }
                                                                activity.mp = MediaPlayer.create(activity, R.raw.check_3sec)
                                                                // When the short check sound finishes,
                                                                // SoundCompletionListener is called with this reply.
                                                                activity.mp?.setOnCompletionListener(SoundCompletionListener(activity, attendResult))
                                                                activity.mp?.start()

                                                            } else {

                                                                //소리가 꺼져 있을때만 백신알림 기능 동작

                                                                if (AppStorageKt.isVaccineSound()) {
                                                                    // Any running sound is cut here even if v_pass then
                                                                    // turns out blank, so the vaccine setting silences
                                                                    // earlier playback in every case.
                                                                    if (activity.mp != null) {
                                                                        activity.mp?.stop()
                                                                        activity.mp?.release()
                                                                        activity.mp = null
                                                                    }

                                                                    // Null or blank v_pass plays nothing.
                                                                    val resultCode = attendResult.v_pass
                                                                    if (!resultCode.isNullOrBlank()) {

                                                                        // A value outside the four listed codes creates no
                                                                        // player and leaves mp null.
                                                                        when (resultCode) {
                                                                            "1" -> {        //1차접종
                                                                                activity.mp = MediaPlayer.create(activity, R.raw.vaccine_1)
                                                                            }
                                                                            "2" -> {        //2차접종
                                                                                activity.mp = MediaPlayer.create(activity, R.raw.vaccine_2)
                                                                            }
                                                                            "3" -> {       //3차접종
                                                                                activity.mp = MediaPlayer.create(activity, R.raw.vaccine_3)
                                                                            }
                                                                            "100" -> {      //백신 OFF
                                                                                activity.mp = MediaPlayer.create(activity, R.raw.vaccine_end)
                                                                            }

                                                                        }
                                                                        // The safe call makes this a no-op when no code
                                                                        // matched.
                                                                        activity.mp?.start()

                                                                    }
                                                                }
                                                            }
                                                            //내역 list 추가
                                                            if (activity.adapterAttend == null) {
                                                                // The first successful check builds the adapter
                                                                // around a one-item list and attaches it to the
                                                                // ListView. Later checks only append to the existing
                                                                // adapter. isVisibleVaccineCheck() is read only at
                                                                // creation, so changing that setting later does not
                                                                // affect an adapter that already exists.
                                                                val itemList = ArrayList<Record>()
                                                                itemList.add(record)
                                                                activity.adapterAttend = AdapterAttendListKt(activity, itemList, AppStorageKt.isVisibleVaccineCheck())
                                                                activity.findViewById<ListView>(R.id.attend_listview).adapter = activity.adapterAttend
                                                                activity.adapterAttend?.notifyDataSetChanged()
                                                            } else {
                                                                // Appending and then notifying keeps the ListView in
                                                                // step with the adapter's data, since this runs on
                                                                // the main thread.
                                                                activity.adapterAttend?.addItem(record)

                                                                activity.adapterAttend?.notifyDataSetChanged()
                                                            }
                                                        }

                                                        "no" -> {
                                                            // A "no" result means the server did not recognise
                                                            // the card number. It shows a red toast and, when
                                                            // sound is on, plays the admin inquiry sound; the
                                                            // record is not added to the list.
                                                            ToastUtilKt.showCustomToast("미등록된 카드 번호입니다.", R.color.toastColorRed)
                                                            if (AppStorageKt.isSound()) {
                                                                if (activity.mp != null) {
                                                                    activity.mp?.stop()
                                                                    activity.mp?.release()
                                                                    activity.mp = null
                                                                }

                                                                activity.mp = MediaPlayer.create(activity, R.raw.admin_inquiry)
                                                                activity.mp?.start()
                                                                // Ends accept early. No code follows the when, so
                                                                // the result is the same as falling through.
                                                                return
                                                            }
                                                        }
                                                        else -> {
                                                            // Any result string other than "ok" or "no" ends up
                                                            // here, with the ERROR102 toast and, when sound is
                                                            // on, the admin inquiry sound.
                                                            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR102")
                                                            if (AppStorageKt.isSound()) {
                                                                if (activity.mp != null) {
                                                                    activity.mp?.stop()
                                                                    activity.mp?.release()
                                                                    activity.mp = null
                                                                }

                                                                activity.mp = MediaPlayer.create(activity, R.raw.admin_inquiry)
                                                                activity.mp?.start()
                                                            }
                                                        }
                                                    }
                                                    } else {
                                                        // Reached when the server reply itself is null; it
                                                        // uses the same sound rule as the unexpected-result
                                                        // branch but a different error code.
                                                        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR103")
                                                        if (AppStorageKt.isSound()) {
                                                            if (activity.mp != null) {
                                                                activity.mp?.stop()
                                                                activity.mp?.release()
                                                                activity.mp = null
                                                            }

                                                            activity.mp = MediaPlayer.create(activity, R.raw.admin_inquiry)
                                                            activity.mp?.start()
                                                        }
                                                    }
                                                }
                                            })
                                }
                            })
                }

                // Network or HTTP failure: the record keeps no server reply, only the error text,
                // and nothing is added to the on-screen list.
                override fun onError(error: HttpErrorKt) {

                    // The database reference is taken immediately, but subscribeOn(io) runs the
                    // read and update off the main thread. There is no observeOn, because this
                    // subscriber touches no views.
                    Observable.just(activity.roomDb)
                            .subscribeOn(Schedulers.io())
                            .subscribe(object :Consumer<RecordRoomDatabase>{
                                override fun accept(database: RecordRoomDatabase) {

                                    // The read, change and update happen in one subscriber, so the
                                    // saved row always carries all three error fields together.
                                    val record = database.recordDao().getRecord(recordId)
                                    record.responseJson = error.error
                                    // responseTime and responseTimeString each come from their own
                                    // Date() call, so they may differ by a few milliseconds.
                                    record.responseTime = Date()
                                    record.responseTimeString = activity.recordTimeFormat.format(Date())

                                    database.recordDao().update(record)
                                }
                            })

                    // The logging, toast and sound run at once on the callback's thread and do not
                    // wait for the background database update to finish.
                    LogUtilKt.e(activity.LOG_TAG, "error ={}", error)
                    ToastUtilKt.showToast("에러가 발생했습니다 관리자에 문의하세요._ERROR104")
                    LogUtilKt.e(activity.LOG_TAG, "AppStorageKt.isAlertSound() = {}", AppStorageKt.isAlertSound())
                    // Network failures are governed by isAlertSound() rather than isSound(), so
                    // this alert can play even when check sounds are turned off.
                    if (AppStorageKt.isAlertSound()) {
                        if (activity.mp != null) {
                            activity.mp?.stop()
                            activity.mp?.release()
                            activity.mp = null
                        }
                        // Uses the same stop, release and replace sequence on the shared mp field
                        // as every other branch, so a check sound still playing is cut off by the
                        // network error sound.
                        activity.mp = MediaPlayer.create(activity, R.raw.net_error)
                        activity.mp?.start()

                    }
                }

            })
        }
    }

}
