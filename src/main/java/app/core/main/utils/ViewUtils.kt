package app.core.main.utils

import android.view.View

/**
 * VISIBLE when show is true, GONE otherwise.
 */
fun View.showView(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}
