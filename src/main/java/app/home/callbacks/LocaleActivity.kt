/*
 * Base activity that applies the stored night-mode preference before the activity is created,
 * falling back to following the system setting when nothing is stored.
 */
package app.home.callbacks

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

abstract class LocaleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val uiMode =
            PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("locale.helper.selected.ui_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        AppCompatDelegate.setDefaultNightMode(uiMode)
        // The default night mode is set before `super.onCreate`, so AppCompat already has it when
        // it sets up this activity.
        super.onCreate(savedInstanceState)
    }
}
