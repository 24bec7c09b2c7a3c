// Stands in for the meeting SDK's base of in-meeting scene fragments (us.zoom.proguard.
// TitleLayoutBinding; not served): the scene the fragment shows, its meeting event registrations
// (mBaseAddOrRemoveConfLiveDataImpl, cleared with the view), and the hooks it gives its subclasses:
// live data set up when the view is created, UI listeners registered while it is resumed.
package us.zoom.proguard

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

abstract class TitleLayoutBinding<T> : Fragment() {
    @JvmField
    protected val mBaseAddOrRemoveConfLiveDataImpl = LiveDataImpl()

    abstract fun getCurrentInsideScene(): T

    protected abstract fun initLiveData()
    protected abstract fun registerUIs()
    protected abstract fun unRegisterUIs()
    protected abstract fun getTAG(): String
    protected abstract fun getFragmentTAG(): String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLiveData()
    }

    override fun onResume() {
        super.onResume()
        registerUIs()
    }

    override fun onPause() {
        unRegisterUIs()
        super.onPause()
    }

    override fun onDestroyView() {
        mBaseAddOrRemoveConfLiveDataImpl.clear()
        super.onDestroyView()
    }
}
