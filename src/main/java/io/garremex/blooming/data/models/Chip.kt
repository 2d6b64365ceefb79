/*
 * Immutable pairing of an integer id with a text label.
 */
package io.garremex.blooming.data.models

data class Chip(val id: Int, val label: String)
