/*
 * Loads the record by the callback's id. When a model exists, copies its name and result into the
 * record along with the model as Gson JSON. Stamps the response time, then writes the record back
 * with insert. StudyRoomCheckCallback runs this on the io scheduler, before the result consumer.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import com.google.gson.Gson

import java.util.Date
import java.util.concurrent.Callable

import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel

class StudyRoomUpdateCallable(
        private val callback: StudyRoomCheckCallback,
        private val model: StudyRoomCheckModel?) : Callable<Long> {

    override fun call(): Long {
        return updateRecord()
    }

    private fun updateRecord(): Long {
        val record = callback.consumer.activity.roomDb.recordDao().getRecord(callback.id)
        if (model != null) {
            record.checkName = model.name
            record.status = model.result
            record.responseJson = Gson().toJson(model)
        }
        record.responseTime = Date()
        record.responseTimeString = callback.consumer.activity.recordTimeFormat.format(Date())
        return callback.consumer.activity.roomDb.recordDao().insert(record)
    }
}
