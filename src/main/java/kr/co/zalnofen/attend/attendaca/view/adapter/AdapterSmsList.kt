/*
 * Shows a list of SMS set entries (title, content and an attend marker) in a RecyclerView with two
 * modes controlled by isEdit. In normal mode, tapping a row reports it to the listener. In edit
 * mode, row taps are off and up, down and delete buttons appear instead. onBindViewHolder passes
 * the item, the current isEdit value, the position and the shared listener to the holder's bind,
 * which routes every click to that listener. isEdit is read only while binding, so rows already on
 * screen change mode only after a notify call rebinds them.
 */
package kr.co.zalnofen.attend.attendaca.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.model.SmsSetModel

class AdapterSmsListKt(var smsSetList:MutableList<SmsSetModel>, val smsItemClickListener: SmsItemClickListener):
        RecyclerView.Adapter<AdapterSmsListKt.SmsSetListViewHolder>()
{
    //변수 편집모드 여부확인
    var isEdit = false

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): SmsSetListViewHolder
    {
        return SmsSetListViewHolder(parent)
    }

    override fun getItemCount(): Int
    {
        return this.smsSetList.size
    }

    fun setSmsSetLists(smsSetList:MutableList<SmsSetModel>)
    {
        // The given list is stored as is and every row is rebound.
        this.smsSetList = smsSetList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder:SmsSetListViewHolder, position:Int)
    {
        val smsSetItems = smsSetList[position]

        // The position is captured at bind time, so all four callbacks report the index the row
        // had when it was last bound.
        holder.bind(smsSetItems, isEdit, position,smsItemClickListener)
    }

    /**뷰홀더 클래스 정의
    * */
    class SmsSetListViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_sms_list, parent, false))
    {
        /**
         * @bind 각 아이템 정의
        * */
        fun bind(smsSetModel:SmsSetModel, isEdit:Boolean, position:Int, smsItemClickListener:SmsItemClickListener)
        {
            itemView.tag = smsSetModel

            itemView.findViewById<TextView>(R.id.sms_adapter_title_text).text = smsSetModel.smsTitle
            itemView.findViewById<TextView>(R.id.sms_adapter_content_text).text = smsSetModel.smsContent

            // Both branches set visibility because a recycled view keeps whatever state its
            // previous item left.
            if(smsSetModel.isAttend)
            {
                itemView.findViewById<TextView>(R.id.sms_adapter_with_attend_text).visibility = View.VISIBLE
            }
            else
            {
                itemView.findViewById<TextView>(R.id.sms_adapter_with_attend_text).visibility = View.GONE
            }

            //변수값에 따른 클릭가능 결정
            if(isEdit)
            {
                itemView.findViewById<LinearLayout>(R.id.sms_adapter_btn_layout).visibility = View.VISIBLE

                // Disabling the row and clearing its listener leaves the up, down and delete
                // buttons as the only tap targets in edit mode.
                itemView.isClickable = false
                itemView.isEnabled = false
                itemView.setOnClickListener(null)


            }
            else
            {
                // Re-enabling is needed because this view may have been recycled from an edit-mode
                // binding.
                itemView.isClickable = true
                itemView.isEnabled = true
                itemView.setOnClickListener{
                    smsItemClickListener.onItemClick(position, smsSetModel)
                }

                itemView.findViewById<LinearLayout>(R.id.sms_adapter_btn_layout).visibility = View.GONE
            }

            // The button listeners are attached in both modes, but the buttons can only be tapped
            // while their layout is visible in edit mode.
            itemView.findViewById<Button>(R.id.sms_adapter_up_btn).setOnClickListener{
                smsItemClickListener.upClick(position, smsSetModel)
            }

            itemView.findViewById<Button>(R.id.sms_adapter_down_btn).setOnClickListener{
                smsItemClickListener.downClick(position, smsSetModel)
            }

            itemView.findViewById<Button>(R.id.sms_adapter_del_btn).setOnClickListener{
                smsItemClickListener.delClick(position, smsSetModel)
            }
        }
    }
}
