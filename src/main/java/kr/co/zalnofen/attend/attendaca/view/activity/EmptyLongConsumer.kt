package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

// Ignores the emitted value.
internal object EmptyLongConsumer : Consumer<Long> {
    /**
     * The body never reads t, so a null emission is accepted too.
     */
    override fun accept(t: Long?) {
    }
}
