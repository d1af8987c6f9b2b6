package com.jalberen.android.data.model

/**
 * A Firestore document's shape, mapped to its domain model.
 */
interface FirestoreEntity<T> {
    fun map(): T
}
