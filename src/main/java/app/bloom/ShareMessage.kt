package app.bloom

import android.content.Context
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom

/**
 * The text shared with a bloom's image: its words (or title and author, or link) and the app's
 * mention; the developer supplement adds the bloom's id, type and date.
 */
fun Bloom.getShareMessage(context: Context, developerSupplement: Boolean): String? {
    val text = when (type) {
        "BOOK" -> listOfNotNull(title, author).joinToString(" — ")
        "VIDEO" -> listOfNotNull(title, link).joinToString("\n")
        "QUOTE" -> listOfNotNull(content, author?.let { context.getString(R.string.bloom_author, it) }).joinToString("\n")
        else -> content ?: ""
    }
    val message = context.getString(R.string.bloom_share_message, text)
    return if (developerSupplement) "$message\n\n[$id · $type · ${dateToPublish.time}]" else message
}
