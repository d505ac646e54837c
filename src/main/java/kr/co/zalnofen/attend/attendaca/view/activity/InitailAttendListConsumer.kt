/*
 * Consumer of Record lists whose accept body performs no action on the list.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer
import kr.co.zalnofen.attend.attendaca.db.Entity.Record

object InitailAttendListConsumer : Consumer<List<Record>> {
    override fun accept(list: List<Record>?) {

    }
}
