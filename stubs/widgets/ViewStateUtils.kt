// Stands in for the progress-button library's showProgress/hideProgress where the code calls them
// through widgets.ViewStateUtils (colour and stroke of the spinner): hands on to the stand-in in
// ha.c_2.
package widgets

import android.widget.TextView

object ViewStateUtils {

    class ProgressSpec {
        var color: Int = android.graphics.Color.WHITE
        var diameter: Int = -1
    }

    fun showProgress(button: TextView, spec: ProgressSpec.() -> Unit) {
        val s = ProgressSpec().apply(spec)
        ha.c_2.k(button) { params ->
            params.setProgressColor(s.color)
            params.setProgressStrokeWidth(s.diameter)
            Unit
        }
    }

    fun hideProgress(button: TextView, newText: String) {
        ha.c_2.e(button, newText)
    }
}
