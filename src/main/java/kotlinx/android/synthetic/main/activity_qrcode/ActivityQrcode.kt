// Stands in for the activity_qrcode view bindings that the old kotlin-android-extensions plugin generated.
package kotlinx.android.synthetic.main.activity_qrcode

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.R

/**
 * Each getter calls findViewById again on every read, with no caching. The declared type is the
 * cast target, so it must match the widget in the layout or the read fails with a
 * ClassCastException. These properties are non-null, so a read expects the id to be in the
 * activity's current content view.
 */
val Activity.qrcode_view_change_btn: Button get() = findViewById(R.id.qrcode_view_change_btn)
val Activity.qrcode_select_class_btn: Button get() = findViewById(R.id.qrcode_select_class_btn)
val Activity.qrcode_close_btn: Button get() = findViewById(R.id.qrcode_close_btn)
val Activity.qrcode_checknumber_btn: Button get() = findViewById(R.id.qrcode_checknumber_btn)
val Activity.qrcode_day_text: TextView get() = findViewById(R.id.qrcode_day_text)
val Activity.qrcode_time_text: TextView get() = findViewById(R.id.qrcode_time_text)
val Activity.qrcode_select_class_info_layout: LinearLayout get() = findViewById(R.id.qrcode_select_class_info_layout)
val Activity.qrcode_class_info_layout: LinearLayout get() = findViewById(R.id.qrcode_class_info_layout)
val Activity.qrcode_select_class_info_text1: TextView get() = findViewById(R.id.qrcode_select_class_info_text1)
val Activity.qrcode_select_class_info_text2: TextView get() = findViewById(R.id.qrcode_select_class_info_text2)
val Activity.qrcode_select_class_text: TextView get() = findViewById(R.id.qrcode_select_class_text)
/**
 * QRCodeCheckSuccessConsumer looks up these three ids itself, with the same widget types. On an
 * "ok" scan it shows the content layout, hides the empty layout, and attaches an adapter to the
 * list or appends to the existing one.
 */
val Activity.qrcode_record_content_layout: LinearLayout get() = findViewById(R.id.qrcode_record_content_layout)
val Activity.qrcode_record_empty_layout: RelativeLayout get() = findViewById(R.id.qrcode_record_empty_layout)
val Activity.qrcode_record_recyclerview: RecyclerView get() = findViewById(R.id.qrcode_record_recyclerview)
