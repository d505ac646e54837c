/*
 * A Long consumer that discards every value it receives.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

object SendSmsIgnoreResult : Consumer<Long> {
    @Throws(Exception::class)
    override fun accept(t: Long?) {
        // do nothing.
    }
}
