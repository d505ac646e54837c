/*
 * Lets the user pick a class from two ViewPager pages and hands the pick back to the activity that
 * started this screen. On startup the radio buttons and the pager are linked so that each follows
 * the other. The class list is then requested from the server while a loading overlay is shown. A
 * successful response goes to the two registered change listeners. A class clicked on either page
 * passes through the page adapter to classClick, which puts it in the result Intent and closes the
 * screen.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RadioButton
import android.widget.RelativeLayout

import java.io.Serializable
import java.util.HashMap

import kotlin.TypeCastException

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.TitleBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.impl.TitleImplKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentSearchKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentSelectKt
import kr.co.zalnofen.attend.attendaca.view.imp.SelectClassListener
import kr.co.zalnofen.attend.network.http.HttpClassResponseModel
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class ActivitySelectClassKt : ActivityBaseKt(), TitleImplKt, View.OnClickListener, ViewPager.OnPageChangeListener, SelectClassListener {

    /**
     * Two separate listener types give two receivers their own slot, so registering one does not
     * replace the other.
     */
    interface OnClassChangeListener1 {
        fun onClassChange(classTypeList: List<HttpClassResponseModel.HttpClassTypeModel>)
    }

    interface OnClassChangeListener2 {
        fun onClassChange(classTypeList: List<HttpClassResponseModel.HttpClassTypeModel>)
    }

    /**
     * Each setter keeps only the latest listener of its type; a second call overwrites the first.
     */
    fun setOnClassChangeListner(listener: OnClassChangeListener1) {
        onClassChangeListner1 = listener
    }

    fun setOnClassChangeListner(listener: OnClassChangeListener2) {
        onClassChangeListner2 = listener
    }

    private var onClassChangeListner1: OnClassChangeListener1? = null
    private var onClassChangeListner2: OnClassChangeListener2? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_select_class
    }

    var classTypeList: List<HttpClassResponseModel.HttpClassTypeModel>? = null

    override fun getLeftBtnType(): TitleImplKt.SideButtonImgeType {
        return TitleImplKt.SideButtonImgeType.BACK
    }

    override fun getRightBtnType(): TitleImplKt.SideButtonImgeType {
        return TitleImplKt.SideButtonImgeType.NONE
    }

    override fun getLeftBtnText(): String? {
        return null
    }

    override fun getRightBtnText(): String? {
        return null
    }

    override fun getOnTitleClickListener(): TitleBaseKt.onTitleClickListener {
        return object : TitleBaseKt.onTitleClickListener {
            override fun onClick(type: TitleBaseKt.Type, v: View?) {
                when (type) {
                    // Finishing here sets no result, so the caller receives Android's default
                    // RESULT_CANCELED.
                    TitleBaseKt.Type.LEFT -> finish()
                    else -> {
                    }
                }
            }
        }
    }

    override fun initializeView() {
        setTitle("회차반 선택");

        findViewById<RadioButton>(R.id.select_class_radio_search).setOnClickListener(this)
        findViewById<RadioButton>(R.id.select_class_radio_select).setOnClickListener(this)

        // The adapter receives this activity as its SelectClassListener, so clicks inside the
        // pages reach classClick below.
        val selectClassPageAdapter = SelectClassPageAdapter(supportFragmentManager, this)
        findViewById<ViewPager>(R.id.select_class_viewpager).addOnPageChangeListener(this)
        findViewById<ViewPager>(R.id.select_class_viewpager).adapter = selectClassPageAdapter
        // The search radio is checked by hand because page 0 is shown first and onPageSelected is
        // not called for the initial page.
        findViewById<RadioButton>(R.id.select_class_radio_search).isChecked = true

        // The request starts only after the pager and adapter exist, but the result reaches only
        // the listeners registered by the time it arrives.
        requestClassList()

    }

    /**
     * A click on a radio only moves the pager. The radio state is then updated through
     * onPageSelected. Clicks from any other view id are ignored.
     */
    override fun onClick(v: View?) {
        val selectedRadioId = v?.id;

        if (selectedRadioId == findViewById<RadioButton>(R.id.select_class_radio_search).id) {
            findViewById<ViewPager>(R.id.select_class_viewpager).setCurrentItem(0);

        } else if (selectedRadioId == findViewById<RadioButton>(R.id.select_class_radio_select).id) {
            findViewById<ViewPager>(R.id.select_class_viewpager).setCurrentItem(1);
        }
    }

    fun requestClassList() {
        // Stops with a TypeCastException before any request is built when there is no stored login
        // info.
        if (AppStorageKt.acaLoginInfo == null) throw TypeCastException("null cannot be cast to non-null type kr.co.zalnofen.attend.network.http.HttpAttendLoginKt")
        val map = HashMap<String, String>()
        // mcode is sent only when acaNum is non-null, while chasuOption is always sent as "1".
        AppStorageKt.acaNum?.let { map.put("mcode", it) }
        map.put("chasuOption", "1")

        val content = RequestContentsKt.create().makeHttpContent(map)

        // When makeHttpContent returns null, nothing happens: no overlay and no request.
        content?.let {
            findViewById<RelativeLayout>(R.id.loading_layout).setVisibility(View.VISIBLE);
            val listener = object : RequestUtilKt.OnCallBackListener<HttpClassResponseModel> {
                override fun onResult(result: HttpClassResponseModel?) {
                    // The overlay is hidden first on every result path, so a toast never appears
                    // under a stuck loading screen.
                    findViewById<RelativeLayout>(R.id.loading_layout).setVisibility(View.GONE);
                    result?.let {
                        LogUtilKt.e(LOG_TAG, "result = {}", result)

                        // The status is compared as the string "200"; any other value, including a
                        // missing one, shows the generic error toast.
                        when(it.status) {
                            "200" -> {
                                // The same classData list goes to both listeners in order, and a
                                // null classData skips both without a toast.
                                it.classData?.let { classData -> onClassChangeListner1?.onClassChange(classData) }
                                it.classData?.let { classData -> onClassChangeListner2?.onClassChange(classData) }
                            }
                            else ->
                                ToastUtilKt.showToast(
                                        "에러가 발생했습니다. 관리자에 문의하세요."
                                )
                        }
                    } ?: ToastUtilKt.showToast(
                            "에러가 발생했습니다. 관리자에 문의하세요."
                    )
                }

                override fun onError(error: HttpErrorKt) {
                    findViewById<RelativeLayout>(R.id.loading_layout).setVisibility(View.GONE);
                    // The overlay is hidden on every error, but a toast appears only when the
                    // error carries a message.
                    error.error?.let { ToastUtilKt.showToast(it) }
                }

            }

            RequestHttpClientKt.create().reqClassList(it, listener)
        }
    }

    override fun onPageSelected(position: Int) {
        when (position) {
            // Keeps the radio group matching the page after a swipe, which is the other half of
            // the onClick link.
            0 -> findViewById<RadioButton>(R.id.select_class_radio_search).isChecked = true
            1 -> {
                findViewById<RadioButton>(R.id.select_class_radio_select).isChecked = true

                // Leaving the search page hides the soft keyboard. When nothing has focus, a
                // throwaway View stands in so the call still has a view to take a window token
                // from.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
            }
        }
    }


    /**
     * ViewPager 페이지 어댑터
     */
    class SelectClassPageAdapter(fm: FragmentManager, var listener: SelectClassListener) : FragmentPagerAdapter(fm), SelectClassListener {
        /**
         * Forwards a click from a page to the listener given at construction, which is the hosting
         * activity.
         */
        override fun classClick(item: HttpClassResponseModel.HttpClassTypeModel.HttpClassModel) {
            listener.classClick(item)
        }

        /**
         * getItem handles exactly this many positions, 0 and 1; the else branch is not reached
         * while the count stays 2.
         */
        val PAGE_MAX_COUNT = 2

        override fun getCount(): Int {
            return PAGE_MAX_COUNT
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> FragmentSearchKt.newInstance()
                1 -> FragmentSelectKt.newInstance()
                else -> FragmentSearchKt.newInstance()
            }
        }
    }

    /**
     * Ends the screen with RESULT_OK and the chosen class under
     * ActivityQRcodeKt.SELECT_CLASS_RESULT. The cast to Serializable throws if the model does not
     * implement it.
     */
    override fun classClick(item: HttpClassResponseModel.HttpClassTypeModel.HttpClassModel) {
        LogUtilKt.e(LOG_TAG, "${item}");
        val intent  = Intent()
        intent.putExtra(ActivityQRcodeKt.SELECT_CLASS_RESULT, item as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Scroll-state and scroll-offset callbacks are required by ViewPager.OnPageChangeListener;
     * only onPageSelected does any work.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }
}
