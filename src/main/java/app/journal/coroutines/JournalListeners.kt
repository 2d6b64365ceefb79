package app.journal.coroutines

/**
 * The names the journal list's adapters and holders give the listener interfaces.
 */
typealias OnJournalEntryListener = JournalEntryCompleteListener
typealias OnJournalRecyclerImageListener = JournalImagesListener
typealias OnImageClickListener = JournalIndexListener
