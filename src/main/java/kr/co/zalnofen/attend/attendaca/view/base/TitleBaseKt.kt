/*
 * Title bar view whose layout, common_title, is inflated by the ViewGroupBaseKt constructor.
 * setImpleTitle reads the side button types, their texts and the click listener from a TitleImplKt
 * and only then registers this view as click handler for the left and right areas and for the
 * title image and text. onClick maps the clicked id to a Type and reports it to the stored
 * listener. Every child lookup calls findViewById again, so the ids must exist in common_title.
 */
package kr.co.zalnofen.attend.attendaca.view.base

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.view.base.impl.TitleImplKt

open class TitleBaseKt : ViewGroupBaseKt, View.OnClickListener {

    enum class Type {
        LEFT,
        RIGHT,
        TITLE
    }

    var titleImpl: TitleImplKt? = null
    var titleClickListener: onTitleClickListener? = null

    /**
     * Reading this while titleClickListener is null throws, because the value is cast to a
     * non-null type; a click before a listener is set therefore fails.
     */
    var onTitleClick: onTitleClickListener
        get() = titleClickListener as onTitleClickListener
        set(listener) {
            this.titleClickListener = listener
        }

    interface onTitleClickListener {
        fun onClick(type: Type, v: View?)
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    fun setImpleTitle(titleImplKt: TitleImplKt) {
        titleImpl = titleImplKt

        // Every button type, ADD included, clears the side image.
        setLeftImgView(titleImplKt.getLeftBtnType())
        setRightImgView(titleImplKt.getRightBtnType())

        setLeftTextView(titleImplKt.getLeftBtnText())
        setRightTextView(titleImplKt.getRightBtnText())

        titleClickListener = titleImplKt.getOnTitleClickListener()

        // Click handlers are attached only here, so taps do nothing until setImpleTitle has run.
        findViewById<LinearLayout>(R.id.view_title_left_view).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.view_title_right_view).setOnClickListener(this)

        findViewById<ImageView>(R.id.view_title_image).setOnClickListener(this)
        findViewById<TextView>(R.id.view_title_text).setOnClickListener(this)
    }

    fun setLeftTextView(text: String?) {
        // Whitespace-only text counts as empty: the view is cleared and hidden, which onClick then
        // reads as an image button.
        if (text == null || text.isBlank()) {
            getLeftTextView().text = ""
            getLeftTextView().visibility = View.GONE
        } else {
            getLeftTextView().visibility = View.VISIBLE
            getLeftTextView().text = text
        }
    }

    fun setRightTextView(text: String?) {
        if (text == null || text.isBlank()) {
            getRightTextView().text = ""
            getRightTextView().visibility = View.GONE
        } else {
            getRightTextView().text = text
            getRightTextView().visibility = View.VISIBLE
        }
    }

    fun setLeftImgView(type: TitleImplKt.SideButtonImgeType) {
        when (type) {
            TitleImplKt.SideButtonImgeType.ADD -> getLeftImgView().setImageDrawable(null)
            else -> getLeftImgView().setImageDrawable(null)
        }
    }

    fun setRightImgView(type: TitleImplKt.SideButtonImgeType) {
        when (type) {
            TitleImplKt.SideButtonImgeType.ADD -> getRightImgView().setImageDrawable(null)
            else -> getRightImgView().setImageDrawable(null)
        }
    }

    /**
     * Read by the superclass constructor before this class's properties are set, so it returns a
     * constant.
     */
    override val getDefaultViewResId: Int
        get() = R.layout.common_title

    override fun onViewCreated(context: Context, attrs: AttributeSet?, defStyle: Int) {

    }

    fun getLeftImgView(): ImageView {
        return findViewById<ImageView>(R.id.view_title_left_img)
    }

    fun getLeftTextView(): TextView {
        return findViewById<TextView>(R.id.view_title_left_text)
    }

    fun getRightImgView(): ImageView {
        return findViewById<ImageView>(R.id.view_title_right_img)
    }

    fun getRightTextView(): TextView {
        return findViewById<TextView>(R.id.view_title_right_text)
    }

    fun getTitleImgView(): ImageView? {
        return findViewById<ImageView>(R.id.view_title_image)
    }

    fun getTitleTextView(): TextView? {
        return findViewById<TextView>(R.id.view_title_text)
    }

    fun setTitle(title: Spanned) {
        getTitleTextView()?.text = title
    }

    fun setTitle(title: String) {
        getTitleTextView()?.text = title
    }

    /**
     * The Int is a drawable resource set as the title image background, not a string.
     */
    fun setTitle(title: Int) {
        getTitleImgView()?.setBackgroundResource(title)
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.view_title_left_view) {
            onTitleClick.onClick(Type.LEFT, v)
        } else if (v != null && v.id == R.id.view_title_right_view) {
            //check for right text button
            val rightBtnText = getRightTextView().text

            // For example, with right text "Save" the listener gets the TextView; with blank text
            // it gets the right container.
            if (rightBtnText.isBlank()) {
                //right image button
                onTitleClick.onClick(Type.RIGHT, v)
            } else {
                //right text button
                onTitleClick.onClick(Type.RIGHT, getRightTextView())
            }
        } else if (v != null && v.id == R.id.view_title_image || v != null && v.id == R.id.view_title_text) {
            // Both the title image and the title text are reported as TITLE with the view that was
            // tapped.
            onTitleClick.onClick(Type.TITLE, v)
        }
    }
}
