package com.jalberen.android.domain

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The signed-in user's id for the data sources; AuthRepository sets it, empty while signed out.
 */
@Singleton
class UserProvider @Inject constructor() {
    var userId: String = ""

    fun isInit(): Boolean = userId.isNotEmpty()
}
