/*
 * Binds a nullable ArrayList of Record rows to adapter_attend_list rows showing a time, a name and
 * optional vaccine indicators. getView reuses recycled rows through the ViewHolder kept in the
 * view's tag, formats responseTime with the shared HH:mm:ss formatter, and decides visibility from
 * vaccineVisible and v_pass. addItem prepends and refreshes. getStudentList returns the same list
 * the adapter draws from, so changes made through it show up on the next notify.
 */
package kr.co.zalnofen.attend.attendaca.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.db.Entity.Record

class AdapterAttendListKt(val context: Context, var attendStudentList: ArrayList<Record>?, private var vaccineVisible:Boolean) : BaseAdapter() {

    val LOG_TAG = javaClass.simpleName
    var vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * One formatter is shared by all rows and prints 24-hour time, e.g. 14:05:09.
     */
    val transFormat = SimpleDateFormat("HH:mm:ss")

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Exactly one of the two assignments below runs on each call: the inflate branch or the
        // tag lookup for a recycled view.
        lateinit var holder: ViewHolder
        //화면에 실제뷰가 생성되고 그 뷰에 따른 holder를 생성해준다. Tag로 보관하고 다시쓸때 사용
            val v:View = convertView?: vi.inflate(R.layout.adapter_attend_list, null).apply {
                holder = ViewHolder().apply {
                    time = findViewById(R.id.adapter_attend_time) as TextView?
                    name = findViewById(R.id.adapter_attend_name) as TextView?
                    vaccinImage = findViewById(R.id.adapter_attend_vaccine) as ImageView?
                    vaccinCount = findViewById(R.id.adapter_attend_vaccine_count) as TextView?
                }
                tag = holder
           }

        // 재사용되는 뷰는 Tag에 보관한 holder를 쓴다
        if (convertView != null) {
            holder = v.tag as ViewHolder
        }

        //날짜 포맷변경
           try {
               // If the record or its responseTime is null, format throws because null is not a
               // Date, and the catch shows the current time instead.
               val time = transFormat.format(attendStudentList?.get(position)?.responseTime)
                holder?.time?.text = time
           }catch (e: Exception) {
               holder?.time?.text = transFormat.format(Date())
               e.printStackTrace()
           }

        // attendMode 2 appends outTitle in parentheses, e.g. checkName "A" and outTitle "B" give
        // "A(B)"; any other mode shows checkName alone.
        if(attendStudentList?.get(position)?.attendMode == 2){
            holder?.name?.text = "${attendStudentList?.get(position)?.checkName}(${attendStudentList?.get(position)?.outTitle})"
        }else{
            holder?.name?.text = attendStudentList?.get(position)?.checkName
        }


        // Every branch sets both vaccine views, so a recycled row never keeps the visibility it
        // had at a previous position.
        if(vaccineVisible){
            if(attendStudentList?.get(position)?.v_pass.isNullOrBlank()){
                holder?.vaccinImage?.visibility  = View.GONE
                holder?.vaccinCount?.visibility  = View.GONE
            }else{
                holder?.vaccinImage?.visibility  = View.VISIBLE

                // A v_pass of "3" shows the image plus the count 3, while "100" shows the image
                // alone.
                if(attendStudentList?.get(position)?.v_pass != "100"){
                    holder?.vaccinCount?.visibility  = View.VISIBLE
                    holder?.vaccinCount?.text = attendStudentList?.get(position)?.v_pass
                }else{
                    holder?.vaccinCount?.visibility  = View.GONE
                }
            }
        }else{
            holder?.vaccinImage?.visibility  = View.GONE
            holder?.vaccinCount?.visibility  = View.GONE
        }

        return v;
    }

    override fun getItem(position: Int): Record? {
        return attendStudentList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong();
    }

    override fun getCount(): Int {
        // A null list yields zero rows.
        return attendStudentList?.size?:0
    }

    fun addItem(attendStudentInfo: Record){
        // New records go to index 0, so the latest appears first.
        attendStudentList?.add(0, attendStudentInfo)
        notifyDataSetChanged()
    }

    fun getStudentList(): MutableList<Record>{
        // The cast returns the adapter's own list, not a copy, and throws if attendStudentList is
        // null.
        return attendStudentList as MutableList<Record>
    }

    class ViewHolder {
        var time: TextView? = null
        var name: TextView? = null
        var vaccinImage: ImageView? = null
        var vaccinCount: TextView? = null
    }
}
