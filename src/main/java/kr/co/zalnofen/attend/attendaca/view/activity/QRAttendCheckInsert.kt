/*
 * A Callable that inserts the given record through the activity's Room DAO and returns the new row
 * id.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import java.util.Date
import java.util.concurrent.Callable

import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityQRcodeKt.QRContent
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt

class QRAttendCheckInsert(private val record: Record, private val activity: ActivityQRcodeKt, private val qrContent: QRContent, private val classInfo: HttpAttendClassListKt.HttpClassInfo?, private val outMessage: String?, private val loginInfo: HttpAttendLoginKt, private val inputDate: Date) : Callable<Long>
{
	override fun call(): Long
	{
		// The insert runs wherever the Callable is executed, so callers must run it off the main
		// thread.
		return activity.roomDb.recordDao().insert(record)
	}
}
