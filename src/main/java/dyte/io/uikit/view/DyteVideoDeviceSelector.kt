/*
 * Spinner of the local user's video devices that passes the user's pick back to that user.
 * bindLocalUser moves the media listener to the new user, fills the spinner with device display
 * names in list order and preselects the current device. A selection then maps the spinner
 * position back to the same list and calls selectVideoDevice. While video is off, the listener
 * disables this view, its label and the spinner.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.callbacks.LocalMediaListener
import dyte.room.participants.ContentRequest
import app.meeting.VideoDevice as Peer
import app.resources.LayoutRes
import resources.StringRes

class DyteVideoDeviceSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        DyteDeviceSelector(context, attrs, defStyleAttr) {

    private var localUser: ContentRequest? = null

    init {
        // True when the label's text is null or empty, so a label that is already set is kept.
        if (labelTv.text?.isEmpty() != false) {
            labelTv.text = context.getString(StringRes.dyte_video_device_selector_label)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        localUser?.removeUpdateListener(localUserListener)
        localUser = null
    }

    override fun bindLocalUser(localUser: ContentRequest) {
        this.localUser?.removeUpdateListener(localUserListener)
        this.localUser = localUser
        localUser.addUpdateListener(localUserListener)
        val availablePeers = localUser.videoDevices()

        val adapter = ArrayAdapter(
                context,
                LayoutRes.dyte_spinner_item,
                availablePeers.map { it.displayName }
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val selectedPeer = localUser.selectedVideoDevice()
        // Gives -1 when no listed device equals the selected one; with devices [A, B] and B
        // selected, it gives 1.
        val selectedPeerIndex = availablePeers.indexOfFirst { it == selectedPeer }

        spinner.adapter = adapter
        spinner.setSelection(selectedPeerIndex, false)
        val itemSelectedListener = ItemSelectedListener(availablePeers, localUser)
        // With a match, the selection was preset without animation and goes straight to
        // ItemSelectedListener. Without one, the wrapper drops the first callback, so position 0
        // is not sent to selectVideoDevice from layout alone.
        spinner.onItemSelectedListener = if (selectedPeerIndex >= 0) itemSelectedListener else object : AdapterView.OnItemSelectedListener {
            // The first callback comes from the initial layout, not from the user.
            private var skipFirst = true

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (skipFirst) {
                    skipFirst = false
                    return
                }
                itemSelectedListener.onItemSelected(parent, view, position, id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                itemSelectedListener.onNothingSelected(parent)
            }
        }
    }

    /**
     * Position indexes peers directly, so the list must be the one the adapter was built from, in
     * the same order.
     */
    class ItemSelectedListener(private val peers: List<Peer>, private val user: ContentRequest) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val peer = peers[position]
            user.selectVideoDevice(peer)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            // Do nothing
        }
    }

    private val localUserListener: LocalMediaListener = object : LocalMediaListener {
        override fun onVideoChanged(on: Boolean) {
            super.onVideoChanged(on)
            this@DyteVideoDeviceSelector.apply {
                isEnabled = on
                labelTv.isEnabled = on
                spinner.isEnabled = on
            }
        }
    }
}
