/*
 * Holds a name, company, description and link as immutable strings compared by value.
 */
package io.garremex.blooming.data.models.about

data class AboutLicence(val name: String, val company: String, val description: String, val link: String)
