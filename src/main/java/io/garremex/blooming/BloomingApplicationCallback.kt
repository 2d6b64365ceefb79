/*
 * Implements the remote config callback with an empty activation handler.
 */
package io.garremex.blooming

import app.remote.firestore.RemoteConfig

class BloomingApplicationCallback : RemoteConfig.Callback {

    override fun onActivated() {
        // Nothing to do
    }
}
