/*
 * Holds an immutable author, description and link, compared by value as a data class.
 */
package io.garremex.blooming.data.models.about

data class AboutCredit(
    val author: String,
    val description: String,
    val link: String
)
