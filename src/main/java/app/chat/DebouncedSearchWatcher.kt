/*
 * Delays a search until typing pauses. Each text change cancels the pending run on a main-thread
 * handler, and afterTextChanged posts a new run 1000 ms later.
 */
package app.chat

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log

class DebouncedSearchWatcher(private val listener: SearchListener) : TextWatcher {

    interface SearchListener {
        fun onSearch()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var pendingSearch: Runnable? = null
    private val debounceDelayMs = 1000L
    private var lastQuery = ""

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        pendingSearch?.let { handler.removeCallbacks(it) }
        Log.e("search_afterTextChanged", charSequence.toString())
    }

    override fun afterTextChanged(editable: Editable) {
        Log.e("search_afterTextChanged", editable.toString())
        // Typing "a", "ab", "abc" 300 ms apart posts three runs, but the next onTextChanged
        // removes each of the first two. So onSearch runs once, 1000 ms after "abc", and receives
        // no text.
        pendingSearch = Runnable { runSearch() }
            handler.postDelayed(pendingSearch!!, debounceDelayMs)

    }

    private fun runSearch() {
        listener.onSearch()
    }


}
