/*
 * Wraps a mutable ArrayList of Chip, and equality follows the list's contents.
 */
package io.garremex.blooming.data.models

import java.util.ArrayList

data class ChipList(val list: ArrayList<Chip>)
