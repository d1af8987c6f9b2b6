// Stand-in for Firestore's Kotlin extensions (not served), part of the small replacement in stubs/
// (see README, "Stand-ins").
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.ktx.Firebase
import java.util.concurrent.Executor
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()

inline fun <reified T> DocumentSnapshot.toObject(): T? = toObject(T::class.java)

inline fun <reified T> QueryDocumentSnapshot.toObject(): T = toObject(T::class.java)

/** Snapshots are sent on the writer's thread; a slow collector gets the latest one. */
private val direct = Executor { it.run() }

fun Query.snapshots(): Flow<QuerySnapshot> = callbackFlow {
    val registration = addSnapshotListener(direct) { snapshot, _ -> snapshot?.let { trySend(it) } }
    awaitClose { registration.remove() }
}.buffer(Channel.CONFLATED)

fun DocumentReference.snapshots(): Flow<DocumentSnapshot> = callbackFlow {
    val registration = addSnapshotListener(direct) { snapshot, _ -> snapshot?.let { trySend(it) } }
    awaitClose { registration.remove() }
}.buffer(Channel.CONFLATED)
