/*
 * Handles the server's reply to an SMS check request for the stored record identified by id.
 * onResult hides the progress overlay, writes the response fields and time into the record on the
 * io scheduler, then reloads the saved record. On the main thread it either shows the record in
 * the attendance list with sound and a success toast, or shows a failure toast picked by result
 * code. onError stores the error text and time on the same record in the background and reports a
 * generic error toast.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.adapter.AdapterAttendListKt
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel2
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class SmsSendResultListener(private val action: SmsSendAction,
                            private val id: Long): RequestUtilKt.OnCallBackListener<StudyRoomCheckModel2> {
    override fun onResult(result: StudyRoomCheckModel2?) {
        // The overlay is hidden before any database work and regardless of outcome, including a
        // null result.
        val progressLayout: RelativeLayout = action.activity.findViewById(R.id.attend_progress_layout)
        progressLayout.visibility = View.GONE

        Observable.fromCallable {
            val record = action.activity.roomDb.recordDao().getRecord(id)

            // A null result still gets a response time below, so the record shows a reply arrived
            // even without content.
            if (result != null) {
                record.checkName = result.name
                record.status = result.result
                record.responseJson = Gson().toJson(result)
            }

            record.responseTime = Date()
            record.responseTimeString = action.activity.recordTimeFormat.format(Date())
            // The insert's return value becomes recordId in the next step. Reloading by it gives
            // the record as it was stored.
            action.activity.roomDb.recordDao().insert(record)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {recordId ->
                    Observable.fromCallable {
                        // The reload runs on io as well. Only the list and toast work returns to
                        // the main thread.
                        action.activity.roomDb.recordDao().getRecord(recordId)
                    }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe{ record ->
                                when (result?.result) {
                                    "201", "202", "203" -> {
                                        // Codes 201, 202 and 203 count as success. The empty
                                        // placeholder is swapped for the list so the new row is
                                        // visible.
                                        val emptyView: RelativeLayout = action.activity.findViewById(R.id.attend_list_empty_layout)

                                        if (emptyView.isShown) emptyView.visibility = View.GONE

                                        val listView: ListView = action.activity.findViewById(R.id.attend_listview)
                                        if (!listView.isShown) listView.visibility = View.VISIBLE

                                        if (AppStorageKt.isSound()) {
                                            // The previous player is stopped and released before a
                                            // new one is created, so repeated checks do not leave
                                            // old players running.
                                            action.activity.mp?.stop()
                                            action.activity.mp?.release()
                                            action.activity.mp = null
                                            action.activity.mp = MediaPlayer.create(action.activity, R.raw.check_3sec)
                                            action.activity.mp?.start()
                                        }

                                        // The first successful check builds the adapter from a
                                        // one-item list. Later checks append to the existing
                                        // adapter.
                                        if (action.activity.adapterAttend == null) {
                                            val list = ArrayList<Record>()
                                            list.add(record)
                                            action.activity.adapterAttend = AdapterAttendListKt(action.activity, list, AppStorageKt.isVisibleVaccineCheck())
                                            listView.adapter = action.activity.adapterAttend
                                            action.activity.adapterAttend?.notifyDataSetChanged()
                                        }
                                        else {
                                            action.activity.adapterAttend?.addItem(record)
                                            action.activity.adapterAttend?.notifyDataSetChanged()
                                        }

                                        // The toast names the button title from the action's
                                        // smsSetModel.
                                        val toastMsg = action.activity.getString(R.string.sms_send_result_toast, action.smsSetModel.smsTitle)
                                        ToastUtilKt.showCustomToast(toastMsg, R.color.toastColorGreen)
                                    }
                                    "500" -> ToastUtilKt.showCustomToast("현재 독서실 모드가 아닙니다.", R.color.toastColorRed)
                                    "501" -> ToastUtilKt.showCustomToast("수강 중인 반이 없습니다.", R.color.toastColorRed)
                                    "502" -> ToastUtilKt.showCustomToast("등록된 정보가 없습니다.", R.color.toastColorRed)
                                    else -> ToastUtilKt.showCustomToast("문자 발송이 실패하였습니다.", R.color.toastColorRed)
                                }
                            }
                }
    }

    override fun onError(error: HttpErrorKt) {
        // Only subscribeOn is set because this block does no UI work. It uses update, not insert,
        // on the existing record.
        Observable.just(action.activity.roomDb)
                .subscribeOn(Schedulers.io())
                .subscribe{
                    val record = it.recordDao().getRecord(id)
                    // The raw error text goes into responseJson, so on failure this field may not
                    // hold JSON.
                    record.responseJson = error.error
                    record.responseTime = Date()
                    record.responseTimeString = action.activity.recordTimeFormat.format(Date())
                    it.recordDao().update(record)
                }

        // The overlay and toast are handled at once, without waiting for the background write to
        // finish.
        val progressLayout: RelativeLayout = action.activity.findViewById(R.id.attend_progress_layout)
        progressLayout.visibility = View.GONE

        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR504")
    }
}
