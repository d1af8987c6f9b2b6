/*
 * Keeps the signed-in user's permissions in step with authRepository.auth and signals each change
 * through permissionsUpdated. The init block attaches the source and adds a permanent observer, so
 * updates arrive even with no outside observer. A change is signalled when the user becomes null
 * or when the new permissions differ by equality. Callers then read contentPermissions or
 * permissionsQueryParam.
 */
package com.jalberen.android.prototype.permissions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.jalberen.android.prototype.auth.AuthRepository
import com.jalberen.android.shared.model.AuthUser
import com.jalberen.android.shared.model.Permissions
import javax.inject.Inject

class PermissionsHelper @Inject constructor(private val authRepository: AuthRepository) {

    private var currentPermissions: Permissions? = null

    private val _permissionsUpdated = MediatorLiveData<Unit>()
    val permissionsUpdated: LiveData<Unit>
        get() = _permissionsUpdated

    /**
     * Joins the values with ", ", e.g. two values "a" and "b" give "a, b"; no permissions, or a
     * null map, gives an empty string.
     */
    val permissionsQueryParam: String
        get() = currentPermissions?.contentRequestParam?.values?.joinToString().orEmpty()

    val contentPermissions: Permissions?
        get() = currentPermissions

    init {
        setupReactingToPermissionRefresh()
    }

    suspend fun refreshPermissions(): String? {
        return authRepository.refreshPermissions()
    }

    private fun setupReactingToPermissionRefresh() {
        // MediatorLiveData only observes this source while permissionsUpdated has an active
        // observer: one of its own keeps the permissions following the user.
        _permissionsUpdated.addSource(authRepository.auth, ::onAuthUserRefreshed)
        _permissionsUpdated.observeForever { }
    }

    private fun onAuthUserRefreshed(user: AuthUser?) {
        if (user == null) {
            currentPermissions = null
            _permissionsUpdated.value = Unit
            return
        }

        if (currentPermissions == user.permissions) return

        currentPermissions = user.permissions
        _permissionsUpdated.value = Unit
    }
}
