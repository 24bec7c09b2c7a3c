/*
 * Base fragment that shares a session helper, obtained in onCreate, and the application-level
 * singleton with its subclasses.
 */
package app.reader.ui2

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.utility.SessionUtility

open class BaseSessionFragment : Fragment() {
    /**
     * Reading this before onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var sessionUtility: SessionUtility
    val applicationLevel: ApplicationLevel = ApplicationLevel.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionUtility = SessionUtility.getInstance(requireActivity())
    }
}
