package dyte.io.uikit.screens.plugins

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PluginListener
import app.chat.ui.MeetingPlugin
import app.chat.ui.PluginHost
import app.chat.ui.PluginManager
import app.permissions.PluginPermissions
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.MeetingProvider
import app.resources.ResStyles
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import resources.StringRes

/**
 * The meeting kit's plugins sheet (bottom_sheet_plugins, its rows list_item_plugin):
 * the meeting's plugins, each with a button that activates it, or deactivates it while it is active, as the local
 * participant's plugin rights allow. The list follows the plugins the room activates and deactivates.
 */
class PluginsBottomSheet : BottomSheetDialogFragment() {

    private var plugins: PluginManager? = null
    private lateinit var emptyView: View
    private val adapter = PluginsAdapter()

    /** The plugins' controller tells its listeners on its own thread; the list changes on the main thread. */
    private val pluginListener = object : PluginListener {
        override fun onPluginAdded(plugin: PluginHost) {
            view?.post { show() }
        }

        override fun onPluginRemoved(plugin: PluginHost) {
            view?.post { show() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NORMAL, ResStyles.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutRes.bottom_sheet_plugins, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val meeting = MeetingProvider.get()
        plugins = meeting.plugins
        adapter.rights = meeting.participant.permissions.plugins
        emptyView = view.findViewById(IdRes.plugins_text_view_no_plugins)
        view.findViewById<RecyclerView>(IdRes.plugins_recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@PluginsBottomSheet.adapter
        }
        plugins?.pluginsController?.addListener(pluginListener)
        show()
    }

    override fun onDestroyView() {
        plugins?.pluginsController?.removeListener(pluginListener)
        super.onDestroyView()
    }

    /** Every plugin of the meeting (none while the meeting has no plugins), and which of them are active. */
    private fun show() {
        val all = plugins?.fetchPollResults().orEmpty().map { it as MeetingPlugin }
        val active = plugins?.fetchPolls().orEmpty().map { (it as MeetingPlugin).id }.toSet()
        emptyView.visibility = if (all.isEmpty()) View.VISIBLE else View.GONE
        adapter.show(all, active)
    }

    private class PluginsAdapter : RecyclerView.Adapter<PluginsAdapter.Row>() {
        lateinit var rights: PluginPermissions
        private var plugins: List<MeetingPlugin> = emptyList()
        private var active: Set<String> = emptySet()

        class Row(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(IdRes.plugin_text_view_name)
            val activate: Button = view.findViewById(IdRes.plugin_dyteimagebutton_activate)
        }

        fun show(plugins: List<MeetingPlugin>, active: Set<String>) {
            this.plugins = plugins
            this.active = active
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = plugins.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
            Row(LayoutInflater.from(parent.context).inflate(LayoutRes.list_item_plugin, parent, false))

        override fun onBindViewHolder(holder: Row, position: Int) {
            val plugin = plugins[position]
            val isActive = plugin.id in active
            holder.name.text = plugin.name
            holder.activate.setText(if (isActive) StringRes.dyte_plugin_deactivate else StringRes.dyte_plugin_activate)
            holder.activate.isEnabled = if (isActive) rights.canClose else rights.canLaunch
            holder.activate.setOnClickListener { if (isActive) plugin.fetchHostState() else plugin.loadSession() }
        }
    }
}
