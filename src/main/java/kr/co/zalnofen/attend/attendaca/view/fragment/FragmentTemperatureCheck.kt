/*
 * Shows a numeric keypad for entering one person's body temperature against an attendance result,
 * and hands the finished value to a TemperatureListener. The entry is held only in two TextViews,
 * a first digit slot and a second digit slot, which onClick reads afresh on each tap before
 * changing them. onStart calls initalize, which writes the name and routes every button to
 * onClick. A commit with both slots filled builds a string of the form 3X.Y and passes it, with
 * the current time and the unchanged attendResult, to the listener; the close button likewise only
 * calls the listener.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.etc.StringUtil
import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt

/**
 * attendResult is only read for its name and type and is passed back as given; acting on the
 * temperature and closing the screen are both left to temperatureListener, as the fragment removes
 * itself only in onCreate.
 */
class FragmentTemperatureCheck(
        val attendResult: HttpAttendCheckKt,
        val temperatureListener: TemperatureListener) : Fragment(), View.OnClickListener {

    // The framework re-creates an added fragment through a no-argument constructor when the
    // activity is rebuilt. The result and the listener are not saved, so that copy removes itself in
    // onCreate.
    constructor() : this(HttpAttendCheckKt(), object : TemperatureListener {
        // These do nothing, so the re-created copy neither closes anything nor reports a
        // temperature before it removes itself.
        override fun closeTemperatureFragment() {}
        override fun temperatureCheck(attendResult: HttpAttendCheckKt, temperature: String, inputDate: Date) {}
    })

    val LOG_TAG = FragmentTemperatureCheck::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_temperature_check_layout, container, false)
        view?.apply {
            return view
        }

        // Reached only when inflating yields null; otherwise the block above has already returned
        // the layout.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, after onCreateView, so view is non-null in initalize; setting a
        // click listener again replaces the earlier one rather than adding a second.
        initalize()
    }

    private fun initalize() {

        // The type must be "student" exactly, case included, as the other screens compare it, so
        // only "student" gets the first suffix. Any other type gets the second.
        val name = if (attendResult.type.equals("student", false)) attendResult.name + " 학생" else attendResult.name + " 님"
        val nameText = view!!.findViewById<TextView>(R.id.temperatare_name_text)
        nameText.apply { setText(name) }

        // The close control is a layout, so a tap anywhere on it counts.
        val closeButton = view!!.findViewById<RelativeLayout>(R.id.temperature_close_btn)
        closeButton.apply { setOnClickListener(this@FragmentTemperatureCheck) }

        val commitButton = view!!.findViewById<Button>(R.id.temperature_commit_btn)
        commitButton.apply { setOnClickListener(this@FragmentTemperatureCheck) }

        // Digit keys, the keypad commit, delete and re-input all land in onClick, which tells them
        // apart by id.
        view!!.findViewById<TextView>(R.id.temperature_keyboard_1).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_2).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_3).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_4).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_5).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_6).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_7).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_8).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_9).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_0).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_commit).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_keyboard_delete).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.temperature_reinput_btn).setOnClickListener(this)

    }


    override fun onClick(v: View?) {

        // The slots are read before this tap changes them, so each branch below decides from the
        // entry as it stood.
        val firstNumberText = view!!.findViewById<TextView>(R.id.temperature_first_number_text)
        val secondNumberText = view!!.findViewById<TextView>(R.id.temperature_second_number_text)

        val firstNumber = firstNumberText.text.toString()
        val secondNumber = secondNumberText.text.toString()


        when (v?.id) {
            // Only asks the listener; the entered digits are kept.
            R.id.temperature_close_btn -> temperatureListener.closeTemperatureFragment()

            R.id.temperature_commit_btn,
            R.id.temperature_keyboard_commit -> {

                // Commit needs both slots; with either one empty it does nothing. Slots "6" and
                // "5" give "36.5", and "0" and "0" give "30.0".
                if(StringUtil.isNotEmpty(firstNumber) && StringUtil.isNotEmpty(secondNumber)) {

                    // The leading 3 is fixed, so only values from 30.0 to 39.9 can be entered.
                    val temperatureString = "3" + firstNumber + "." + secondNumber
                    // Stamped at commit time.
                    val inputDate = Date()
                    temperatureListener.temperatureCheck(
                            attendResult,
                            temperatureString,
                            inputDate)
                }
            }

            // Deletes the most recent digit first: slots "7" and "2" become "7" and empty, then
            // both empty.
            R.id.temperature_keyboard_delete -> {
                if(StringUtil.isNotEmpty(secondNumber)) {
                    secondNumberText.setText("")
                } else if(StringUtil.isNotEmpty(firstNumber)) {
                    firstNumberText.setText("")
                }
            }

            R.id.temperature_reinput_btn -> {
                // Clears both slots at once, unlike delete, which clears one per tap.
                firstNumberText.setText("")
                secondNumberText.setText("")
            }

            // Each digit key fills the first empty slot and is ignored once both are full:
            // pressing 6, 5, then 9 leaves "6" and "5".
            R.id.temperature_keyboard_1 -> {
                if(StringUtil.isEmpty(firstNumber)) firstNumberText.setText("1")
                else if(StringUtil.isEmpty(secondNumber)) {
                    secondNumberText.setText("1")
                }
            }
            R.id.temperature_keyboard_2 -> {
                if(StringUtil.isEmpty(firstNumber)) firstNumberText.setText("2")
                else if(StringUtil.isEmpty(secondNumber)) {
                    secondNumberText.setText("2")
                }
            }
            R.id.temperature_keyboard_3 -> {
                if(StringUtil.isEmpty(firstNumber)) firstNumberText.setText("3")
                else if(StringUtil.isEmpty(secondNumber)) {
                    secondNumberText.setText("3")
                }
            }
            R.id.temperature_keyboard_4 -> {
                if(StringUtil.isEmpty(firstNumber)) firstNumberText.setText("4")
                else if(StringUtil.isEmpty(secondNumber)) {
                    secondNumberText.setText("4")
                }
            }
            R.id.temperature_keyboard_5 -> {
                if(StringUtil.isEmpty(firstNumber)) firstNumberText.setText("5")
                else if(StringUtil.isEmpty(secondNumber)) {
                    secondNumberText.setText("5")
                }
            }
            R.id.temperature_keyboard_6 -> {
                if(StringUtil.isEmpty(firstNumber)) firstNumberText.setText("6")
                else if(StringUtil.isEmpty(secondNumber)) {
                    secondNumberText.setText("6")
                }
            }
            R.id.temperature_keyboard_7 -> {
                if(StringUtil.isEmpty(firstNumber)) firstNumberText.setText("7")
                else if(StringUtil.isEmpty(secondNumber)) {
                    secondNumberText.setText("7")
                }
            }
            R.id.temperature_keyboard_8 -> {
                if(StringUtil.isEmpty(firstNumber)) firstNumberText.setText("8")
                else if(StringUtil.isEmpty(secondNumber)) {
                    secondNumberText.setText("8")
                }
            }
            R.id.temperature_keyboard_9 -> {
                if(StringUtil.isEmpty(firstNumber)) firstNumberText.setText("9")
                else if(StringUtil.isEmpty(secondNumber)) {
                    secondNumberText.setText("9")
                }
            }
            // Zero follows the same rule, so either slot may hold "0".
            R.id.temperature_keyboard_0 -> {
                if(StringUtil.isEmpty(firstNumber)) {
                    firstNumberText.setText("0")
                }
                else if(StringUtil.isEmpty(secondNumber)) {
                    secondNumberText.setText("0")
                }
            }
            else -> {
                //Do nothing
            }
        }
    }
}
