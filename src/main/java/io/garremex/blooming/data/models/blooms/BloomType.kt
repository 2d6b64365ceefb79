package io.garremex.blooming.data.models.blooms

// Available type of bloom handled within the system.
@Retention(AnnotationRetention.SOURCE)
annotation class BloomType {
    /**
     * Source retention only, so nothing checks Bloom.type against these strings at runtime.
     */
    companion object {
        const val VIDEO = "VIDEO"
        const val QUOTE = "QUOTE"
        const val AFFIRMATION = "AFFIRMATION"
        const val ACTION = "ACTION"
        const val BOOK = "BOOK"
    }
}
