/*
 * Backs a ListView of attendance records, each row showing pass_date and "name (btnStatus)". Row
 * views are reused through a ViewHolder kept in the view tag. The list may be null, which yields
 * no rows. addItem inserts at the front, so the newest record appears at the top.
 */
package kr.co.zalnofen.attend.attendaca.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.network.http.StudyRoomAttendListKt.HttpStudentInfo

class AdapterStudyRoomAttendAllListKt(val context: Context, var attendStudentList: MutableList<HttpStudentInfo>?): BaseAdapter()
{

    //클레스 이름 로그태그에 넣어주기
    val LOG_TAG: String = javaClass.simpleName

    /**
     * Assigned once in the init block from the context's layout inflater service.
     */
    var vi: LayoutInflater



    // get single row in the list view
    override fun getView(position:Int, convertView:View?, parent:ViewGroup?):View
    {
        val rowView:View
        val holder:ViewHolder

        if (convertView == null)
        {
            rowView = vi.inflate(R.layout.dialog_list_row, null)

            holder = ViewHolder()
            holder.time = rowView.findViewById(R.id.dialog_list_row_time)
            holder.name = rowView.findViewById(R.id.dialog_list_row_name)

            rowView.setTag(holder);
        }
        else
        {
            rowView = convertView
            holder = rowView.getTag() as ViewHolder
        }

        val time = holder.time
        if (time != null)
        {
            time.setText(attendStudentList?.get(position)?.pass_date)
        }

        val name = holder.name
        if (name != null)
        {
            // For example, name A with btnStatus B is shown as "A (B)".
            name.setText(attendStudentList?.get(position)?.name + " (" +attendStudentList?.get(position)?.btnStatus+ ")")
        }

        return rowView
    }

    override fun getItem(position:Int): HttpStudentInfo?
    {
        return attendStudentList?.get(position)
    }

    override fun getItemId(position:Int): Long
    {
        return position.toLong()
    }

    override fun getCount():Int
    {
        // A null list counts as 0 rows, so getView is never asked for a position.
        return attendStudentList?.size?: 0
    }

    fun addItem(attendStudentInfo:HttpStudentInfo)
    {
        // Inserting at index 0 shifts every existing row down by one.
        attendStudentList?.add(0, attendStudentInfo)
        notifyDataSetChanged()
    }

    class ViewHolder
    {
        var time:TextView? = null
        var name:TextView? = null
    }

    init
    {
        vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

}
