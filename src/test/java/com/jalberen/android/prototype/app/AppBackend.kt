package com.jalberen.android.prototype.app

import com.jalberen.android.shared.di.SharedModule
import com.jalberen.android.stub.backend.Backend

/**
 * The backend stand-in of a test class's running app: started on a free port before any test's
 * application (the app's base URL is read when its graph is built), and stopped after the class.
 */
object AppBackend {
    lateinit var backend: Backend

    fun start() {
        backend = Backend.start(0)
        System.setProperty(SharedModule.BASE_URL_PROPERTY, backend.baseUrl() + "/")
    }

    fun stop() {
        backend.stop()
        System.clearProperty(SharedModule.BASE_URL_PROPERTY)
    }
}
