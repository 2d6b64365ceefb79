package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import app.bloom.livedata.bloomLiveData
import app.data.remote.MementoRemoteDataSource
import app.data.remote.getBloomsByList
import app.data.remote.getMementos
import app.data.result.Result
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.utils.exceptions.BloomingException
import kotlinx.coroutines.Dispatchers
import java.util.Date

object CoroutineUtils {

    /**
     * Observes a LiveData with an observer typed for another value type of the same class (e.g.
     * Event<Any> for Event<Boolean>).
     */
    @Suppress("UNCHECKED_CAST")
    fun observeLiveData(liveData: LiveData<*>, owner: LifecycleOwner, observer: Observer<*>) =
        (liveData as LiveData<Any?>).observe(owner, observer as Observer<Any?>)

    /**
     * Hands the block the remote blooms that are new or changed against the local ones (an empty
     * list when nothing changed); a bloom already stored keeps its saved state.
     */
    inline fun merge(localData: List<Bloom>, remoteData: List<Bloom>, block: (List<Bloom>) -> Unit) {
        val local = localData.associateBy { it.id }
        block(remoteData.mapNotNull { remote ->
            val stored = local[remote.id]
            val merged = if (stored == null) remote else remote.copy(isFavorite = stored.isFavorite, dateAsFavorite = stored.dateAsFavorite)
            if (merged == stored) null else merged
        })
    }

    /**
     * Hands the block the remote blooms that are new or changed, as merge.
     */
    inline fun combine(localData: List<Bloom>, remoteData: List<Bloom>, block: (List<Bloom>) -> Unit) =
        merge(localData, remoteData, block)

    /**
     * The remote blooms with the given ids, as getBloomsByList.
     */
    suspend fun mementosByListFetch(dataSource: MementoRemoteDataSource, ids: List<String>) = getBloomsByList(dataSource, ids)

    /**
     * The remote mementos of the date, as getMementos.
     */
    suspend fun mementosFromDateFetch(dataSource: MementoRemoteDataSource, date: Date) = getMementos(dataSource, date)

    /**
     * Singular display label of a bloom type.
     */
    fun toSingular(type: String, context: Context): String = context.getString(
        when (type) {
            "VIDEO" -> R.string.bloom_type_video
            "AFFIRMATION" -> R.string.bloom_type_affirmation
            "QUOTE" -> R.string.bloom_type_quote
            "BOOK" -> R.string.bloom_type_book
            else -> R.string.bloom_type_action
        }
    )

    /**
     * The database's data, refreshed by a network call whose result is saved into the database;
     * a failed call is reported as a Failure, then the database's data follows again.
     */
    fun <T, A> combineLiveData(
        databaseQuery: () -> LiveData<T>,
        networkCall: suspend () -> Result<A>,
        saveCallResult: suspend (A) -> Unit
    ): LiveData<Result<T>> = liveData(Dispatchers.IO) {
        emit(Result.Loading)
        val source: LiveData<Result<T>> = Transformations.map(databaseQuery()) { Result.Success(it) }
        when (val response = networkCall()) {
            is Result.Success -> saveCallResult(response.data)
            is Result.Failure -> return@liveData emit(Result.Failure(response.exception))
            else -> {}
        }
        emitSource(source)
    }

    /**
     * The stored blooms, refreshed by the fallback call, as bloomLiveData.
     */
    fun <T> resultLiveData(
        loader: () -> LiveData<List<Bloom>>,
        fallback: suspend () -> Result<T>,
        onSuccess: suspend (list: ArrayList<Bloom>, data: T) -> Unit
    ): LiveData<Result<List<Bloom>>> = bloomLiveData(loader, fallback, onSuccess)

    /**
     * The database's list, or a Failure with the given message while it is empty.
     */
    fun <T> liveDataOrError(
        databaseQuery: () -> LiveData<List<T>>,
        @StringRes emptyError: Int
    ): LiveData<Result<List<T>>> = liveData(Dispatchers.IO) {
        emit(Result.Loading)
        emitSource(Transformations.map(databaseQuery()) { list ->
            if (list.isEmpty()) Result.Failure(BloomingException(emptyError)) else Result.Success(list)
        })
    }

    /**
     * The source itself: the DAO already answers with LiveData.
     */
    fun <T> asLiveData(source: LiveData<T>): LiveData<T> = source

    /**
     * The resource id (a colour) that the theme attribute points to.
     */
    @JvmStatic
    fun resolveThemeAttr(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        return typedValue.resourceId
    }

    /**
     * The resource id (a colour) that the theme attribute points to, as resolveThemeAttr.
     */
    @JvmStatic
    fun resolveAttribute(context: Context, attr: Int): Int = resolveThemeAttr(context, attr)

    /**
     * A dialog with a title and two buttons, both answered by the listener.
     */
    @JvmStatic
    fun showConfirmDialog(context: Context, title: String, listener: DialogInterface.OnClickListener, @StringRes positive: Int, @StringRes negative: Int) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setPositiveButton(positive, listener)
            .setNegativeButton(negative, listener)
            .show()
    }

    /**
     * Puts the text on the clipboard under the label.
     */
    @JvmStatic
    fun copyToClipboard(context: Context, label: String, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    /**
     * Density-independent pixels to pixels on this device.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /**
     * Sets the text colour of the view.
     */
    @JvmStatic
    fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)
}

/**
 * The database's data, refreshed by a network call, as CoroutineUtils.combineLiveData.
 */
fun <T, A> resultLiveData(
    databaseQuery: () -> LiveData<T>,
    networkCall: suspend () -> Result<A>,
    saveCallResult: suspend (A) -> Unit
): LiveData<Result<T>> = CoroutineUtils.combineLiveData(databaseQuery, networkCall, saveCallResult)
