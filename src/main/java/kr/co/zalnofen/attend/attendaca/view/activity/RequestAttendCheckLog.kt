/*
 * A consumer that receives the Long emitted by an insert and logs the record at error level under
 * the activity's LOG_TAG. The logged record is the one passed to the constructor, not one reloaded
 * by that id, so it shows the state from before the insert.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

import java.util.Date

import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityQRcodeKt.QRContent
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt

class RequestAttendCheckLog(private val record: Record, private val activity: ActivityQRcodeKt, private val qrContent: QRContent, private val classInfo: HttpAttendClassListKt.HttpClassInfo?, private val outMessage: String?, private val loginInfo: HttpAttendLoginKt, private val inputDate: Date) : Consumer<Long>
{
	override fun accept(aLong: Long?)
	{
		LogUtilKt.e(activity.LOG_TAG, record.toString())
	}
}
