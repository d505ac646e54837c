/*
 * Base fragment that passes its host activity, cast to T, to onAttachActivity, then inflates
 * getLayoutResourceId and gives the new root to initializeView. The root is kept in mContainer and
 * returned to the fragment manager.
 */
package kr.co.zalnofen.attend.attendaca.view.base

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kr.co.zalnofen.attend.attendaca.view.base.impl.FragmentImplKt

abstract class FragmentBaseKt<T : FragmentActivity> : Fragment(), FragmentImplKt {

    val LOG_TAG: String = this.javaClass.simpleName

    var mContainer: View? = null

    protected abstract fun onAttachActivity(attachActivity: T)

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Because T is erased, the cast is only checked against FragmentActivity here.
        this.onAttachActivity(activity as T)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If a previous root still has a parent, it is detached before a new one replaces it.
        this.mContainer?.let {
            it.parent?.let { parent ->
                (parent as ViewGroup).removeView(it)
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view itself.
        this.mContainer = inflater.inflate(getLayoutResourceId(), container, false)
        this.mContainer?.let {
            initializeView(it)
        }
        return mContainer
    }
}
