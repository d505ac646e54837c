/*
 * Wraps the insert of one Record into the activity's Room database as a Callable, so the insert
 * can run off the main thread through Observable.fromCallable.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import java.util.Date
import java.util.concurrent.Callable
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.MyChasuClassList

internal class InsertRecordCallable(private val record: Record,
                                    private val activity: ActivityQRcodeKt,
                                    private val qrContent: ActivityQRcodeKt.QRContent,
                                    private val loginInfo: HttpAttendLoginKt,
                                    private val oriClass: MyChasuClassList.HttpMyClassModel?,
                                    private val inputDate: Date)
    : Callable<Long> {

    /**
     * Delegates to insertRecord(); the Long it returns travels down the stream to whichever
     * consumer subscribes.
     */
    override fun call(): Long {
        return insertRecord()
    }

    /**
     * Returns the row id from the DAO insert; call() hands it on as the stream's Long.
     */
    fun insertRecord(): Long {
        // No scheduler is chosen here, so the DAO call runs on the calling thread; the subscriber
        // must pick a background scheduler.
        return activity.roomDb.recordDao().insert(record)
    }
}
