/*
 * Checks that BloomingFirebaseMessagingService shows a notification only for a push that has both
 * a title and a body. RemoteMessage is built from a raw Bundle using the keys Firebase Messaging
 * uses for notification payloads.
 */
package io.garremex.blooming.notification.services

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BloomingFirebaseMessagingServiceTest {

    private fun message(title: String?, body: String?) = RemoteMessage(Bundle().apply {
        // Marks the bundle as carrying a notification payload, so the title and body keys are
        // read.
        putString("gcm.n.e", "1")
        title?.let { putString("gcm.notification.title", it) }
        body?.let { putString("gcm.notification.body", it) }
    })

    @Test
    fun pushWithTitleAndBodyIsShownOthersAreDropped() {
        // create() runs onCreate, so the service has a context for getSystemService.
        val service = Robolectric.buildService(BloomingFirebaseMessagingService::class.java).create().get()
        val manager = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // A title without a body posts nothing.
        service.onMessageReceived(message("Hello", null))
        assertEquals(0, manager.allNotifications.size)

        service.onMessageReceived(message("Hello", "New blooms"))
        assertEquals(1, manager.allNotifications.size)
        // The single notification shown keeps the push's title.
        assertEquals("Hello", shadowOf(manager.allNotifications[0]).contentTitle)
    }
}
