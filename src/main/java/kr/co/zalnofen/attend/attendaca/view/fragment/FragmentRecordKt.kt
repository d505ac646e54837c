/*
 * Shows the attendance records of the last seven days as an expandable list with one group per
 * calendar day, newest day first. onCreateView reads the records from the record database on an IO
 * thread through an RxJava Maybe. It then splits them into seven day buckets on the main thread,
 * sorts the buckets in descending date order and hands both the sorted keys and the map to the
 * nested adapter. Tapping a record opens its details, either as a child fragment on large screens
 * or as a separate activity otherwise. The load's subscription is kept in a field and disposed in
 * onDestroyView.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.SortedMap
import kotlinx.android.synthetic.main.fragment_record.view.*
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.db.RecordRoomDatabase
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.StringUtil
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityRecordDetailKt
import kr.co.zalnofen.attend.network.http.QRCodeCheck
import kr.co.zalnofen.attend.network.util.GsonUtilKt

class FragmentRecordKt : Fragment() {

    val LOG_TAG = javaClass.simpleName

    /**
     * Groups come from titleList and children from dataList, looked up by the group's date. Every
     * date in titleList must therefore be a key of dataList, or the !! in getChild and
     * getChildrenCount throws. The fragment meets this by building titleList from the sorted map's
     * own keys.
     */
    class CustomExpandableListAdapter(
        private val context: Context,
        private val titleList: List<Date>,
        private val dataList: SortedMap<Date, MutableList<Record>>
    ) :
        BaseExpandableListAdapter() {

        /**
         * These formatters are shared by every row and header this adapter builds.
         */
        val sdFormat = SimpleDateFormat("yyyy-MM-dd")
        val sdTimeFormat = SimpleDateFormat("HH:mm:ss")
        override fun getChild(listPosition: Int, expandedListPosition: Int): Record? {
            // The lookup goes from position to date to list to record, so a missing date key fails
            // here with a NullPointerException.
            return this.dataList[this.titleList[listPosition]]!![expandedListPosition]
        }

        override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
            // Ids are just positions, which matches hasStableIds returning false.
            return expandedListPosition.toLong()
        }

        override fun getChildView(
            listPosition: Int, expandedListPosition: Int,
            isLastChild: Boolean, convertView: View?, parent: ViewGroup
        ): View {
            // The row text is the response time, then an optional name, then the number or "(QR)",
            // then any mode labels. For example, a record at 09:15:30 with inputType 1 and
            // attendMode 2 and no name reads "09:15:30 (QR) 독서실 모드".
            val record = getChild(listPosition, expandedListPosition)!!
            // A recycled row is reused as is, and a new one is inflated without a parent.
            val contentView = convertView
                ?: (this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.record_list_item, null)

            val expandedListTextView: TextView = contentView!!.findViewById(R.id.expandedListItem)
            val strBuilder: StringBuilder? = StringBuilder()

            strBuilder?.append(sdTimeFormat.format(record.responseTime))

            if (record.checkName != null) {
                // A blank checkName adds nothing, so no stray space is appended.
                if (StringUtil.isNotEmpty(record.checkName!!))
                    strBuilder?.append(" ${record.checkName}")
            }

            // Only inputType 1 shows "(QR)". A null or any other value shows checkNumber in
            // parentheses.
            if (record.inputType == null || record.inputType != 1)
                strBuilder?.append(" (${record.checkNumber})")
            else
                strBuilder?.append(" (QR)")

            // The empty branch means only attendMode 2 appends this label.
            if (record.attendMode == null || record.attendMode != 2) {
            } else {
                strBuilder?.append(" 독서실 모드")
            }

            if (record.attendMode == null || record.attendMode != 3) {
            } else {
                strBuilder?.append(" 회차반 전용")
                // For attendMode 3 the stored response JSON is parsed, and "Y" in isAttendResult
                // adds the marker. Any exception while parsing or reading the result is only
                // logged, and the row keeps the text built so far.
                try {
                    var responseObj =
                        GsonUtilKt.gSonBuilder.create().fromJson(
                            record.responseJson,
                            QRCodeCheck::class.java
                        )

                    if (responseObj.isAttendResult.equals("Y")) {
                        strBuilder?.append("[이미 처리]")
                    }
                } catch (e: Exception) {
                    LogUtilKt.e("Exception", e.toString())
                }
            }

            expandedListTextView.text = strBuilder.toString()
            // Status "ok", "201", "202" or "203" gets the default app color. Any other status,
            // null included, is shown in red.
            when (record.status) {
                "ok", "201", "202", "203" ->
                    expandedListTextView.setTextColor(ContextCompat.getColor(context, R.color.appDefaultColor))
                else ->
                    expandedListTextView.setTextColor(ContextCompat.getColor(context, R.color.red))
            }
            return contentView
        }

        override fun getChildrenCount(listPosition: Int): Int {
            // This count also goes into the group header text.
            return this.dataList[this.titleList[listPosition]]!!.size
        }

        override fun getGroup(listPosition: Int): Date? {
            return this.titleList[listPosition]
        }

        override fun getGroupCount(): Int {
            return this.titleList.size
        }

        override fun getGroupId(listPosition: Int): Long {
            return listPosition.toLong()
        }

        override fun getGroupView(listPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            val listTitle = getGroup(listPosition)!!
            val contentView = convertView
                ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.record_list_group, null)

            val listTitleTextView = contentView!!.findViewById<TextView>(R.id.listTitle)

            listTitleTextView.setTypeface(null, Typeface.BOLD)
            // A group holding seven records shows its date as yyyy-MM-dd followed by "(7건)".
            listTitleTextView.text = "${sdFormat.format(listTitle)} (${getChildrenCount(listPosition)}건)"
            return contentView
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
            return true
        }
    }

    /**
     * The order here matches the adapter's groups, so the child click handler uses it to turn a
     * group position back into a date key.
     */
    var titleList: List<Date>? = null

    var adapter: ExpandableListAdapter? = null
    var expandableListView: ExpandableListView? = null

    lateinit var roomDb: RecordRoomDatabase

    // The load started in onCreateView; disposed with the view, so a late result touches nothing.
    var recordDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val fragmentView = inflater.inflate(R.layout.fragment_record, container, false)
        fragmentView?.attend_setting_subtitle?.text = getString(R.string.attend_setting_record)
        // The host activity is cast to ActivityAttendKt to serve as the refresh listener, so
        // hosting this fragment anywhere else throws ClassCastException.
        fragmentView?.tv_record_refresh?.setOnClickListener(activity as ActivityAttendKt)
        // This requires the fragment to be attached, otherwise activity!! throws.
        roomDb = RecordRoomDatabase.getInstance(activity!!)

        expandableListView = fragmentView?.findViewById(R.id.expandableListView)

        // Without the list view in the layout, nothing is loaded.
        if (expandableListView != null) {
            recordDisposable = Maybe.fromCallable {
                // records from 04:00 six days ago onward
                val cal = Calendar.getInstance()
                // This is the lower bound passed to the query: six days back at 04:00:00, with
                // milliseconds left as they are. If it is now 14:00 on day 10, the bound is day 4
                // at 04:00, so day 4's bucket can miss its early records.
                cal.add(Calendar.DATE, -6)
                cal.set(Calendar.HOUR_OF_DAY, 4)
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.SECOND, 0)

                // Without an academy number, no query is run and the callable yields null, so the
                // Maybe completes without a value.
                val acaNum = AppStorageKt.getAcaNum()
                if (acaNum != null) {
                    roomDb.recordDao().getSevenDayRecords(cal.time, acaNum)
                } else {
                    null
                }
            }.doOnSuccess {
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<List<Record>?> {
                    // The nullable parameter only matches the callable's type. When no list is
                    // produced the Maybe completes and this method is not called.
                    override fun accept(list: List<Record>?) {
                        if (list != null) {
                            // Maps one instant per displayed day to that day's records.
                            var listData: HashMap<Date, MutableList<Record>> = HashMap()

                            val fmt = SimpleDateFormat("yyyy-MM-dd")

                            // group records by day for the last seven days
                            for (displayDay in -6..0) {
                                // Each key is the current time shifted by displayDay, not
                                // midnight. Matching therefore compares only the yyyy-MM-dd text
                                // of inputTime.
                                var cal = Calendar.getInstance()
                                cal.add(Calendar.DATE, displayDay)
                                var day = cal.time

                                var toAddList: MutableList<Record>? = mutableListOf()

                                // Every record is checked against all seven days, and a record
                                // whose inputTime date is none of them is dropped. A day with no
                                // match still gets an empty list, so seven groups always appear.
                                for (record in list) {
                                    if (fmt.format(record.inputTime) == fmt.format(cal.time))
                                        toAddList?.add(record)
                                }
                                listData.put(day, toAddList!!)
                            }

                            // Sorting in descending order puts today first and the oldest day
                            // last.
                            val sorted: SortedMap<Date, MutableList<Record>> =
                                listData.toSortedMap(compareByDescending { it })

                            // A copy of the sorted keys, which are the same Date objects used as
                            // keys in listData.
                            titleList = ArrayList(sorted.keys)

                            adapter = CustomExpandableListAdapter(
                                activity!!, titleList!!, sorted
                            )

                            // Each load replaces the previous adapter completely.
                            expandableListView!!.setAdapter(adapter)

                            expandableListView!!.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
                                override fun onChildClick(
                                    parent: ExpandableListView?,
                                    v: View?,
                                    groupPosition: Int,
                                    childPosition: Int,
                                    id: Long
                                ): Boolean {
                                    val configuration = resources.configuration
                                    // Masking leaves only the size class, so the two-pane branch
                                    // covers both large and xlarge screens.
                                    val screenLayoutSize: Int = (configuration?.screenLayout ?: 0) and  Configuration.SCREENLAYOUT_SIZE_MASK

                                    if(screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                                        // On large screens the detail goes into
                                        // child_fragment_container through this fragment's own
                                        // child manager.
                                        var fragment: FragmentRecordDetailKt? = FragmentRecordDetailKt()
                                        val transaction = childFragmentManager.beginTransaction()
                                        var fragmentManager: FragmentManager? = this@FragmentRecordKt.fragmentManager
                                        var doAdd = true

                                        if(fragmentManager != null) {
                                            // skip when a detail fragment is already shown
                                            for(fr in fragmentManager.fragments){
                                                if(fr is FragmentRecordKt){
                                                    for(frr in fr.childFragmentManager.fragments){
                                                        if(frr is FragmentRecordDetailKt){
                                                            doAdd = false
                                                        }
                                                    }
                                                }
                                            }

                                            if(doAdd) {
                                                var bundle =  Bundle()

                                                // The unsorted listData is indexed with the date
                                                // from titleList. This works because both share the
                                                // same Date key objects, and childPosition is
                                                // counted within that day's list.
                                                bundle.putSerializable("RECORD_DETAIL",
                                                    listData[titleList!![groupPosition]]!![childPosition])


                                                fragment!!.setArguments(bundle)
                                                transaction.replace(R.id.child_fragment_container, fragment!!)
                                                transaction.addToBackStack(null)
                                                // commitAllowingStateLoss lets the commit run even
                                                // after the state is saved. The transaction may then
                                                // be missing when the state is restored.
                                                transaction.commitAllowingStateLoss()
                                            }
                                        }
                                    } else {
                                        val intent = Intent(activity, ActivityRecordDetailKt::class.java)

                                        // If the detail activity is already in the task, it is
                                        // reused and the activities above it are cleared, rather
                                        // than a new instance being stacked.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

                                        intent.putExtra(
                                            "RECORD_DETAIL",
                                            listData[titleList!![groupPosition]]!![childPosition]
                                        )

                                        startActivity(intent)
                                    }

                                    // Returning false leaves the click unconsumed, so the list's
                                    // default child handling still runs.
                                    return false
                                }
                            })
                            if(activity is ActivityAttendKt) {
                                (activity as ActivityAttendKt).checked
                            }
                        }
                    }
                }, object : Consumer<Throwable> {
                    // A failed read is only logged and the list stays empty.
                    override fun accept(t: Throwable) {
                        LogUtilKt.e(LOG_TAG, t.toString())
                    }
                })
        }

        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recordDisposable?.dispose()
    }
}
