package app.extensions

import android.view.View
import androidx.core.view.isVisible

/**
 * Shows the view or hides it (GONE), as isVisible.
 */
fun View.setVisible(visible: Boolean) {
    isVisible = visible
}
