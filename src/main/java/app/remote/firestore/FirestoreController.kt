/*
 * Reads language-specific content from Firestore under data/<language>/ and wraps each query's
 * list in a Result. Every query method hands a suspending lambda to getResult, which awaits the
 * Firestore task, maps the documents to models, and turns an empty list or a Firestore error into
 * a Failure. The language is fixed at construction, so one instance serves one language.
 */
package app.remote.firestore

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import io.garremex.blooming.data.models.about.AboutAppVersion
import io.garremex.blooming.data.models.memento.Memento
import app.data.result.Result
import io.garremex.blooming.utils.exceptions.BloomingException
import io.garremex.blooming.utils.toBlooms
import kotlinx.coroutines.tasks.await
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.Date

class FirestoreController(val currentLanguage: String = DEFAULT_LANGUAGE) : KoinComponent {

    /**
     * Resolved from Koin on the first query, not at construction.
     */
    private val firestore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<FirebaseFirestore>() }

    /**
     * Success only for a non-empty list, so zero documents and a FirebaseFirestoreException both
     * become a Failure that callers cannot tell apart; other exception types propagate.
     */
    suspend fun <T> getResult(method: suspend () -> List<T>): Result<List<T>> = try {
        with(method.invoke()) {
            if (isEmpty()) {
                Result.Failure(BloomingException(null))
            } else {
                Result.Success(this)
            }
        }
    } catch (ex: FirebaseFirestoreException) {
        Result.Failure(BloomingException(null))
    }

    /**
     * Includes every memento published at or before date, not only that day's.
     */
    suspend fun getMementos(date: Date) = getResult {
        firestore
            .collection(COLLECTION_DATA)
            .document(currentLanguage)
            .collection(COLLECTION_MEMENTOS)
            .whereLessThanOrEqualTo(FIELD_DATE, Timestamp(date))
            .get()
            .await()
            .documents
            .map {
                // id, premium flag and publish date are taken from the document itself
                it.toObject(Memento::class.java)!!.apply {
                    id = it.id

                    // A missing flag counts as not premium.
                    isPremium = it.getBoolean(FIELD_PREMIUM) == true

                    // A missing publish date falls back to the current time.
                    dateToPublish = Date(it.getDate(FIELD_DATE)?.time ?: Date().time)
                }
            }
    }

    /**
     * Exact timestamp equality, so only blooms stored at precisely this instant match.
     */
    suspend fun getBloomsFromDate(date: Date) = getResult {
        firestore
            .collection(COLLECTION_DATA)
            .document(currentLanguage)
            .collection(COLLECTION_BLOOMS)
            .whereEqualTo(FIELD_DATE, Timestamp(date))
            .get()
            .await()
            .toBlooms()
    }

    /**
     * Matches the stored id field, not the document id.
     */
    suspend fun getBloomsByList(ids: List<String>) = getResult {
        firestore
            .collection(COLLECTION_DATA)
            .document(currentLanguage)
            .collection(COLLECTION_BLOOMS)
            .whereIn("id", ids)
            .get()
            .await()
            .toBlooms()
    }

    /**
     * History entries up to the version code bound below.
     */
    suspend fun getAppHistoryVersion() = getResult {
        firestore
            .collection(COLLECTION_DATA)
            .document(currentLanguage)
            .collection(COLLECTION_APP_HISTORY)
            .whereLessThanOrEqualTo(
                FIELD_VERSION,
                // highest version code to include
                2010000
            )
            .get()
            .await()
            .documents
            .map {
                it.toObject(AboutAppVersion::class.java)!!
            }
    }

    companion object {
        private const val DEFAULT_LANGUAGE = "en"
        private const val COLLECTION_DATA = "data"
        private const val COLLECTION_APP_HISTORY = "app_history"
        private const val COLLECTION_BLOOMS = "blooms"
        private const val COLLECTION_MEMENTOS = "mementos"
        private const val FIELD_VERSION = "versionCode"
        private const val FIELD_PREMIUM = "isPremium"
        private const val FIELD_DATE = "dateToPublish"
    }
}
