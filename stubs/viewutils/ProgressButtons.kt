// Stands in for the progress-button library's Kotlin extensions (showProgress / hideProgress, not
// served), where the code imports them from viewutils: they hand on to the stand-in in ha.c_2.
package viewutils

import android.widget.TextView

fun TextView.showProgress(params: ha.e_2.() -> Unit) {
    ha.c_2.k(this) { it.params(); Unit }
}

fun TextView.hideProgress(newText: String) {
    ha.c_2.e(this, newText)
}
