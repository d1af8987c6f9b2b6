package com.jalberen.android.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import splitties.init.appCtx
import splitties.init.injectAsAppCtx

private var appCtxInitialized = false

@Composable
fun AppCtxProvider() {
    if (appCtxInitialized) return

    // Reading appCtx can throw when it is unset, and runCatching keeps that from escaping
    // composition.
    val ctxResult = runCatching { appCtx }

    // fall back to the composition's context when appCtx is unavailable
    if (ctxResult.isFailure) {
        LocalContext.current.injectAsAppCtx()
        appCtxInitialized = true
    }
}
