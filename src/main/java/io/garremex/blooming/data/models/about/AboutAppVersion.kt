/*
 * Holds a version code, name and content text, all mutable with defaults, so it can be built with
 * no arguments.
 */
package io.garremex.blooming.data.models.about

data class AboutAppVersion(
    var versionCode: Int = 0,
    var versionName: String = "",
    var content: String = ""
)
