/*
 * Provides a consumer that discards the emitted Long.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

internal object NoOpLongConsumer : Consumer<Long> {
    @Throws(Exception::class)
    override fun accept(aLong: Long) {}
}
