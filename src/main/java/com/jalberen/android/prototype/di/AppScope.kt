package com.jalberen.android.prototype.di

import javax.inject.Scope

/** One instance per app graph (AppComponent), which depends on the auth feature graph. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
