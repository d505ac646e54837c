/*
 * An RxJava consumer that accepts a record list and does nothing.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

import kr.co.zalnofen.attend.attendaca.db.Entity.Record

internal val InitailAttendChasuList: Consumer<List<Record>?> = Consumer {}
