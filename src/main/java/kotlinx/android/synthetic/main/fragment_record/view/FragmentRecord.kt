// Stands in for the fragment_record view bindings that the old kotlin-android-extensions plugin generated.
package kotlinx.android.synthetic.main.fragment_record.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import kr.co.zalnofen.attend.attendaca.R

val View.attend_setting_subtitle: TextView? get() = findViewById(R.id.attend_setting_subtitle)

// Only in res/layout-large/fragment_record.xml, so null on smaller screens.
val View.tv_record_refresh: Button? get() = findViewById(R.id.tv_record_refresh)
