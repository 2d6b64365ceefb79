/*
 * Value holder for a notification's texts, language, theme and display window; isRead is its only
 * mutable field.
 */
package app.notification2

import java.util.Calendar

/**
 * Omitted display bounds each get a new Calendar set to construction time; displayUnlimited and
 * both visibility flags default to true.
 */
data class NotificationData(
    val type: Int,
    val title: String,
    val content: String,
    val buttonText: String,
    val language: String,
    val theme: String = "notification_feature",
    val displayFrom: Calendar = Calendar.getInstance(),
    val displayTo: Calendar = Calendar.getInstance(),
    val displayUnlimited: Boolean = true,
    val isButtonDisplayed: Boolean = true,
    val isCloseDisplayed: Boolean = true,
    var isRead: Boolean = false)
