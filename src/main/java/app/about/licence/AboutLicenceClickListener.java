/*
 * Click handler for one licence row that forwards its stored licence to the holder's listener when
 * tapped.
 */
package app.about.licence;

import android.view.View;

import app.base.ValueConsumer;

import io.garremex.blooming.data.models.about.AboutLicence;

public final class AboutLicenceClickListener implements View.OnClickListener {
    public final LicenceViewHolder holder;
    public final AboutLicence licence;

    public AboutLicenceClickListener(LicenceViewHolder holder, AboutLicence licence) {
        this.holder = holder;
        this.licence = licence;
    }

    @Override
    public final void onClick(View view) {
        // Looked up per click rather than kept, so the holder's listener may change or be null;
        // null means nothing happens.
        ValueConsumer<AboutLicence> listener = this.holder.listener;
        if (listener != null) {
            listener.onItemClick(this.licence);
        }
    }
}
