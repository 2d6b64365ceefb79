package app.di

import android.app.Application
import app.premium.list.PremiumViewModel

/**
 * PremiumViewModel needs only the Application; each run builds a new one.
 */
val NotificationDefinition: s.b.c.m.a.(s.b.c.j.a) -> PremiumViewModel = { PremiumViewModel(a(Application::class, null, null)) }
