/*
 * Shows one student's SMS templates as a grid, under a header with the student's name, and reports
 * a tap on a filled template, or a tap on either close view, to the listener passed in. onStart
 * calls initalize, which binds the header, wires the close views to onClick and gives the
 * RecyclerView a SmsSelectAdapter over the same smsList. The first time the grid gets a layout
 * manager, the list is padded in place with blank SmsSetModel entries. The view holder draws
 * divider lines by grid position, disables blank cells, and returns checkNum, the check model,
 * inputDate, recordId and qrContent unchanged with the tapped item.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.Date

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityQRcodeKt
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel

/**
 * The fragment implements SmsSelectListener so the adapter reports to it, and it relays each call
 * to smsSelectListener. The constructor values are held only in these properties.
 */
class FragmentSmsSelectKt(val smsList: MutableList<SmsSetModel>,
                          val smsSelectListener : SmsSelectListener,
                          val checkNum : String,
                          val studyRoomCheckModel: StudyRoomCheckModel,
                          val inputDate: Date,
                          val recordId: Long,
                          val qrContent: ActivityQRcodeKt.QRContent?
                          )
    : Fragment(), SmsSelectListener, View.OnClickListener{

    // The framework re-creates an added fragment through a no-argument constructor when the
    // activity is rebuilt. The list, the check and the listener are not saved, so that copy removes
    // itself in onCreate.
    constructor() : this(mutableListOf(), object : SmsSelectListener {
        // Both callbacks do nothing, so a re-created copy has nowhere to send clicks.
        override fun onItemClick(item: SmsSetModel, checkNum: String, studyRoomCheckModel: StudyRoomCheckModel, inputDate: Date, recordId: Long, qrContent: ActivityQRcodeKt.QRContent?) {}
        override fun closeFragment() {}
    }, "", StudyRoomCheckModel(), Date(), 0L, null)

    val LOG_TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // where a plain commit would.
        if (savedInstanceState != null) fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view : View? = inflater.inflate(R.layout.fragment_sms_select_layout, container, false)
        return view ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, after onCreateView has set the view. The `view!!` lookups in
        // initalize() throw if view is still null.
        initalize()
    }

    /**
     * Runs on every start, so the listeners and the adapter are set again each time. The padding
     * runs only while the RecyclerView has no layout manager, so a later start on the same view
     * does not pad again.
     */
    fun initalize(){
        view!!.findViewById<TextView>(R.id.sms_select_student_name).text = studyRoomCheckModel.name

        val closeLayout = view!!.findViewById<RelativeLayout>(R.id.sms_select_close_layout)
        val closeBtn = view!!.findViewById<RelativeLayout>(R.id.sms_select_close_btn)
        closeLayout.setOnClickListener(this)
        closeBtn.setOnClickListener(this)

        view!!.findViewById<RecyclerView>(R.id.sms_select_recyclerview).let {
            val orientation = resources.configuration.orientation
            // The adapter keeps a reference to this same list, so the blank entries added below
            // become grid cells too.
            it.adapter = SmsSelectAdapter(smsList, this, checkNum, studyRoomCheckModel, inputDate, recordId, qrContent)
            if(it.layoutManager == null) {
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    // pad the list so the last row of the 4-column grid is full
                    if (smsList.size % 4 != 0) {
                        // Example: 6 templates gives 6 % 4 = 2, so the loop runs for 1..2, adds
                        // two blanks and leaves 8 cells in two full rows.
                        for (i in 1..(4 - (smsList.size % 4))) {
                            smsList.add(SmsSetModel())
                        }
                    }
                    it.layoutManager = GridLayoutManager(view?.context, 4)
                } else {
                    // Portrait uses two columns, so one blank is enough. For example, 5 templates
                    // become 6 cells in three rows.
                    if (smsList.size % 2 == 1) {
                        smsList.add(SmsSetModel())
                    }
                    it.layoutManager = GridLayoutManager(view?.context, 2)
                }
            }
        }
    }

    override fun onItemClick(item: SmsSetModel, checkNum: String, studyRoomCheckModel : StudyRoomCheckModel, inputDate : Date, recordId: Long, qrContent: ActivityQRcodeKt.QRContent?) {
        // Relays the adapter's click unchanged. The fragment does not act on the selection itself.
        smsSelectListener.onItemClick(item, checkNum, studyRoomCheckModel, inputDate, recordId, qrContent)
    }

    override fun onClick(v: View?) {
        // Both close targets do the same thing, and clicks from any other view id are ignored.
        when(v?.id){
            R.id.sms_select_close_btn ->{
                closeFragment()
            }
            R.id.sms_select_close_layout ->{
                closeFragment()
            }
        }
    }

    /**
     * Closing is left to the listener; the fragment does not remove itself here.
     */
    override fun closeFragment() {
        smsSelectListener.closeFragment()
    }

    class SmsSelectAdapter(var smsList: List<SmsSetModel>,
                           val smsClickListener: SmsSelectListener,
                           val checkNum : String,
                           val studyRoomCheckModel : StudyRoomCheckModel,
                           val inputDate : Date,
                           val recordId : Long,
                           val qrContent: ActivityQRcodeKt.QRContent?
    ) : RecyclerView.Adapter<SmsSelectAdapter.SmsSelectViewHolder>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmsSelectViewHolder {
            return SmsSelectViewHolder(parent)
        }

        override fun getItemCount(): Int {
            // Reads smsList directly, so the count includes any padding added before the layout
            // manager was set.
            return smsList.size
        }

        override fun onBindViewHolder(holder: SmsSelectViewHolder, position: Int) {
            // The list size is passed so that bind can tell whether a cell ends the list.
            holder.bind(smsList[position], smsClickListener, position, smsList.size, checkNum, studyRoomCheckModel, inputDate, recordId, qrContent)
        }

        class SmsSelectViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_sms_select, parent, false)
        ){
            fun bind(smsSetModel: SmsSetModel,
                     smsClickListener: SmsSelectListener,
                     position: Int,
                     size: Int,
                     checkNum: String,
                     studyRoomCheckModel: StudyRoomCheckModel,
                     inputDate: Date,
                     recordId: Long,
                     qrContent: ActivityQRcodeKt.QRContent?
            ){
                itemView.tag = smsSetModel
                // The listener is set again on each bind so that a recycled view reports its
                // current model. The blank check keeps padding cells from being reported.
                itemView.setOnClickListener {
                    if (!smsSetModel.smsTitle.isNullOrBlank() && !smsSetModel.smsContent.isNullOrBlank()) {
                        smsClickListener.onItemClick(smsSetModel, checkNum, studyRoomCheckModel, inputDate, recordId, qrContent)
                    }
                }


                val orientation = itemView.context.resources.configuration.orientation

                if(orientation != Configuration.ORIENTATION_PORTRAIT){
                    // In landscape, a cell outside the right-hand column normally draws a right
                    // divider. It is hidden only when the list is one row that ends at this cell.
                    // For example, position 2 with size 3 gets no divider.
                    if(position % 4 != 3){
                        if(position == 0 && size == 1){
                            itemView.findViewById<RelativeLayout>(R.id.sms_select_right_line).visibility = View.GONE
                        }else if(position == 1 && size == 2){
                            itemView.findViewById<RelativeLayout>(R.id.sms_select_right_line).visibility = View.GONE
                        }else if(position == 2 && size == 3){
                            itemView.findViewById<RelativeLayout>(R.id.sms_select_right_line).visibility = View.GONE
                        }else if(position == 3 && size == 4){
                            itemView.findViewById<RelativeLayout>(R.id.sms_select_right_line).visibility = View.GONE
                        }else{
                            itemView.findViewById<RelativeLayout>(R.id.sms_select_right_line).visibility = View.VISIBLE
                        }
                    }else{
                        // In landscape, positions 3, 7, ... are the right-hand column and draw no
                        // right divider.
                        itemView.findViewById<RelativeLayout>(R.id.sms_select_right_line).visibility = View.GONE
                    }

                    // Positions 0 to 3 make up the first landscape row and draw no top line.
                    // Position 5, for example, is in the second row and shows one.
                    if(position < 4){
                        itemView.findViewById<RelativeLayout>(R.id.sms_select_top_line).visibility = View.GONE
                    }else{
                        itemView.findViewById<RelativeLayout>(R.id.sms_select_top_line).visibility = View.VISIBLE
                    }
                }else{
                    // In portrait, even positions are the left column and draw a right divider,
                    // except when the list holds a single item. Odd positions are the right column
                    // and draw none.
                    if(position % 2 == 0){
                        if(position == 0 && size == 1){
                            itemView.findViewById<RelativeLayout>(R.id.sms_select_right_line).visibility = View.GONE
                        }else{
                            itemView.findViewById<RelativeLayout>(R.id.sms_select_right_line).visibility = View.VISIBLE
                        }
                    }else{
                        itemView.findViewById<RelativeLayout>(R.id.sms_select_right_line).visibility = View.GONE
                    }

                    // Positions 0 and 1 are the first portrait row and have no top line.
                    if(position < 2){
                        itemView.findViewById<RelativeLayout>(R.id.sms_select_top_line).visibility = View.GONE
                    }else{
                        itemView.findViewById<RelativeLayout>(R.id.sms_select_top_line).visibility = View.VISIBLE
                    }
                }



                // A cell counts as filled only when both title and content are non-blank.
                // Otherwise it is disabled, shows "-" and hides its image. Both branches set every
                // field because view holders are reused for other positions.
                if(!smsSetModel.smsTitle.isNullOrBlank() && !smsSetModel.smsContent.isNullOrBlank()){
                    itemView.isEnabled = true
                    itemView.findViewById<ImageView>(R.id.sms_select_adapter_image).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.sms_select_adapter_title).text = smsSetModel.smsTitle
                }else{
                    itemView.isEnabled = false
                    itemView.findViewById<ImageView>(R.id.sms_select_adapter_image).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.sms_select_adapter_title).text = "-"
                }
            }
        }
    }

}
