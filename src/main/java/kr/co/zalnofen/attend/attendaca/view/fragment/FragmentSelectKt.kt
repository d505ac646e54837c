/*
 * Shows a selector for class types and lists the classes of the chosen type, passing taps on a
 * class back to the host activity. The activity is captured in onAttachActivity, and
 * initializeView registers this fragment as its class-change listener. The class types then arrive
 * through onClassChange and are kept in classTypeList until the selector layout is tapped.
 * Choosing a type in the resulting dialog runs changeSelectClassType, which fills the count text
 * and either reuses or creates the nested adapter. Each row's click goes through classClick to the
 * activity.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivitySelectClassKt
import kr.co.zalnofen.attend.attendaca.view.base.FragmentBaseKt
import kr.co.zalnofen.attend.attendaca.view.imp.SelectClassListener
import kr.co.zalnofen.attend.network.http.HttpClassResponseModel.HttpClassTypeModel

class FragmentSelectKt : FragmentBaseKt<ActivitySelectClassKt>(), View.OnClickListener,
    SelectClassListener, ActivitySelectClassKt.OnClassChangeListener2 {

    /**
     * Set in onAttachActivity; initializeView, onClick and classClick all read it, so reaching
     * them before attachment throws UninitializedPropertyAccessException.
     */
    lateinit var activity: ActivitySelectClassKt
    /**
     * Null until the activity reports class types; while null or empty, the dialog shows the
     * empty-type message instead of choices.
     */
    var classTypeList: List<HttpClassTypeModel>? = null
    var classTypeLayout: RelativeLayout? = null
    var classTypeText: TextView? = null
    var emptyClassText: TextView? = null
    var classRecyclerView: RecyclerView? = null
    var classProgress: ProgressBar? = null
    var classCountText: TextView? = null

    companion object {
        fun newInstance(): FragmentSelectKt {
            return FragmentSelectKt()
        }
    }

    override fun onAttachActivity(attachActivity: ActivitySelectClassKt) {
        activity = attachActivity
    }

    override fun initializeView(container: View) {
        // Registers for class-type updates so classTypeList can be filled before the user opens
        // the dialog.
        activity.setOnClassChangeListner(this)
        classTypeLayout = container.findViewById(R.id.class_type_select_layout)
        classTypeLayout?.setOnClickListener(this)
        classTypeText = container.findViewById(R.id.class_type_text)
        emptyClassText = container.findViewById(R.id.class_list_empty_text)
        classRecyclerView = container.findViewById(R.id.class_list_recyclerview)
        classProgress = container.findViewById(R.id.class_list_progress)
        classCountText = container.findViewById(R.id.class_list_count_text)
    }

    override fun onClassChange(classTypeList: List<HttpClassTypeModel>) {
        this.classTypeList = classTypeList
    }

    /**
     * Shows the empty text and hides the list when the model is null or has no class list; an
     * empty but non-null list still shows the list with a count of "0". With three classes,
     * R.string.count is formatted with "3".
     */
    fun changeSelectClassType(classTypeModel: HttpClassTypeModel?) {
        if (classTypeModel != null) {
            classTypeText?.text = classTypeModel.classTypeName
            if (classTypeModel.getClassList() != null) {
                classRecyclerView?.visibility = View.VISIBLE
                emptyClassText?.visibility = View.GONE

                classCountText?.let {
                    it.text = String.format(
                        getString(R.string.count),
                        classTypeModel.getClassList()!!.size.toString()
                    )
                }

                // Keeps a single adapter across selections and only swaps its data, so choosing
                // another type does not build a new adapter.
                if (classRecyclerView?.adapter != null) {
                    (classRecyclerView?.adapter as ClassSelectAdapter).changeClassModelList(
                        classTypeModel.getClassList()!!
                    )
                } else {
                    classRecyclerView?.adapter = ClassSelectAdapter(
                        classTypeModel.getClassList()!!,
                        this
                    )
                }

                // The layout manager is attached only once, on the first selection that has
                // classes.
                if ((classRecyclerView?.layoutManager) == null) {
                    classRecyclerView?.layoutManager = LinearLayoutManager(context)
                }

            } else {
                classRecyclerView?.visibility = View.GONE
                emptyClassText?.visibility = View.VISIBLE
            }
        } else {
            classRecyclerView?.visibility = View.GONE
            emptyClassText?.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        val viewId: Int? = v?.id
        // Matches the clicked view against the selector layout found in the fragment's root view;
        // view!! throws if the fragment has no view yet.
        if (viewId == view!!.findViewById<RelativeLayout>(R.id.class_type_select_layout).id) {
            // Let the user pick a class type, or show a message when none are available
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("반형태 선택")
            classTypeList?.let { classTypeList ->
                if (classTypeList.isNotEmpty()) {
                    // Dialog entries are the type names in list order, so the clicked index item
                    // maps straight back to classTypeList[item].
                    builder.setItems(classTypeList.map {
                        it.classTypeName
                    }.toTypedArray(), { _, item ->
                        classTypeList[item].run {
                            changeSelectClassType(this)
                            LogUtilKt.e("반형태", this.toString())
                        }
                    })
                } else {
                    builder.setMessage(activity.getString(R.string.class_type_empty))
                }
            } ?: builder.setMessage(activity.getString(R.string.class_type_empty))
            builder.setCancelable(true)
            builder.create().show()
        }
    }

    /**
     * Rows call this through SelectClassListener, and the selection is forwarded unchanged to the
     * activity.
     */
    override fun classClick(item: HttpClassTypeModel.HttpClassModel) {
        activity.classClick(item)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_select_class
    }

    /**
     * Holds the current class list; changeClassModelList replaces it and calls
     * notifyDataSetChanged so every visible row is bound again.
     */
    class ClassSelectAdapter(var classModelList: List<HttpClassTypeModel.HttpClassModel>, val classClickListener: SelectClassListener) : RecyclerView.Adapter<ClassSelectAdapter.ClassModelViewHolder>() {
        override fun getItemCount(): Int {
            return classModelList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassModelViewHolder {
            return ClassModelViewHolder(parent)
        }

        override fun onBindViewHolder(holder: ClassModelViewHolder, position: Int) {
            holder.bind(classModelList[position], classClickListener, position)
        }

        fun changeClassModelList(classModelList: List<HttpClassTypeModel.HttpClassModel>) {
            this.classModelList = classModelList
            this.notifyDataSetChanged()
        }

        /**
         * Inflates select_class_row into the parent without attaching it, as RecyclerView
         * requires.
         */
        class ClassModelViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(
                parent.context).inflate(R.layout.select_class_row,
                parent,
                false)) {


            fun bind(classModel: HttpClassTypeModel.HttpClassModel,
                     classClickListener: SelectClassListener,
                     position: Int) {
                // The listener is set again on every bind, so a recycled row reports the model it
                // currently shows rather than the one it showed before.
                this.itemView.tag = classModel
                val view: AppCompatTextView = itemView.findViewById(R.id.select_class_text)

                view.text = classModel.className
                this.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        classClickListener.classClick(classModel)
                    }
                })
            }

        }

    }
}
