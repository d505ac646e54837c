/*
 * Shows one stored attendance Record as a vertical list of title and content rows. onCreateView
 * inflates the layout and reads the Record passed in the arguments under "RECORD_DETAIL". For each
 * field that is present, it inflates a record_detail_row and appends it to mainlayout in a fixed
 * order: mode, time, input type (with the check number for number input), then status. Integer
 * codes for mode and input type, and string codes for status, become fixed Korean labels, and the
 * status wording depends on the mode. In mode 3, a successful record also parses the stored server
 * response to flag an attendance that had already been processed.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.network.http.QRCodeCheck
import kr.co.zalnofen.attend.network.util.GsonUtilKt

/**
 * Rows are built only inside onCreateView from the arguments; nothing in the class updates them
 * afterward.
 */
class FragmentRecordDetailKt : Fragment(){
    /**
     * Record read from the arguments; it stays null when the argument is absent, and then no rows
     * are added.
     */
    var recordDetail: Record? = null
    /**
     * Container that receives every detail row; found by id in the inflated layout.
     */
    var mainlayout: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_record_detail, container, false)

        // When the host activity is an ActivityAttendKt, its checked field is set to 200; hosts of
        // any other type are left untouched.
        if (activity is ActivityAttendKt)
            (activity as ActivityAttendKt).checked = 200

        view?.findViewById<TextView>(R.id.attend_setting_subtitle)?.text = this.getString(R.string.attend_setting_record_detail)
        mainlayout = view?.findViewById(R.id.record_detial_main_layout)

        if(arguments != null){
            // Rows are only built when a non-null serializable is stored under "RECORD_DETAIL";
            // otherwise the view is returned with only the subtitle set.
            if(arguments?.getSerializable("RECORD_DETAIL") != null){
                recordDetail = arguments?.getSerializable("RECORD_DETAIL") as Record
                // A second inflater is taken from the context's system service for the rows; it
                // shadows the onCreateView parameter of the same name.
                val inflater: LayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                if (recordDetail != null) {
                    val currentMode = recordDetail!!.attendMode

                    if (currentMode != null) {
                        // Each row is inflated without a parent and then appended, so its order on
                        // screen follows the order of the addView calls below.
                        val modeRow = inflater.inflate(R.layout.record_detail_row, null)
                        modeRow.findViewById<TextView>(R.id.record_detail_title).text = "출결 모드"

                        val className = recordDetail!!.className
                        val outTitle = recordDetail!!.outTitle

                        // 0: normal, 1: selected class, 2: reading room, 3: session class
                        when (currentMode) {
                            0 -> {
                                modeRow.findViewById<TextView>(R.id.record_detail_content).text = "일반 모드"
                            }
                            1 -> {
                                // Example: mode 1 with className "A" shows 선택반 모드(A); with a null
                                // className the parentheses are dropped.
                                modeRow.findViewById<TextView>(R.id.record_detail_content).text = if (className != null) "선택반 모드($className)" else "선택반 모드"
                            }
                            2 -> {
                                // Mode 2 takes its suffix from outTitle rather than className.
                                modeRow.findViewById<TextView>(R.id.record_detail_content).text = if (outTitle != null) "독서실 모드($outTitle)" else "독서실 모드"
                            }
                            3 -> {
                                modeRow.findViewById<TextView>(R.id.record_detail_content).text = if (className != null) "회차반 모드($className)" else "회차반 모드"
                            }
                        }

                        // A mode outside 0 to 3 still adds this row, with only the title set and
                        // the content left as the layout defines it.
                        mainlayout?.addView(modeRow)
                    }

                    val time = recordDetail!!.inputTimeString

                    // The time string is shown exactly as stored, with no formatting.
                    if (time != null) {
                        val timeRow = inflater.inflate(R.layout.record_detail_row, null)
                        timeRow.findViewById<TextView>(R.id.record_detail_title).text = "시간"
                        timeRow.findViewById<TextView>(R.id.record_detail_content).text = time

                        mainlayout?.addView(timeRow)
                    }

                    val inputType = recordDetail!!.inputType

                    // Only input types 0 and 1 add rows; any other value adds nothing here.
                    if (inputType != null) {
                        // 0: number input, 1: QR input
                        when (inputType) {
                            0 -> {
                                val inputTypeRow = inflater.inflate(R.layout.record_detail_row, null)
                                inputTypeRow.findViewById<TextView>(R.id.record_detail_title).text = "입력 방식"
                                inputTypeRow.findViewById<TextView>(R.id.record_detail_content).text = "번호 입력"

                                mainlayout?.addView(inputTypeRow)

                                // The check number row appears only for number input, and only
                                // when checkNumber is present.
                                val attendNumber = recordDetail!!.checkNumber
                                if(attendNumber != null){
                                    val attendNumberRow = inflater.inflate(R.layout.record_detail_row, null)
                                    attendNumberRow.findViewById<TextView>(R.id.record_detail_title).text = "출결 번호"
                                    attendNumberRow.findViewById<TextView>(R.id.record_detail_content).text = attendNumber

                                    mainlayout?.addView(attendNumberRow)
                                }
                            }
                            1 -> {
                                val inputTypeRow = inflater.inflate(R.layout.record_detail_row, null)
                                inputTypeRow.findViewById<TextView>(R.id.record_detail_title).text = "입력 방식"
                                inputTypeRow.findViewById<TextView>(R.id.record_detail_content).text = "QR 입력"

                                mainlayout?.addView(inputTypeRow)
                            }
                        }
                    }

                    val status = recordDetail!!.status

                    // The status row also needs the mode, because the status wording is chosen per
                    // mode; a null mode hides the status even when it is present.
                    if (status != null && currentMode != null) {
                        val statusRow = inflater.inflate(R.layout.record_detail_row, null)
                        statusRow.findViewById<TextView>(R.id.record_detail_title).text = "상태"
                        when (currentMode) {
                            // Modes 0 and 1 show success for "ok" and failure for every other
                            // status, including unknown ones.
                            0, 1 -> {
                                when (status) {
                                    "ok" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "성공"
                                    }
                                    else -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패"
                                    }
                                }
                            }
                            3 -> {
                                when (status) {
                                    "ok" -> {
                                        var result = "성공"
                                        // The server response tells whether the attendance was already processed
                                        try {
                                            // Parses the stored response into QRCodeCheck; an
                                            // isAttendResult of "Y" switches the label to the
                                            // already processed form. Any exception while parsing
                                            // or reading the result is logged, and the label stays
                                            // plain success.
                                            if (GsonUtilKt.gSonBuilder.create().fromJson(recordDetail!!.responseJson, QRCodeCheck::class.java).isAttendResult.equals("Y")) {
                                                result = "성공[이미 처리]"
                                            }
                                        } catch (e: Exception) {
                                            LogUtilKt.e("Exception", e.toString())
                                        }
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = result
                                    }
                                    "no" -> {
                                        // In mode 3, "no" and any other status that is not "ok"
                                        // both show the same failure label.
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패"
                                    }
                                    else -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패"
                                    }
                                }
                            }
                            2 -> {
                                // Mode 2 maps server result codes to texts. "201", "202" and "203"
                                // all show success, "no" and "502" share one failure text, and any
                                // unknown code falls to the generic failure in the else branch.
                                // Example: "300" shows the failure text about staff.
                                when (status) {
                                    "no" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패 (등록된 정보가 없습니다.)"
                                    }
                                    "201" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "성공"
                                    }
                                    "202" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "성공"
                                    }
                                    "203" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "성공"
                                    }
                                    "300" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패 (직원은 해당되지 않습니다.)"
                                    }
                                    "500" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패 (독서실 모드가 아닙니다.)"
                                    }
                                    "501" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패 (수강중인 반이 없습니다.)"
                                    }
                                    "502" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패 (등록된 정보가 없습니다.)"
                                    }
                                    "wrongIndex" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패 (유효하지 않은 QR코드 입니다.)"
                                    }
                                    "noTicket" -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패 (티켓 정보가 없습니다.)"
                                    }
                                    else -> {
                                        statusRow.findViewById<TextView>(R.id.record_detail_content).text = "실패 (기타)"
                                    }
                                }
                            }
                        }

                        // Like the mode row, a mode outside 0 to 3 still adds this row, with only
                        // its title set.
                        mainlayout?.addView(statusRow)
                    }
                }
            }
        }

        // Returned even when no record was supplied, in which case the screen shows the layout
        // with only the subtitle filled.
        return view
    }
}
