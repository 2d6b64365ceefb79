package io.garremex.blooming.data.models.blooms

import java.util.Date

// Hold the information regarding a content to be presented to the user.
data class Bloom(
    var id: String,
    // Define which type of content the bloom is referring.
    var type: String,
    // Every content is not linked with a title.
    val title: String? = null,
    val content: String? = null,
    // Every content is not linked with an author.
    val author: String? = null,
    // Resource link to view the full content.
    val link: String? = null,
    // Resources link to add some pictures.
    val image: String? = null,
    // Datetime content can be presented to user.
    var dateToPublish: Date,
    // Flag used to identify the bloom as favorite.
    var isFavorite: Boolean = false,
    // Datetime content has been identified as favorite.
    var dateAsFavorite: Date = Date(0)
) {
    /**
     * No-argument form uses an empty id and VIDEO type, with dateToPublish set to the construction
     * time. It is not a favorite, and dateAsFavorite stays at epoch zero.
     */
    constructor() : this("", BloomType.VIDEO, dateToPublish = Date())
}
