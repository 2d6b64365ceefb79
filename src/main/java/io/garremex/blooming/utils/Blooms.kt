package io.garremex.blooming.utils

import com.google.firebase.firestore.QuerySnapshot
import io.garremex.blooming.data.models.blooms.Bloom

/**
 * The blooms of a query's documents, each with the publish date stored in its document.
 */
fun QuerySnapshot.toBlooms(): List<Bloom> = documents.mapNotNull { document ->
    document.toObject(Bloom::class.java)?.apply {
        document.getDate("dateToPublish")?.let { dateToPublish = it }
    }
}
