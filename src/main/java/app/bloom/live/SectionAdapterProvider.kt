/*
 * Creates the nested memento adapter using the section holder's click listener.
 */
package app.bloom.live

internal class SectionAdapterProvider(private val holder: MementoSectionHolder) : () -> MementoListAdapter {

    override fun invoke(): MementoListAdapter {
        return MementoListAdapter(holder.itemClickListener)
    }

}
