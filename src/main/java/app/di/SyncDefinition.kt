package app.di

import android.app.Application
import app.data.repository.JournalRepository
import app.journal.statistics.JournalStatisticsViewModel

/**
 * Application comes first, then JournalRepository, matching the constructor's positional order.
 */
val SyncDefinition: s.b.c.m.a.(s.b.c.j.a) -> JournalStatisticsViewModel =
	{ JournalStatisticsViewModel(a(Application::class, null, null), a(JournalRepository::class, null, null)) }
