/*
 * Describes one journal topic with its id, order, display resources, prompt texts and counters; it
 * is Serializable, done is the only mutable field, and icon, color and limits fall back to
 * defaults when omitted.
 */
package io.garremex.blooming.data.models.journal

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import io.garremex.blooming.R

import java.io.Serializable

class JournalTopic(
    val id: Int,
    val order: Int,
    val label: String,
    @DrawableRes val icon: Int = R.drawable.ic_app_icon_white_24dp,
    @ColorRes val color: Int? = null,
    var done: Int = 0,
    val limit: Int = 0,
    val titleInsertion: String,
    val hintInsertion: String,
    val characterLimit: Int = 0,
) : Serializable
