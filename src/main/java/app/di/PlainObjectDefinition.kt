package app.di

import app.settings2.UrlOpener

/**
 * UrlOpener takes no arguments, so each run returns a fresh one.
 */
val PlainObjectDefinition: s.b.c.m.a.(s.b.c.j.a) -> UrlOpener = { UrlOpener() }
