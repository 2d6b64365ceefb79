/*
 * Click handler for one credit row that, when tapped, hands its stored credit to the holder's
 * current listener.
 */
package app.about.credit;

import android.view.View;

import app.base.ValueConsumer;

import io.garremex.blooming.data.models.about.AboutCredit;

public final class AboutCreditClickListener implements View.OnClickListener {
    public final CreditViewHolder holder;
    public final AboutCredit credit;

    public AboutCreditClickListener(CreditViewHolder holder, AboutCredit credit) {
        this.holder = holder;
        this.credit = credit;
    }

    @Override
    public final void onClick(View view) {
        // Read on each click, so a listener set on the holder later still applies; with none set
        // the click is ignored.
        ValueConsumer<AboutCredit> listener = this.holder.listener;
        if (listener != null) {
            listener.onItemClick(this.credit);
        }
    }
}
