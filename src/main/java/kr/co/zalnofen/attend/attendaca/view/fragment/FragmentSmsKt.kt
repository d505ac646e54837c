/*
 * Shows the stored SMS settings as a list and lets the user add, open, reorder and delete entries.
 * onCreateView loads the list from AppStorageKt, wires the add and edit buttons to onClick, and
 * binds an AdapterSmsListKt whose row callbacks return here as onItemClick, upClick, downClick and
 * delClick. Adding or opening an entry shows FragmentSmsSetKt in a child container on large
 * screens, or starts ActivitySmsSetKt for a result on smaller ones. That result comes back through
 * onActivityResult to resultSmsSet, which reloads the list from storage. Reorders and deletes
 * change only the adapter's list until the edit button's confirm state saves it.
 */
package kr.co.zalnofen.attend.attendaca.view.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityAttendKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivitySmsKt
import kr.co.zalnofen.attend.attendaca.view.activity.ActivitySmsSetKt
import kr.co.zalnofen.attend.attendaca.view.adapter.AdapterSmsListKt
import kr.co.zalnofen.attend.attendaca.view.adapter.SmsItemClickListener

/**
 * Serves as the adapter's row listener and as the click listener for both header buttons, so a
 * single onClick dispatches by view id.
 */
class FragmentSmsKt : Fragment(), SmsItemClickListener, View.OnClickListener {
    val LOG_TAG: String = this.javaClass.simpleName
    var addBtn: Button? = null
    var editBtn: Button? = null
    var smsCount : TextView? = null
    var emptyLayout: ConstraintLayout? = null
    var recyclerView : RecyclerView? = null
    /**
     * The list handed to the adapter at creation and reassigned in resultSmsSet; onClick reads its
     * size for the add limit, while reorders and deletes work on the adapter's own smsSetList.
     */
    var smsSetList: MutableList<SmsSetModel>? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_sms, container, false)

        // subtitle
        view?.findViewById<TextView>(R.id.attend_setting_subtitle)?.text = getString(R.string.attend_setting_sms_title)

        val activity = activity
        var editBtn : Button?
        var addBtn : Button?


        // subtitle - edit btn
        editBtn = view?.findViewById<Button>(R.id.attend_setting_sub_edit_btn)
        // The listener is wired only when the layout contains the edit button.
        if (editBtn != null) {
            this.editBtn = editBtn
            editBtn.setOnClickListener(this)
        }

        // sms list
        smsSetList = AppStorageKt.getAttendSmsSetList()
        addBtn = view?.findViewById(R.id.sms_add_btn)
        this.addBtn = addBtn
        addBtn?.setOnClickListener(this)

        smsCount = view?.findViewById<TextView>(R.id.sms_count_text)
        emptyLayout = view?.findViewById<ConstraintLayout>(R.id.sms_empty_layout)
        recyclerView = view?.findViewById<RecyclerView>(R.id.sms_recyclerview)

        // A null list and an empty list both show the empty layout, but only a non-null list
        // creates the adapter, so a null load leaves the RecyclerView without one until
        // resultSmsSet sets it.
        if (smsSetList != null) {

            if (smsSetList!!.size > 0) {
                emptyLayout?.visibility = View.GONE
                smsCount?.visibility = View.VISIBLE
            } else {
                emptyLayout?.visibility = View.VISIBLE
                smsCount?.visibility = View.VISIBLE
            }
            recyclerView?.adapter = AdapterSmsListKt(smsSetList!!, this)
            // The count comes from the adapter's itemCount; for example, 3 stored entries format
            // sms_count with "3".
            smsCount?.text = getString(R.string.sms_count, recyclerView?.adapter?.itemCount.toString())
            // The layout manager is set only once, so later calls keep the existing one.
            if (recyclerView?.layoutManager == null) {
                recyclerView?.layoutManager = LinearLayoutManager(getActivity())
            }
        } else {
            emptyLayout?.visibility = View.VISIBLE
            smsCount?.visibility = View.VISIBLE
        }

        // Opens the settings child fragment at once when the host activity's checked value is 180.
        if (activity is ActivityAttendKt) {
            if (activity.checked == 180) {
                addChildFragment()
            }
        }

        return view
    }

    /**
     * Replaces the content of child_fragment_container with a FragmentSmsSetKt that has no
     * arguments and puts it on the back stack. commitAllowingStateLoss lets the commit run even
     * after the state has been saved.
     */
    private fun addChildFragment() {
        val fragment = FragmentSmsSetKt()
        val transaction = childFragmentManager!!.beginTransaction()
        if (fragment.isAdded) return
        transaction.replace(R.id.child_fragment_container, fragment)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    override fun onItemClick(position: Int, item: SmsSetModel) {
        Log.e(LOG_TAG, smsSetList.toString())
        if (AppStorageKt.isAttendSmsSetEnable()) {
            // Masking screenLayout with SCREENLAYOUT_SIZE_MASK gives the size class. LARGE and
            // XLARGE are both at least LARGE, so they take the in-place fragment branch, while
            // SMALL and NORMAL launch the activity.
            var screenLayoutSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

            if (screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                Log.e(LOG_TAG, "큰화면!")
                val fragment = FragmentSmsSetKt()
                val transaction = childFragmentManager!!.beginTransaction()
                if (fragment.isAdded) return

                // The tapped item and its position go under SMS_MODEL and SMS_POSITION, the same
                // keys the activity branch sends as extras.
                val bundle = Bundle()
                bundle.putSerializable("SMS_MODEL", item)
                bundle.putInt("SMS_POSITION", position)
                fragment.arguments = bundle

                transaction.replace(R.id.child_fragment_container, fragment)
                transaction.addToBackStack(null)
                transaction.commitAllowingStateLoss()
            } else {
                Log.e(LOG_TAG, "작은화면!")
                val intent = Intent(activity, ActivitySmsSetKt::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an ActivitySmsSetKt already in the task instead
                // of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("SMS_MODEL", item)
                intent.putExtra("SMS_POSITION", position)
                // The result returns through onActivityResult under request code ACA_SMS_SET.
                startActivityForResult(intent, ActivitySmsKt.ACA_SMS_SET)
            }
        }
    }

    override fun upClick(position: Int, item: SmsSetModel) {
        if (AppStorageKt.isAttendSmsSetEnable()) {
            // Moving the first row up gives -1 and is ignored; otherwise position 2, for example,
            // moves to 1 by removing the item and reinserting it one slot earlier.
            var newPosition = position - 1
            if (newPosition >= 0) {
                // Only the adapter's list changes here; storage gets the new order when the edit
                // button is confirmed in onClick.
                val movedItem = (recyclerView?.adapter as AdapterSmsListKt).smsSetList[position]
                (recyclerView?.adapter as AdapterSmsListKt).smsSetList.removeAt(position)
                (recyclerView?.adapter as AdapterSmsListKt).smsSetList.add(newPosition, movedItem)
                (recyclerView?.adapter as AdapterSmsListKt).notifyItemMoved(position, newPosition)
                (recyclerView?.adapter as AdapterSmsListKt).notifyDataSetChanged()
            }
        }

        Log.e(LOG_TAG, (recyclerView?.adapter as AdapterSmsListKt).smsSetList.toString())
    }

    override fun downClick(position: Int, item: SmsSetModel) {
        if (AppStorageKt.isAttendSmsSetEnable()) {
            // Bounded by the adapter list size: in a list of 4, position 3 would move to 4 and is
            // ignored.
            var newPosition = position + 1
            if (newPosition < (recyclerView?.adapter as AdapterSmsListKt).smsSetList.size) {
                val movedItem = (recyclerView?.adapter as AdapterSmsListKt).smsSetList[position]
                (recyclerView?.adapter as AdapterSmsListKt).smsSetList.removeAt(position)
                (recyclerView?.adapter as AdapterSmsListKt).smsSetList.add(newPosition, movedItem)
                (recyclerView?.adapter as AdapterSmsListKt).notifyItemMoved(position, newPosition)
                (recyclerView?.adapter as AdapterSmsListKt).notifyDataSetChanged()
            }
        }

        Log.e(LOG_TAG, (recyclerView?.adapter as AdapterSmsListKt).smsSetList.toString())
    }

    /**
     * Like reordering, the removal reaches storage only when the confirm step in onClick saves the
     * adapter list.
     */
    override fun delClick(position: Int, item: SmsSetModel) {
        if (AppStorageKt.isAttendSmsSetEnable()) {
            (recyclerView?.adapter as AdapterSmsListKt).smsSetList.removeAt(position)
            (recyclerView?.adapter as AdapterSmsListKt).notifyItemRemoved(position)
            (recyclerView?.adapter as AdapterSmsListKt).notifyDataSetChanged()

            Log.e(LOG_TAG, (recyclerView?.adapter as AdapterSmsListKt).smsSetList.toString())
            // The count and the empty layout are refreshed from the adapter list; for example,
            // removing the only entry shows the empty layout with a count of 0.
            smsCount?.text = getString(R.string.sms_count, recyclerView?.adapter?.itemCount.toString())
            if ((recyclerView?.adapter as AdapterSmsListKt).smsSetList.size > 0) {
                emptyLayout?.visibility = View.GONE
                smsCount?.visibility = View.VISIBLE
            } else {
                emptyLayout?.visibility = View.VISIBLE
                smsCount?.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        // When SMS settings are disabled, neither button does anything.
        var readonly : Boolean = !AppStorageKt.isAttendSmsSetEnable()

        if (!readonly) {
            if (v != null && v.getId() == R.id.sms_add_btn) {
                if (smsSetList != null) {
                    // At 8 or more entries, adding is refused with a toast. The size comes from
                    // smsSetList, which is only reassigned in onCreateView and resultSmsSet.
                    if (smsSetList!!.size >= 8) {
                        ToastUtilKt.showToast(getString(R.string.attend_setting_sms_set_count_toast))
                        return
                    }
                }

                var screenLayoutSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

                if (screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    Log.e(LOG_TAG, "큰화면!")
                    val fragment = FragmentSmsSetKt()
                    val transaction = childFragmentManager!!.beginTransaction()

                    LogUtilKt.e(LOG_TAG, "childFragmentManager.backStackEntryCount = {}", childFragmentManager!!.backStackEntryCount)
                    // The form is pushed only when the child back stack is empty, so repeated taps
                    // while a form is showing add nothing.
                    if (childFragmentManager?.backStackEntryCount!! < 1) {
                        transaction.replace(R.id.child_fragment_container, fragment)
                        transaction.addToBackStack(null)
                        transaction.commitAllowingStateLoss()
                    }
                } else {
                    Log.e(LOG_TAG, "작은화면!")
                    val intent = Intent(activity, ActivitySmsSetKt::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivityForResult(intent, ActivitySmsKt.ACA_SMS_SET)
                }

            } else if (v != null && v.getId() == R.id.attend_setting_sub_edit_btn) {
                if (recyclerView?.adapter != null) {
                    var btn = v as Button
                    // The button label and the adapter's isEdit must agree. Label "확인" while
                    // editing saves, and label "편집" while not editing enters edit mode; any other
                    // combination does nothing.
                    if (btn.text.equals("확인") && (recyclerView?.adapter as AdapterSmsListKt).isEdit) {
                        addBtn?.isEnabled = true

                        // Persists the adapter's reordered or trimmed list, cast to ArrayList for
                        // the storage call.
                        AppStorageKt.saveAttendSmsSetList((recyclerView?.adapter as AdapterSmsListKt).smsSetList as ArrayList<SmsSetModel>)
                        // If no saved entry still has isAttend set but the stored flag is on, the
                        // flag is cleared to match the list.
                        var attendItem = AppStorageKt.getAttendSmsSetList()?.firstOrNull { it.isAttend }
                        if (attendItem == null && AppStorageKt.isSmsSetIsAttend()) {
                            AppStorageKt.saveSmsSetIsAttend(false)
                        }
                        btn.text = "편집"
                        (recyclerView?.adapter as AdapterSmsListKt).isEdit = false

                        (recyclerView?.adapter as AdapterSmsListKt).notifyDataSetChanged()
                    } else if (btn.text.equals("편집") && !(recyclerView?.adapter as AdapterSmsListKt).isEdit) {
                        // Edit mode needs at least one row. The add button stays disabled while
                        // editing, so no entry can be added in the middle of an edit.
                        if (recyclerView?.adapter?.itemCount!! > 0) {
                            addBtn?.isEnabled = false

                            btn.text = "확인"
                            (recyclerView?.adapter as AdapterSmsListKt).isEdit = true

                            (recyclerView?.adapter as AdapterSmsListKt).notifyDataSetChanged()
                        } else {
                            ToastUtilKt.showToast("먼저 문자 정보를 추가하세요.")
                        }
                    }
                } else {
                    // A missing adapter means storage returned null when the view was created.
                    ToastUtilKt.showToast("먼저 문자 정보를 추가하세요.")
                }
            }
        }
    }


    /**
     * Reloads the list from storage after the form is saved. It creates the adapter if
     * onCreateView had none; otherwise it hands the new list to the existing adapter through
     * setSmsSetLists before refreshing the count and empty state.
     */
    fun resultSmsSet(data: Intent?) {
        if (AppStorageKt.getAttendSmsSetList() != null) {
            smsSetList = AppStorageKt.getAttendSmsSetList()

            if (smsSetList != null) {
                if (smsSetList!!.size > 0) {
                    emptyLayout?.visibility = View.GONE
                    smsCount?.visibility = View.VISIBLE
                } else {
                    emptyLayout?.visibility = View.VISIBLE
                    smsCount?.visibility = View.VISIBLE
                }

                if (recyclerView?.adapter ==  null) {
                    recyclerView?.adapter = AdapterSmsListKt(smsSetList!!, this)
                } else {
                    (recyclerView?.adapter as AdapterSmsListKt).setSmsSetLists(smsSetList!!)
                }

                smsCount?.text = getString(R.string.sms_count, recyclerView?.adapter?.itemCount.toString())
                if (recyclerView?.layoutManager == null) {
                    recyclerView?.layoutManager = LinearLayoutManager(getActivity())
                }

                (recyclerView?.adapter as AdapterSmsListKt).notifyDataSetChanged()

                // Only when the result intent carries ACA_SMS_SET_RESULT equal to "OK" does the
                // list scroll, using the list size as the target position.
                if (data != null &&  data?.getStringExtra(ActivitySmsKt.ACA_SMS_SET_RESULT).equals("OK")) {
                    recyclerView?.smoothScrollToPosition(smsSetList?.size!!)
                }
            } else {
                emptyLayout?.visibility = View.VISIBLE
                smsCount?.visibility = View.VISIBLE
            }
        } else {
            emptyLayout?.visibility = View.VISIBLE
            smsCount?.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e(LOG_TAG, "fragment onActivityResult ")
        // Cancelled results are ignored, so the list reloads only after RESULT_OK with request
        // code ACA_SMS_SET.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            ActivitySmsKt.ACA_SMS_SET -> {
                resultSmsSet(data)
            }
        }
    }
}
