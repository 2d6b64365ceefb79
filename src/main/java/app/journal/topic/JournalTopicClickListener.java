/*
 * Click handler for one journal topic row that hands its topic to the holder's click listener.
 */
package app.journal.topic;

import android.view.View;

import app.base.ValueConsumer;

import io.garremex.blooming.data.models.journal.JournalTopic;

public final class JournalTopicClickListener implements View.OnClickListener {
    public final JournalTopicViewHolder holder;
    public final JournalTopic topic;

    public JournalTopicClickListener(JournalTopicViewHolder holder, JournalTopic topic) {
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public final void onClick(View view) {
        // Looked up on each click; a null listener makes the click a no-op.
        ValueConsumer<JournalTopic> listener = this.holder.getClickListener();
        if (listener != null) {
            listener.accept(this.topic);
        }
    }
}
