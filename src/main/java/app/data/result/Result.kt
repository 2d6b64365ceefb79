package app.data.result

/**
 * The state of a value that is loaded: loading, loaded, or failed with its exception.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val exception: Exception? = null) : Result<Nothing>()
    object Loading : Result<Nothing>()
}
