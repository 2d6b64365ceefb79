/*
 * Wraps a read-only list of Action values in one immutable object.
 */
package io.garremex.blooming.data.models

data class ActionList(val list: List<Action>)
