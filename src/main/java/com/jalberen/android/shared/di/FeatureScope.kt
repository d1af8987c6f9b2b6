package com.jalberen.android.shared.di

import javax.inject.Scope

/** One instance per feature component (AuthComponent), which depends on SharedComponent. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FeatureScope
