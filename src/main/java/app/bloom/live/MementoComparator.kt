/*
 * Orders mementos by their order value, with the smallest value first.
 */
package app.bloom.live

import io.garremex.blooming.data.models.memento.Memento

internal class MementoComparator : Comparator<Memento> {

    override fun compare(o1: Memento, o2: Memento) = compareValues(o1.order, o2.order)

}
