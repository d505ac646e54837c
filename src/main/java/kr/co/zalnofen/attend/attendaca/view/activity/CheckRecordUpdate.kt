package kr.co.zalnofen.attend.attendaca.view.activity

import com.google.gson.Gson

import java.util.Date
import java.util.concurrent.Callable

import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt

/**
 * Reloads the stored record by responseStep.id, then saves it again with the response applied.
 */
class CheckRecordUpdate(private val responseStep: CheckResponseStep, private val result: HttpAttendCheckKt?) : Callable<Long>
{
	override fun call(): Long
	{
		var recordDbQuery = responseStep.requestConsumer.activity.roomDb.recordDao()
		val record = recordDbQuery.getRecord(responseStep.id)

		
		// A null result still gets a response time and is saved.
		if(result != null)
		{
	        // 기록 항목 업데이트
			record.checkName = result.name
			record.peopleType = result.type
			record.status = result.result
			// Keeps the whole response as JSON beside the copied fields.
			record.responseJson = Gson().toJson(result)
			record.v_pass = result.v_pass
		}

        // 이전 테이블에서 찾아 와서 업데이트
		record.responseTime = Date()
		record.responseTimeString = responseStep.requestConsumer.activity.recordTimeFormat.format(Date())
		return responseStep.requestConsumer.activity.roomDb.recordDao().insert(record)
	}
}
