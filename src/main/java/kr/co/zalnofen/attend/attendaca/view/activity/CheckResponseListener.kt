/*
 * Shows the result of one attendance check after its record has been saved. The Room row id passed
 * to accept is used to reload the record on the io scheduler. On the main thread the code shows a
 * toast chosen from the server result, optionally starts the temperature step, plays the check and
 * vaccine sounds, and appends the record to the recycler list. All sound playback goes through the
 * activity's single shared mp player, which is stopped and released before it is replaced.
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

import java.util.ArrayList

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityQRcodeKt.QRRecordAdapter
import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt

class CheckResponseListener(private val responseStep: CheckResponseStep, private val result: HttpAttendCheckKt?) : Consumer<Long>
{
	/**
	 * recordId is the row id from the preceding insert and must not be null, because the !! below
	 * throws on null inside the callable.
	 */
	override fun accept(recordId: Long?)
	{
        // 저장된 레코드를 다시 가져와서 리스트에 표시
        Observable.fromCallable {
            // The query runs inside fromCallable so it executes on Schedulers.io(); Room rejects
            // queries on the main thread by default.
            var recordDbQuery = responseStep.requestConsumer.activity.roomDb.recordDao()
            recordDbQuery.getRecord(recordId!!)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { record ->

                if (result != null)
                {
                    /**
                     * Four outcomes are handled: "ok" is success, "no" means an unregistered QR
                     * code, any other value gives error 102, and a null result gives error 103.
                     */
                    if(result.result == "ok")
                    {
                        if (result.type == "student")
                        {
                            // The unpaid-styled toast appears only when unPaidResult is "Y" and
                            // isUnpaidVisible is set; every other student case shows the same text
                            // as a plain green toast.
                            if(result.unPaidResult == "Y")
                            {
                                if (AppStorageKt.isUnpaidVisible)
                                {
                                    ToastUtilKt.showCustomUnpaidToast(result.name + " 학생 카드 체크 되었습니다.", R.color.toastColorGreen)
                                }
                                else
                                {
                                    ToastUtilKt.showCustomToast(result.name + " 학생 카드 체크 되었습니다.", R.color.toastColorGreen)
                                }
                            }
                            else
                            {
                                ToastUtilKt.showCustomToast(result.name + " 학생 카드 체크 되었습니다.", R.color.toastColorGreen)
                            }
                        }
                        else if (result.type == "people")
                        {
                            // Both the "people" type and any other type get the same "님" message.
                            ToastUtilKt.showCustomToast(result.name + " 님 카드 체크 되었습니다.", R.color.toastColorGreen)
                        }
                        else
                        {
                            ToastUtilKt.showCustomToast(result.name + " 님 카드 체크 되었습니다.", R.color.toastColorGreen)
                        }


                        //체온체크 결과처리
                        if (AppStorageKt.isTemperatureCheck)
                        {
                            // The temperature step reuses the QR content and input time held by
                            // the request consumer, so it refers to the same scan that produced
                            // this record.
                            responseStep.requestConsumer.activity.requestTemperatureShow(responseStep.requestConsumer.qrContent, result, responseStep.requestConsumer.inputDate)
                        }

	                    //소리설정
	                    if(AppStorageKt.isSound)
	                    {
		                    // Any earlier player is stopped and released first, so at most one
		                    // MediaPlayer is held in activity.mp at a time.
		                    if (responseStep.requestConsumer.activity.mp != null)
		                    {
			                    responseStep.requestConsumer.activity.mp!!.stop()
			                    responseStep.requestConsumer.activity.mp!!.release()
			                    responseStep.requestConsumer.activity.mp = null
		                    }
		                    responseStep.requestConsumer.activity.mp = MediaPlayer.create(responseStep.requestConsumer.activity.applicationContext, R.raw.check_3sec)
		                    // With both isSound and isVaccineSound set, the vaccine clip is
		                    // chained to play after the check sound completes, not at the same
		                    // time.
		                    responseStep.requestConsumer.activity.mp?.setOnCompletionListener {
			                    if(AppStorageKt.isVaccineSound)
			                    {
				                    if (responseStep.requestConsumer.activity.mp != null)
				                    {
					                    responseStep.requestConsumer.activity.mp!!.stop()
					                    responseStep.requestConsumer.activity.mp!!.release()
					                    responseStep.requestConsumer.activity.mp = null
				                    }
				                    // v_pass maps "1", "2" and "3" to the numbered clips and "100"
				                    // to vaccine_end; a blank or null value plays nothing.
				                    val v_pass = result.v_pass
				                    if (!v_pass.isNullOrBlank())
				                    {
					                    when (result.v_pass)
					                    {
						                    "1" -> responseStep.requestConsumer.activity.mp = MediaPlayer.create(responseStep.requestConsumer.activity, R.raw.vaccine_1)
						                    "2" -> responseStep.requestConsumer.activity.mp = MediaPlayer.create(responseStep.requestConsumer.activity, R.raw.vaccine_2)
						                    "3" -> responseStep.requestConsumer.activity.mp = MediaPlayer.create(responseStep.requestConsumer.activity, R.raw.vaccine_3)
						                    "100" -> responseStep.requestConsumer.activity.mp = MediaPlayer.create(responseStep.requestConsumer.activity, R.raw.vaccine_end)
					                    }
					                    // For any other v_pass value mp stays null after the
					                    // release above, so the safe call starts nothing.
					                    responseStep.requestConsumer.activity.mp?.start()
				                    }
			                    }
		                    }
		                    // This starts the check sound; when it finishes, the completion
		                    // listener above may replace mp with the vaccine clip.
		                    responseStep.requestConsumer.activity.mp?.start()
	                    }
	                    else
	                    {
		                    // Without the check sound, the vaccine clip plays at once using the
		                    // same mapping as the completion listener.
		                    if(AppStorageKt.isVaccineSound)
		                    {
			                    if (responseStep.requestConsumer.activity.mp != null)
			                    {
				                    responseStep.requestConsumer.activity.mp!!.stop()
				                    responseStep.requestConsumer.activity.mp!!.release()
				                    responseStep.requestConsumer.activity.mp = null
			                    }
			                    val v_pass = result.v_pass
			                    if (!v_pass.isNullOrBlank())
			                    {
				                    when (result.v_pass)
				                    {
					                    "1" -> responseStep.requestConsumer.activity.mp = MediaPlayer.create(responseStep.requestConsumer.activity, R.raw.vaccine_1)
					                    "2" -> responseStep.requestConsumer.activity.mp = MediaPlayer.create(responseStep.requestConsumer.activity, R.raw.vaccine_2)
					                    "3" -> responseStep.requestConsumer.activity.mp = MediaPlayer.create(responseStep.requestConsumer.activity, R.raw.vaccine_3)
					                    "100" -> responseStep.requestConsumer.activity.mp = MediaPlayer.create(responseStep.requestConsumer.activity, R.raw.vaccine_end)
				                    }
				                    responseStep.requestConsumer.activity.mp?.start()
			                    }
		                    }
	                    }

                        // 여기에서 레이아웃 세팅
                        responseStep.requestConsumer.activity.findViewById<LinearLayout>(R.id.qrcode_record_content_layout).visibility = View.VISIBLE
                        responseStep.requestConsumer.activity.findViewById<RelativeLayout>(R.id.qrcode_record_empty_layout).visibility = View.GONE

                        // The first successful check creates the adapter with a one-item list;
                        // later checks append to the existing adapter.
                        if (responseStep.requestConsumer.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.adapter != null)
                        {
                            (responseStep.requestConsumer.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.adapter as QRRecordAdapter).addQRRecord(record)
                        }
                        else
                        {
                            val records = ArrayList<Record>()
                            records.add(record)
                            responseStep.requestConsumer.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.adapter = QRRecordAdapter(records, AppStorageKt.isVisibleVaccineCheck)
                        }


                        // The layout manager is attached only once, so later checks keep the
                        // existing one.
                        if (responseStep.requestConsumer.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.layoutManager == null)
                        {
                            responseStep.requestConsumer.activity.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview)?.layoutManager = LinearLayoutManager(responseStep.requestConsumer.activity)
                        }
                    }
                    else
                    {
	                    // "no" means the server did not find the scanned QR code, and a red toast
	                    // is shown.
	                    if(result.result == "no")
	                    {
		                    ToastUtilKt.showCustomToast("미등록된 QR코드 입니다. 관리자에 문의하세요.", R.color.toastColorRed)
	                    }
	                    else
	                    {
		                    ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR102")
	                    }
                    }
                }
                else
                {
                    // A null result means there was no usable server response, so the record is
                    // shown nowhere and only the error toast appears.
                    ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요._ERROR103")
                }
            }
	}
}
