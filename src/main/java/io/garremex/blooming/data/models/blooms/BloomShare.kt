package io.garremex.blooming.data.models.blooms

import android.net.Uri

// Information used to keep trace of the requested share within the application.
data class BloomShare(val bitmapUri: Uri, val message: String?)
