// Stands in for the qrcode_record_list_row view bindings that the old kotlin-android-extensions plugin generated.
package kotlinx.android.synthetic.main.qrcode_record_list_row.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.R

/**
 * These read from a row view, such as a RecyclerView item view, and search only that view's
 * subtree on each read. So the same property read on two rows gives each row its own widget.
 */
val View.qrcode_record_row_time_image: ImageView get() = findViewById(R.id.qrcode_record_row_time_image)
val View.qrcode_record_row_time_text: TextView get() = findViewById(R.id.qrcode_record_row_time_text)
val View.qrcode_record_row_name_text: TextView get() = findViewById(R.id.qrcode_record_row_name_text)
val View.qrcode_record_row_reinforcement_layout: LinearLayout get() = findViewById(R.id.qrcode_record_row_reinforcement_layout)
val View.qrcode_record_row_reinforcement_text: TextView get() = findViewById(R.id.qrcode_record_row_reinforcement_text)
/**
 * The vaccine views are nullable, so a row layout without these ids yields null instead of failing
 * on read.
 */
val View.adapter_attend_vaccine: ImageView? get() = findViewById(R.id.adapter_attend_vaccine)
val View.adapter_attend_vaccine_count: TextView? get() = findViewById(R.id.adapter_attend_vaccine_count)
