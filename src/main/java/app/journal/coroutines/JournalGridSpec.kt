/*
 * Derives journal grid span counts from the premium flag. Compact layout uses 6 for the primary
 * span and 3 for the others, otherwise 3 and 1.
 */
package app.journal.coroutines

import app.settings.prefs.AppPreferences

/**
 * Define the journal display.
 */
class JournalGridSpec(preferencesController: AppPreferences) {
    /**
     * Read once at construction; a later change to the preference does not affect this instance.
     */
    val isCompact = preferencesController.isPremium()

    val spanDefault = 3

    val spanPrimary = if (isCompact) 6 else 3

    val spanSecondary = if (isCompact) 3 else 1

    val spanTertiary = if (isCompact) 3 else 1

    val spanQuaternary = if (isCompact) 3 else 1
}
