/*
 * Inserts a prepared QR check record into the activity's Room database as a Callable, so it can
 * run off the main thread, and returns the Long row id that insert gives back.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import java.util.Date
import java.util.concurrent.Callable

import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.MyChasuClassList

internal class QrCodeRecordTask(private val record: Record, private val activity: ActivityAttendKt,
                                private val checkNumber: String,
                                private val loginInfo: HttpAttendLoginKt,
                                private val oriClass: MyChasuClassList.HttpMyClassModel?,
                                private val inputDate: Date): Callable<Long> {
    override fun call(): Long {
        return activity.roomDb.recordDao().insert(record)
    }
}
