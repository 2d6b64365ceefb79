/*
 * Click handler that passes its bound Action to the holder's click listener, which it fetches at
 * click time.
 */
package app.bloom.list;

import android.view.View;

import app.base.ValueConsumer;

import io.garremex.blooming.data.models.Action;

public final class ActionClickListener implements View.OnClickListener {
    public final ActionViewHolder holder;
    public final Action action;

    public ActionClickListener(ActionViewHolder holder, Action action) {
        this.holder = holder;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // A null listener makes the click a no-op; the action sent is the one captured when this
        // handler was built.
        ValueConsumer<Action> listener = this.holder.getClickListener();
        if (listener != null) {
            listener.accept(this.action);
        }
    }
}
