/*
 * Shows a dialog listing classes with each one's attendance status, built from the list handed to
 * the constructor. On the first onStart, initalize builds the adapter, binds the list view, sets
 * the title and, when LastStatusCode is neither "0" nor "200", adds a footer row. Tapping a class
 * row passes its HttpClassInfo to onItemClick, tapping the footer calls OnFooterClick, and the
 * dialog dismisses itself after either. The nested adapter draws each row from the same list and
 * colors the status text by its value.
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
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.view.activity.OnClassClickListener
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt

/**
 * The dialog is both the list's item-click listener and the footer layout's click listener, so
 * both tap paths end in this class.
 */
class FragmentClassListKt(private val LastStatusCode: String
                          , private val name: String
                          , private val classList: List<HttpAttendClassListKt.HttpClassInfo>
                          , val itemClickListener: OnClassClickListener) : DialogFragment(), AdapterView.OnItemClickListener, View.OnClickListener {

    // The framework re-creates a shown dialog through a no-argument constructor when the activity
    // is rebuilt. The list and the listener are not saved, so that copy closes itself in onCreate.
    constructor() : this("0", "", emptyList(), object : OnClassClickListener {
        override fun onItemClick(item: HttpAttendClassListKt.HttpClassInfo) {}
        override fun OnFooterClick() {}
    })

    val LOG_TAG: String? = this.javaClass.simpleName
    var classListAdapter : AdapterClassListKt? = null

    override fun onClick(v: View?) {
        // Only the footer layout is routed here; a click from any other id is ignored and the
        // dialog stays open.
        when(v?.id){

            R.id.dialog_class_list_footer_layout ->{
                itemClickListener.OnFooterClick()
                dismiss()
            }
        }
    }

    /**
     *  class list Item Click event
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if(parent!=null){
            // ListView reports -1 as the id of a footer position, because the footer is not one of
            // the adapter's items, so that case is taken as the footer.
            if(id!=-1L){
                // position counts list rows; with no header view it equals the index into
                // classList, e.g. the third row gives classList[2].
                var item = parent.adapter.getItem(position)
                item?.let {
                    itemClickListener.onItemClick(it as HttpAttendClassListKt.HttpClassInfo)
                }
            }else{
                itemClickListener.OnFooterClick()
            }

        }
        // Dismisses even when parent is null, so any row tap closes the dialog.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_class_list_dialog, container, false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return view ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // initalize sets the adapter and adds the footer, so it runs only on the first start; a
        // later start, e.g. back from the background, keeps the list as it is.
        if (classListAdapter == null) initalize()
    }

    fun initalize() {

        // initalize needs the fragment attached and its view created: activity!! throws when
        // detached, and the cast to ListView throws when view is null.
        val parent = activity!!
        // The stored adapter also serves as the flag onStart checks before calling initalize
        // again.
        classListAdapter = AdapterClassListKt(parent, classList,itemClickListener)
        val listView = view?.findViewById(R.id.attend_class_list_listview) as ListView

        listView.adapter = classListAdapter
        view?.findViewById<RelativeLayout>(R.id.attend_class_list_title_layout)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.attend_class_list_title_text)?.text = name

        listView?.let {
            it.onItemClickListener=this
            // For example, a code of "1" adds the footer, while "0" or "200" leave the list
            // without one; `and` evaluates both checks.
            if (!LastStatusCode.equals("0") and !LastStatusCode.equals("200")) {
                val footer = LayoutInflater.from(activity).inflate(R.layout.dialog_class_list_footer, null)
                val layout : RelativeLayout? = footer?.findViewById(R.id.dialog_class_list_footer_layout)
                val footerName : TextView? = footer?.findViewById(R.id.dialog_class_list_footer_name)
                footerName?.text = "하 원"
                // The footer layout takes the tap itself, so it reaches onClick rather than
                // onItemClick; both paths call OnFooterClick.
                layout?.setOnClickListener(this)
                it?.addFooterView(footer)
            }
        }
    }



    /**
     * Reads classList by position with null-tolerant lookups: a null list gives zero rows, and a
     * null entry gives empty name and status text.
     */
    class AdapterClassListKt(val context: Context
                            , val classList : List<HttpAttendClassListKt.HttpClassInfo?>?
                            , val onClassClickListener: OnClassClickListener) : BaseAdapter(){

        val LOG_TAG: String? = javaClass.simpleName
        var vi: LayoutInflater
        init{
            vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
        /**
         * Keeps a row's two text views in the row's tag, so a recycled row skips the findViewById
         * lookups.
         */
        class ViewHolder {
            var name: TextView? = null
            var status: TextView? = null
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var v = convertView
            val holder: ViewHolder

            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder attached; otherwise the holder comes back from the tag.
            if (v == null) {
                v = vi.inflate(R.layout.dialog_class_list_row, null)
                holder = ViewHolder()
                holder.name = v!!.findViewById(R.id.dialog_class_list_row_name)
                holder.status = v.findViewById(R.id.dialog_class_list_row_status)
                v.tag = holder
            } else {
                holder = v.tag as ViewHolder
            }

            holder.name?.text = classList?.get(position)?.classname

            holder.status?.text = classList?.get(position)?.attend

            // Only these five status strings set their own text color. Any other value gets the
            // row's plain text color, so a recycled row does not keep the last status color.
            when (classList?.get(position)?.attend) {
                "출석" -> {
                    holder.status?.setTextColor(ContextCompat.getColor(context,R.color.attendance_attendance))
                }
                "결석" -> {
                    holder.status?.setTextColor(ContextCompat.getColor(context,R.color.attendance_absence))
                }
                "지각" -> {
                    holder.status?.setTextColor(ContextCompat.getColor(context,R.color.attendance_lateness))
                }
                "조퇴" -> {
                    holder.status?.setTextColor(ContextCompat.getColor(context,R.color.attendance_leave_early))
                }
                "보강" -> {
                    holder.status?.setTextColor(ContextCompat.getColor(context,R.color.attendance_reinforcement))
                }
                else -> {
                    holder.status?.setTextColor(holder.name?.textColors)
                }
            }
            return v
        }

        override fun getItem(position: Int): HttpAttendClassListKt.HttpClassInfo? {
            return classList?.get(position)
        }

        override fun getItemId(position: Int): Long {
            // The row position serves as its id, so a class row never has id -1, which keeps it
            // apart from the footer case in onItemClick.
            return position.toLong()
        }

        override fun getCount(): Int {
            return classList?.size ?: 0
        }
    }

}
