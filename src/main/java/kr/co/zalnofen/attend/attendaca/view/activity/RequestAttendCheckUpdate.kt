/*
 * Reloads a stored Record by id, copies the server check response onto it, stamps the response
 * time and writes it back through the DAO insert, returning the insert's Long.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import com.google.gson.Gson
import java.util.Date
import java.util.concurrent.Callable

import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt

class RequestAttendCheckUpdate(private val activity: ActivityAttendKt,
                               private val id: Long,
                               private val result: HttpAttendCheckKt?) : Callable<Long> {

    override fun call(): Long {
        val original_record: Record = activity.roomDb.recordDao().getRecord(id)
        // With a null result the name, type, status, JSON and v_pass stay as loaded, yet the
        // response times below are still set.
        result?.let {
            original_record.checkName = it.name
            original_record.peopleType = it.type
            original_record.status = it.result
            original_record.responseJson = Gson().toJson(it)
            original_record.v_pass =it.v_pass
        }
        original_record.responseTime = Date()
        original_record.responseTimeString = activity.recordTimeFormat.format(Date())
        return activity.roomDb.recordDao().insert(original_record)
    }
}
