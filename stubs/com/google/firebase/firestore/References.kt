// Stand-in for Firestore (not served): collection and document references of the small replacement
// in stubs/ (see README, "Stand-ins"). Reads and writes complete at once; their Tasks come already done.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executor
import kotlin.random.Random

fun interface EventListener<T> {
    fun onEvent(value: T?, error: Exception?)
}

fun interface ListenerRegistration {
    fun remove()
}

/** Snapshot listeners are called on the main thread, as Firestore does by default. */
private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

/** The documents of one collection, in document-id order. */
open class Query internal constructor(internal val firestore: FirebaseFirestore, internal val collectionPath: String) {

    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        addSnapshotListener(mainThread, listener)

    fun addSnapshotListener(executor: Executor, listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.watch(collectionPath, true, executor) { listener.onEvent(snapshot(), null) }

    private fun snapshot() = QuerySnapshot(firestore.children(collectionPath).map { (id, fields) ->
        QueryDocumentSnapshot(id, fields)
    })
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    val id: String get() = collectionPath.substringAfterLast('/')
    val path: String get() = collectionPath

    fun document(documentPath: String): DocumentReference {
        require(documentPath.isNotEmpty()) { "Invalid document reference: empty path" }
        return DocumentReference(firestore, "$collectionPath/$documentPath")
    }

    /** A new document with a random 20-character id. */
    fun document(): DocumentReference =
        document(String(CharArray(20) { AUTO_ID_CHARS[Random.nextInt(AUTO_ID_CHARS.length)] }))

    private companion object {
        const val AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference = CollectionReference(firestore, "$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, firestore.read(path)))

    /** Replaces the document with the fields of a map or of an object's getters. */
    fun set(data: Any): Task<Void> = done { firestore.write(path) { apply(null, ClassMapper.toFields(data)) } }

    /** With SetOptions.merge(): writes only the given fields, keeping the others. */
    fun set(data: Any, options: SetOptions): Task<Void> = done {
        firestore.write(path) { old -> apply(if (options.merge) old else null, ClassMapper.toFields(data)) }
    }

    fun update(field: String, value: Any?): Task<Void> = update(mapOf(field to value))

    /** Changes fields of an existing document; fails when there is none. */
    fun update(data: Map<String, Any?>): Task<Void> {
        if (firestore.read(path) == null) return Tasks.forException(IllegalStateException("No document to update: $path"))
        return done { firestore.write(path) { old -> apply(old, data.mapValues { ClassMapper.toValue(it.value) }) } }
    }

    fun delete(): Task<Void> = done { firestore.write(path) { null } }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        addSnapshotListener(mainThread, listener)

    fun addSnapshotListener(executor: Executor, listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.watch(path, false, executor) { listener.onEvent(DocumentSnapshot(id, firestore.read(path)), null) }

    private fun done(write: () -> Unit): Task<Void> {
        write()
        return Tasks.forResult(null)
    }

    private fun apply(old: Map<String, Any?>?, fields: Map<String, Any?>): Map<String, Any?> {
        val next = LinkedHashMap(old.orEmpty())
        for ((key, value) in fields) next[key] = if (value is FieldValue) value.applyTo(next[key]) else value
        return next
    }
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}

/** Field changes computed from the stored value. */
abstract class FieldValue internal constructor() {
    internal abstract fun applyTo(old: Any?): Any?

    companion object {
        /** Adds the elements not yet in the stored array. */
        @JvmStatic
        fun arrayUnion(vararg elements: Any?): FieldValue = object : FieldValue() {
            override fun applyTo(old: Any?): Any? {
                val list = ArrayList((old as? List<*>).orEmpty())
                for (element in elements.map { ClassMapper.toValue(it) }) if (element !in list) list.add(element)
                return list
            }
        }

        /** Adds to the stored number (none counts as 0). */
        @JvmStatic
        fun increment(l: Long): FieldValue = object : FieldValue() {
            override fun applyTo(old: Any?): Any? = when (old) {
                is Double -> old + l
                is Long -> old + l
                else -> l
            }
        }
    }
}
