/*
 * Immutable action with an integer id, a label and an optional icon that defaults to null.
 */
package io.garremex.blooming.data.models

data class Action(val id: Int, val label: String, val icon: Int? = null)
