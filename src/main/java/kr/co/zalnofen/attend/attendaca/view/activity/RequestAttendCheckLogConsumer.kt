/*
 * Logs the captured Record under the activity's LOG_TAG when a Long arrives, such as the result of
 * the record insert.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer
import java.util.Date

import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt.Companion.e
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt

class RequestAttendCheckLogConsumer(private val record: Record,
                                    private val activity: ActivityAttendKt,
                                    private val checkNum: String,
                                    private val classInfo: HttpAttendClassListKt.HttpClassInfo?,
                                    private val outMessage: String?,
                                    private val loginInfo: HttpAttendLoginKt,
                                    private val inputDate: Date) : Consumer<Long> {
    /**
     * The incoming Long, which may be null, is not read; the output comes from record.toString()
     * as the record stands when accept runs.
     */
    override fun accept(t: Long?) {
        e(activity.LOG_TAG, record.toString())
    }

}
