package app.di

import android.app.Application
import app.data.repository.JournalRepository
import app.journal.detail.JournalEntryViewModel

/**
 * JournalEntryViewModel takes the Application first, then the JournalRepository, positionally.
 */
val ServiceDefinition: s.b.c.m.a.(s.b.c.j.a) -> JournalEntryViewModel =
	{ JournalEntryViewModel(a(Application::class, null, null), a(JournalRepository::class, null, null)) }
