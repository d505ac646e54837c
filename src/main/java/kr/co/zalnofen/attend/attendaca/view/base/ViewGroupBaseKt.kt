/*
 * FrameLayout base whose constructors inflate the subclass's getDefaultViewResId into the view
 * itself and then call onViewCreated. Both hooks run during the superclass constructor, before the
 * subclass's property initializers, so they must not rely on subclass fields.
 */
package kr.co.zalnofen.attend.attendaca.view.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

abstract class ViewGroupBaseKt : FrameLayout {

    val LOG_TAG: String = this.javaClass.simpleName


    constructor(context: Context) : super(context) {
        initializeDefaultView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initializeDefaultView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initializeDefaultView(context, attrs, defStyle)
    }

    protected fun initializeDefaultView(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // attachToRoot is true, so the layout's views become children of this FrameLayout.
        LayoutInflater.from(getContext()).inflate(getDefaultViewResId, this, true)
        onViewCreated(getContext(), attrs, defStyle)
    }

    abstract val getDefaultViewResId: Int

    abstract fun onViewCreated(context: Context, attrs: AttributeSet?, defStyle: Int)

}
