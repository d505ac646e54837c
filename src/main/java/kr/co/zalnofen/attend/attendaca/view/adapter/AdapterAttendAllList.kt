/*
 * Binds a nullable list of student attendance entries to rows of dialog_list_row, showing pass
 * date, name and a vaccine line. Each row is inflated once, and its TextViews are cached in a
 * ViewHolder kept as the view's tag, so recycled rows only get new text. addItem inserts at the
 * front and notifies the list. When the list is null the adapter reports zero rows and addItem
 * does nothing.
 */
package kr.co.zalnofen.attend.attendaca.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.network.http.HttpAttendListKt

class AdapterAttendAllListKt(val context: Context, var attendStudentList: MutableList<HttpAttendListKt.HttpStudentInfo>?) : BaseAdapter() {
    val LOG_TAG = javaClass.simpleName
    var vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        lateinit var holder: ViewHolder
        // The apply block runs only on the inflate branch, so holder is assigned here only when
        // convertView is null; the recycled case assigns it below.
        var v: View = convertView?: vi.inflate(R.layout.dialog_list_row, null).apply {
            //화면에 실제뷰가 생성되고 그 뷰에 따른 holder를 생성해준다. Tag로 보관하고 다시쓸때 사용
            holder = ViewHolder().apply {
                time = findViewById(R.id.dialog_list_row_time) as TextView?
                name = findViewById(R.id.dialog_list_row_name) as TextView?
                vaccine = findViewById(R.id.dialog_list_row_vaccine) as TextView?
            }
            tag = holder
        }

        //convertview 가 들어오면 new 필요없이 이전에 사용하던 view를 쓴다..처음 getview로 그려졌던 것을 사용 세팅만 변경한다.
        if (convertView != null) {
            holder = v.tag as ViewHolder
        }

        //기존에 조건에 의하여 데이터를 불러와 저장한 list에서 position의 값을 읽어 들인다.
        holder.apply {
            time?.text = attendStudentList?.get(position)?.pass_date
            name?.text = attendStudentList?.get(position)?.name
            // A missing or blank v_pass shows the no-info text in black; any other value is shown
            // in red, e.g. "2" gives "백신2차접종완료", while "100" gives the text without a count.
            if(attendStudentList?.get(position)?.v_pass.isNullOrBlank()){
                vaccine?.text = "백신정보없음"
                vaccine?.setTextColor(ContextCompat.getColor(context, R.color.black))
            }else{
                if(attendStudentList?.get(position)?.v_pass != "100"){
                    vaccine?.text = "백신${attendStudentList?.get(position)?.v_pass}차접종완료"
                }else{
                    vaccine?.text = "백신접종완료"
                }

                vaccine?.setTextColor(ContextCompat.getColor(context, R.color.red))
            }

        }


        return v;
    }

    override fun getItem(position: Int): HttpAttendListKt.HttpStudentInfo? {
        return attendStudentList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong();
    }

    override fun getCount(): Int {
        // A null list counts as zero rows, so the ListView draws nothing and never calls getView.
        return attendStudentList?.size ?: 0
    }




    fun addItem(attendStudentInfo: HttpAttendListKt.HttpStudentInfo){
        // Index 0 puts the newest entry at the top, and notifyDataSetChanged makes the ListView
        // redraw its visible rows from the changed list.
        attendStudentList?.add(0, attendStudentInfo)
        notifyDataSetChanged()
    }

    class ViewHolder {
        var time: TextView? = null
        var name: TextView? = null
        var vaccine: TextView? = null
    }
}
