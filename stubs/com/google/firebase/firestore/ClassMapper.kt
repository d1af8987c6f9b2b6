// Stand-in for Firestore (not served): how the small replacement in stubs/ (see README, "Stand-ins")
// turns objects into document fields and back, as Firestore does: getters give the fields, setters
// or else the fields of the class take them back, @PropertyName renames, no-arg constructor.
package com.google.firebase.firestore

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Date

internal object ClassMapper {

    /** A document's fields: a map as it is, another object through its getters. */
    @Suppress("UNCHECKED_CAST")
    fun toFields(data: Any): Map<String, Any?> =
        toValue(data) as? Map<String, Any?> ?: throw IllegalArgumentException("Not a document: $data")

    /** A value in Firestore's types: null, String, Boolean, Long, Double, Date, List, Map. */
    fun toValue(value: Any?): Any? = when (value) {
        // Arrays are turned into lists here, whereas Firestore's own mapper throws on an array and
        // asks for a list instead.
        null, is String, is Boolean, is Long, is Double, is Date, is FieldValue -> value
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Float -> value.toDouble()
        is Enum<*> -> value.name
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { (k, v) -> k as String to toValue(v) }
        is Iterable<*> -> value.mapTo(ArrayList()) { toValue(it) }
        is Array<*> -> value.mapTo(ArrayList()) { toValue(it) }
        else -> value.javaClass.methods.filter { isGetter(it) }
            .associateTo(LinkedHashMap()) { nameOf(it, if (it.name.startsWith("is")) 2 else 3) to toValue(it.invoke(value)) }
    }

    fun <T> toObject(fields: Map<String, Any?>, valueType: Class<T>): T {
        val instance = valueType.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val setters = HashMap<String, Method>()
        val declaredFields = HashMap<String, Field>()
        var type: Class<*>? = valueType
        while (type != null && type != Any::class.java) {
            for (method in type.declaredMethods) {
                if (method.parameterCount == 1 && method.name.length > 3 && method.name.startsWith("set") && isPlain(method.modifiers, method.isSynthetic)) {
                    setters.putIfAbsent(nameOf(method, 3), method.apply { isAccessible = true })
                }
            }
            for (field in type.declaredFields) {
                if (isPlain(field.modifiers, field.isSynthetic)) {
                    declaredFields.putIfAbsent(field.getAnnotation(PropertyName::class.java)?.value ?: field.name, field.apply { isAccessible = true })
                }
            }
            type = type.superclass
        }
        for ((name, value) in fields) {
            val setter = setters[name]
            if (setter != null) {
                setter.invoke(instance, convert(value, setter.parameterTypes[0], setter.genericParameterTypes[0]))
            } else {
                // A stored name with neither a setter nor a field is dropped silently here,
                // whereas Firestore logs a warning for it unless the class carries
                // @IgnoreExtraProperties.
                declaredFields[name]?.let { it.set(instance, convert(value, it.type, it.genericType)) }
            }
        }
        return instance
    }

    /**
     * Only public getters feed a document here, whereas Firestore's mapper also writes public
     * fields that have no getter.
     */
    private fun isGetter(method: Method) = method.parameterCount == 0 && isPlain(method.modifiers, method.isSynthetic) &&
        method.declaringClass != Any::class.java && method.returnType != Void.TYPE &&
        ((method.name.length > 3 && method.name.startsWith("get")) ||
            (method.name.length > 2 && method.name.startsWith("is") && method.returnType == Boolean::class.javaPrimitiveType))

    private fun isPlain(modifiers: Int, synthetic: Boolean) = !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !synthetic

    private fun nameOf(method: Method, prefix: Int) =
        method.getAnnotation(PropertyName::class.java)?.value ?: method.name.substring(prefix).replaceFirstChar { it.lowercaseChar() }

    private fun convert(value: Any?, type: Class<*>, genericType: Type): Any? = when {
        value == null -> if (type.isPrimitive) throw IllegalArgumentException("null for a $type property") else null
        type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> (value as Number).toLong()
        // A number outside the int range is cut down silently here, whereas Firestore throws on a
        // value outside the 32-bit range.
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as Number).toInt()
        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as Number).toDouble()
        type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (value as Number).toFloat()
        type == Boolean::class.javaPrimitiveType -> value as Boolean
        type.isEnum -> type.enumConstants.first { (it as Enum<*>).name == value }
        value is List<*> && type.isAssignableFrom(List::class.java) -> {
            val elementType = (genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
            if (elementType is Class<*>) value.map { convert(it, elementType, elementType) } else value
        }
        type.isInstance(value) -> value
        value is Map<*, *> -> @Suppress("UNCHECKED_CAST") toObject(value as Map<String, Any?>, type)
        else -> throw IllegalArgumentException("Cannot read $value as $type")
    }
}
