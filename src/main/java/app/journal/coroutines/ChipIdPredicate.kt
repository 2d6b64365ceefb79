/*
 * Tests whether an integer id equals the wrapped chip's id, for use as a predicate.
 */
package app.journal.coroutines

import io.garremex.blooming.data.models.Chip

class ChipIdPredicate(private val chip: Chip) : (Int) -> Boolean {
    override fun invoke(id: Int) = id == chip.id
}
