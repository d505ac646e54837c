/*
 * Shows the classes supplied by the hosting activity in a list and narrows that list as the user
 * types. initializeView registers the fragment with the activity and attaches a text watcher. Each
 * onClassChange stores the class type list and shows every class from it. Each keystroke rebuilds
 * a filtered list from that stored copy. A tapped row goes through the adapter's
 * SearchClickListener back to classClick, which hands the class to the activity. onAttachActivity
 * must run before initializeView, because both initializeView and classClick read the lateinit
 * activity.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.model.ClassModel
import kr.co.zalnofen.attend.attendaca.view.activity.ActivitySelectClassKt
import kr.co.zalnofen.attend.attendaca.view.base.FragmentBaseKt
import kr.co.zalnofen.attend.attendaca.view.imp.SearchClickListener
import kr.co.zalnofen.attend.attendaca.view.imp.SelectClassListener
import kr.co.zalnofen.attend.network.http.HttpClassResponseModel

class FragmentSearchKt : FragmentBaseKt<ActivitySelectClassKt>(), View.OnClickListener, SearchClickListener, ActivitySelectClassKt.OnClassChangeListener1 {

    companion object {

        fun newInstance(): FragmentSearchKt {
            return FragmentSearchKt()
        }
    }

    override fun onClick(v: View?) {

    }

    var selectClassListener: SelectClassListener? = null

    /**
     * Fills the lateinit activity field; reading it before this call throws
     * UninitializedPropertyAccessException.
     */
    override fun onAttachActivity(attachActivity: ActivitySelectClassKt) {
        this.activity = attachActivity
    }

    lateinit var activity : ActivitySelectClassKt

    var classModelList : List<ClassModel>? = null

    var recyclerview : RecyclerView? =null

    var emptyLayout : RelativeLayout? = null

    var loadingLayout : RelativeLayout? = null

    var searchEditText : EditText? = null

    /**
     * Stays null until the first onClassChange, so text typed before then changes nothing on
     * screen.
     */
    var classTypeList : List<HttpClassResponseModel.HttpClassTypeModel>? = null

    override fun initializeView(container:View) {

        // Lets the activity push new class type lists into onClassChange.
        activity.setOnClassChangeListner(this)

        recyclerview = container.findViewById(R.id.recyclerview) as RecyclerView?

        emptyLayout = container.findViewById(R.id.empty_layout) as RelativeLayout?

        loadingLayout = container.findViewById(R.id.loading_layout) as RelativeLayout?

        searchEditText = container.findViewById(R.id.sms_saved_search_edit_text) as EditText?

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Shows only the classes whose name contains the typed text
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Copies the mutable property into a local so the null check smart-casts it for
                // the loop.
                val typeList = classTypeList
                if (typeList != null) {

                    val classModelList = ArrayList<HttpClassResponseModel.HttpClassTypeModel.HttpClassModel>()

                    // A null text leaves the result empty, so the empty layout is shown.
                    if (s != null) {
                        val str : String = s.toString()

                        for (classTypeModel in typeList) {

                            val httpClassModelList = classTypeModel.getClassList()

                            if (httpClassModelList != null) {

                                for (httpClassModel in httpClassModelList) {

                                    // contains is case-sensitive, so "Math" matches "Math A" but
                                    // not "math B". An empty string matches every name, so
                                    // clearing the field lists all classes again. A null className
                                    // never matches.
                                    if (httpClassModel.className?.contains(str)?:false)
                                    {
                                        classModelList.add(httpClassModel)

                                    }

                                }
                            }
                        }
                    }

                    // Reuses the existing adapter. The cast assumes only ClassSearchAdapter is
                    // ever set on this RecyclerView.
                    if (recyclerview?.adapter != null) {


                        val adapter = recyclerview?.adapter as ClassSearchAdapter
                        adapter.changeClassModelList(classModelList)

                    }
                    else {
                        recyclerview?.adapter = ClassSearchAdapter(classModelList, this@FragmentSearchKt)
                    }

                    // The layout manager is created once, on whichever path first fills the list.
                    if (recyclerview?.layoutManager == null) {
                        recyclerview?.layoutManager = LinearLayoutManager(context)
                    }

                    // Toggled on the filtered result, so a search with no hits shows the empty
                    // layout.
                    emptyLayout?.visibility = if (classModelList.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        })
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_search_class
    }

    /**
     * Holds one flat list of classes that is replaced whole on every update rather than edited in
     * place.
     */
    class ClassSearchAdapter constructor(var classModelList: List<HttpClassResponseModel.HttpClassTypeModel.HttpClassModel>, val classClickListener: SearchClickListener) : RecyclerView.Adapter<ClassSearchAdapter.ClassModelViewHolder>() {
        override fun getItemCount(): Int {
            return classModelList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassModelViewHolder {
            return ClassModelViewHolder(parent)
        }

        override fun onBindViewHolder(holder: ClassModelViewHolder, position: Int) {
            holder.bind(classModelList[position], classClickListener, position)
        }

        /**
         * The list is swapped without a diff, so notifyDataSetChanged redraws every visible row.
         */
        fun changeClassModelList(classModelList: List<HttpClassResponseModel.HttpClassTypeModel.HttpClassModel>) {
            this.classModelList = classModelList
            notifyDataSetChanged()
        }

        class ClassModelViewHolder constructor(
                parent: ViewGroup) :
                RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(
                                        R.layout.select_class_row,
                                        parent,
                                        false)) {

            /**
             * The click listener is set again on each bind, so a recycled holder reports the class
             * it currently shows rather than an earlier one.
             */
            fun bind(classModel: HttpClassResponseModel.HttpClassTypeModel.HttpClassModel, classClickListener: SearchClickListener, position: Int) {
                itemView.tag = classModel
                val name = itemView.findViewById(R.id.select_class_text) as AppCompatTextView
                name.text = classModel.className
                itemView.setOnClickListener {
                    classClickListener.classClick(classModel)
                }
            }
        }
    }

    /**
     * Rows call back into the fragment, and the fragment passes the chosen class on to the
     * activity.
     */
    override fun classClick(item: HttpClassResponseModel.HttpClassTypeModel.HttpClassModel) {
        activity.classClick(item)
    }

    override fun onClassChange(classTypeList: List<HttpClassResponseModel.HttpClassTypeModel>) {
        this.classTypeList = classTypeList
        changeSearchList(classTypeList)
    }

    /**
     * Joins the classes of all types in order and skips types whose class list is null. For
     * example, types with 2 and 3 classes give 5 rows. Any text already in the search field is not
     * applied, so a refresh shows the full list.
     */
    fun changeSearchList(classTypeList: List<HttpClassResponseModel.HttpClassTypeModel>) {
        val list : ArrayList<HttpClassResponseModel.HttpClassTypeModel.HttpClassModel> = ArrayList<HttpClassResponseModel.HttpClassTypeModel.HttpClassModel>()

        for (httpClassTypeModel in classTypeList) {

            val classList = httpClassTypeModel.getClassList()

            if (classList != null) {
                list.addAll(classList)
            }
        }

        if (recyclerview?.adapter != null) {


            val adapter = recyclerview?.adapter as ClassSearchAdapter
            adapter.changeClassModelList(list)

        }
        else {
            recyclerview?.adapter = ClassSearchAdapter(list, this)
        }

        if (recyclerview?.layoutManager == null) {
            recyclerview?.layoutManager = LinearLayoutManager(context)
        }

        // Visible only when no type holds any class.
        emptyLayout?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
