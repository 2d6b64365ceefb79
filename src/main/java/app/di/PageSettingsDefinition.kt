package app.di

import app.storage.clear.WorkScheduler
import j.d0.v

/**
 * Each run creates a new WorkScheduler from a's result for v::class.
 */
val PageSettingsDefinition: s.b.c.m.a.(s.b.c.j.a) -> WorkScheduler = { WorkScheduler(a(v::class, null, null)) }
