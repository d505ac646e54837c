/*
 * Shows a list of classes in a dialog headed by the given name, and reports the picked class to
 * itemClickListener before closing. The list and the listener arrive through the constructor, and
 * onCreateView only inflates the layout. On each start, onStart builds the adapter, fills the
 * title views and registers this fragment as the list's item click handler. A tapped row's item
 * goes to the listener and the dialog then dismisses, while the close image dismisses with no
 * pick. The nested adapter shows each class's name and attend label, colouring the label by its
 * value.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.view.imp.OnChasuClassClickListener
import kr.co.zalnofen.attend.network.http.MyChasuClassList

class FragmentChasuClassListKt(
        private val name: String,
        private val classList: List<MyChasuClassList.HttpMyClassModel>,
        val itemClickListener: OnChasuClassClickListener
) : DialogFragment(), AdapterView.OnItemClickListener {

    // The framework re-creates a shown dialog through a no-argument constructor when the activity
    // is rebuilt. The list and the listener are not saved, so that copy closes itself in onCreate.
    constructor() : this("", emptyList(), object : OnChasuClassClickListener {
        override fun onItemClick(item: MyChasuClassList.HttpMyClassModel) {}
    })

    /**
     * Replaced on each onStart by initalize, so it is null until the dialog first starts.
     */
    var classListAdapter: AdapterClassListKt? = null

    val LOG_TAG = this.javaClass.simpleName

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // The item is read from the list's adapter by position; a null parent or null item skips
        // the listener, but dismiss still runs.
        parent?.let { it.adapter.getItem(position) }?.let {
            itemClickListener.onItemClick(it as MyChasuClassList.HttpMyClassModel)
        }

        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is non-null only on re-creation, which is how the empty copy is told apart
        // from a freshly built dialog.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_class_list_dialog, container, false)

        // 상단 타이틀바(띠) 없애기 위함
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        view?.let {

        } ?: return super.onCreateView(inflater, container, savedInstanceState)

        return view
    }

    override fun onStart() {
        super.onStart()

        // The view exists by this point, so initalize can look up its children; onStart can run
        // again after the dialog is hidden and shown, rebuilding the adapter each time.
        initalize()
    }

    fun initalize() {
        // listView 의 클릭 되었을때 이벤트를 이 클래스에서 받음 (set~ 한후부터 클릭 이벤트를 받게됨)

        val context = activity!!
        classListAdapter = AdapterClassListKt(context, classList, itemClickListener)

        // A missing list view throws here, unlike the optional lookups below.
        val listView = view!!.findViewById<ListView>(R.id.attend_class_list_listview)
        listView.adapter = classListAdapter

        // Title Layout Set
        val layout = view?.findViewById<RelativeLayout>(R.id.attend_class_list_title_layout)

        // Visibility On (Title Layout)
        layout?.visibility = View.VISIBLE

        // Title Text Set
        val titleText = view?.findViewById<TextView>(R.id.attend_class_list_title_text)
        // The title shows the constructor's name, which is empty for the re-created copy.
        titleText?.text = name

        // Sub Title Text On
        val subText = view?.findViewById<TextView>(R.id.attend_class_list_title_sub_text)
        subText?.visibility = View.VISIBLE

        // Image close Button
        val closeBtn = view?.findViewById<ImageView>(R.id.attend_class_list_close_btn)
        closeBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        listView.onItemClickListener = this
    }

    /**
     * Holds the given list and maps each position straight to its entry; a null list counts as
     * zero rows.
     */
    class AdapterClassListKt(
            context: Context,
            classList: List<MyChasuClassList.HttpMyClassModel>?,
            onClassClickListener: OnChasuClassClickListener
    ) : BaseAdapter() {

        val context = context
        val classList = classList
        /**
         * Inflater used by getView to create new rows.
         */
        var vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val LOG_TAG = this.javaClass.simpleName
        val onClassClickListener = onClassClickListener

        /**
         * Stored in each row's tag so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            var name: TextView? = null
            var status: TextView? = null
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            var row = convertView
            val holder: ViewHolder

            // A null convertView means there is no row to recycle, so one is inflated with a fresh
            // holder; otherwise the holder stored in its tag is reused.
            if (row == null) {
                row = vi.inflate(R.layout.dialog_class_list_row, null)
                holder = ViewHolder()
                holder.name = row!!.findViewById<TextView>(R.id.dialog_class_list_row_name)
                holder.status = row!!.findViewById<TextView>(R.id.dialog_class_list_row_status)
                row!!.tag = holder
            }

            else
                holder = row!!.tag as ViewHolder

            // Both texts are set on every call, overwriting whatever a recycled row last showed.
            holder.name?.text = classList?.get(position)?.className
            holder.status?.text = classList?.get(position)?.attend

            // Text colour follows the attend label. Any other value gets the row's plain text
            // colour, so a recycled row does not keep its last status colour.
            when (classList?.get(position)?.attend) {

                "출석" -> {
                    // For example, an attend value of 출석 gives the attendance colour, while 보강,
                    // 지각, 결석 and 조퇴 each map to their own colour resource.
                    holder.status?.setTextColor(ContextCompat.getColor(context, R.color.attendance_attendance))
                }

                "보강" ->
                    holder.status?.setTextColor(ContextCompat.getColor(context, R.color.attendance_reinforcement))

                "지각" ->
                    holder.status?.setTextColor(ContextCompat.getColor(context, R.color.attendance_lateness))

                "결석" ->
                    holder.status?.setTextColor(ContextCompat.getColor(context, R.color.attendance_absence))

                "조퇴" ->
                    holder.status?.setTextColor(ContextCompat.getColor(context, R.color.attendance_leave_early))

                else ->
                    holder.status?.setTextColor(holder.name?.textColors)
            }

            return row!!
        }

        override fun getItem(position: Int): MyChasuClassList.HttpMyClassModel? {
            return classList?.get(position)
        }

        override fun getItemId(position: Int): Long {
            // The position doubles as the id, so an id follows the row's place in the list rather
            // than the class itself.
            return position.toLong()
        }

        override fun getCount(): Int {
            return classList?.size ?: 0
        }
    }
}
