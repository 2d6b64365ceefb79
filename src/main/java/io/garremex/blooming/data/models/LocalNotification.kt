package io.garremex.blooming.data.models

/**
 * Plain record; button is text only, with no color or visibility flags.
 */
data class LocalNotification(val type: Int, val title: String, val content: String, val button: String)
