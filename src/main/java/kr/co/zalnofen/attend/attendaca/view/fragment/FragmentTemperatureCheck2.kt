/*
 * Shows a two-wheel temperature picker and reports the chosen reading through the
 * TemperatureListener given at construction, together with the attendance result and date it was
 * built with. The close button and the commit button both hand control back to that listener, so
 * the fragment never removes itself on either click. Picker ranges and defaults are applied in
 * onStart, after onCreateView has inflated the layout.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.RelativeLayout

import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt

class FragmentTemperatureCheck2(val attendResult: HttpAttendCheckKt, val inputDate : Date, val temperatureListener: TemperatureListener ) : Fragment(), View.OnClickListener {
    // The framework re-creates an added fragment through a no-argument constructor when the
    // activity is rebuilt. The result and the listener are not saved, so that copy removes itself in
    // onCreate.
    constructor() : this(HttpAttendCheckKt(), Date(), object : TemperatureListener {
        override fun closeTemperatureFragment() {}
        override fun temperatureCheck(attendResult: HttpAttendCheckKt, temperature: String, inputDate: Date) {}
    })

    val LOG_TAG = this.javaClass.simpleName

    //************************************************************************************
    // Fragment 생명주기
    //************************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt from saved state removes itself at once, and commitAllowingStateLoss lets
        // that removal go through even when the host's state has already been saved.
        if (savedInstanceState != null) fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_temperature_check_layout2, container, false)
        return if (view != null) view else super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The setup runs on every onStart, so the wheels return to 36 and 5 each time the fragment
        // comes back to the foreground, and any earlier choice is lost.
        initalize()
    }

    private fun initalize() {
        // The view!! calls rely on onStart coming after onCreateView has returned the inflated
        // layout.
        view!!.findViewById<RelativeLayout>(R.id.temperature_close_btn).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.temperature_commit_btn).setOnClickListener(this)
        val picker1 = view!!.findViewById<NumberPicker>(R.id.temperature_numberpicker1).apply {
            // Whole degrees run from 34 to 40 and start at 36; with wrapping, scrolling past 40
            // returns to 34.
            minValue = 34
            maxValue = 40
            value = 36
            wrapSelectorWheel = true
        }
        val picker2 = view!!.findViewById<NumberPicker>(R.id.temperature_numberpicker2).apply {
            // The tenths wheel runs from 0 to 9 and starts at 5, so the default reading is 36.5.
            minValue = 0
            maxValue = 9
            value = 5
            wrapSelectorWheel = true
        }
        view!!.findViewById<Button>(R.id.temperature_commit_btn).setOnClickListener(this)

        picker1.apply {
            setOnValueChangedListener { _, _, _ -> }
        }

        picker2.apply {
            setOnValueChangedListener { _, _, _ -> }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // Closing is left to the listener, which decides how the fragment is dismissed.
            R.id.temperature_close_btn -> temperatureListener.closeTemperatureFragment()
            R.id.temperature_commit_btn -> {
                var picker1 = view!!.findViewById<NumberPicker>(R.id.temperature_numberpicker1)
                var picker2 = view!!.findViewById<NumberPicker>(R.id.temperature_numberpicker2)

                // The string joins whole degrees and tenths, so 38 and 0 give "38.0"; the tenths
                // range of 0 to 9 keeps it to one decimal digit.
                var attendTemperature = "${picker1.value}.${picker2.value}"
                // The result and date pass through unchanged from construction, and the
                // temperature is sent as text, not as a number.
                temperatureListener.temperatureCheck(attendResult, attendTemperature, inputDate)
            }
        }
    }
}
