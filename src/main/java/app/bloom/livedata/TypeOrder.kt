package app.bloom.livedata

/**
 * Sort key of bloom types: the order of the missing-type buttons.
 */
internal fun typeOrder(type: String): Int = when (type) {
    "VIDEO" -> 0
    "ACTION" -> 1
    "AFFIRMATION" -> 2
    "QUOTE" -> 3
    "BOOK" -> 4
    else -> 5
}
