package app.drawer

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.utility.SessionUtility

/**
 * Shared base for drawer fragments; subclasses may read sessionUtility only from onCreate onward,
 * since it is assigned there.
 */
open class BaseReaderFragment : Fragment() {
    @get:JvmName("sessionUtilityField")
    lateinit var sessionUtility: SessionUtility
    @get:JvmName("applicationLevelField")
    val applicationLevel: ApplicationLevel = ApplicationLevel.getInstance()

    // Kotlin screens also read both by their getter names.
    fun getSessionUtility(): SessionUtility = sessionUtility
    fun getApplicationLevel(): ApplicationLevel = applicationLevel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionUtility = SessionUtility.getInstance(requireActivity())
    }
}
