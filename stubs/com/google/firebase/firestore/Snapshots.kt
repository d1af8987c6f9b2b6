// Stand-in for Firestore (not served): document and query snapshots of the small replacement in
// stubs/ (see README, "Stand-ins"), read back into objects by ClassMapper (@PropertyName names).
package com.google.firebase.firestore

/** A document as read; exists() is false when there is no such document. */
open class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any?>?) {

    val data: Map<String, Any?>? get() = fields

    fun exists(): Boolean = fields != null

    operator fun get(field: String): Any? = fields?.get(field)

    open fun <T> toObject(valueType: Class<T>): T? = fields?.let { ClassMapper.toObject(it, valueType) }
}

/** A document of a query result: it always exists. */
class QueryDocumentSnapshot internal constructor(id: String, fields: Map<String, Any?>) : DocumentSnapshot(id, fields) {
    override fun <T> toObject(valueType: Class<T>): T = ClassMapper.toObject(data!!, valueType)
}

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    val isEmpty: Boolean get() = documents.isEmpty()

    fun size(): Int = documents.size

    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}
