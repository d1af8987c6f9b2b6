package com.jalberen.android.player.util

/** Log tag of the player package. */
const val TAG = "JalberenPlayer"

/** Log tag named after the object's class. */
fun getTAG(any: Any): String = any::class.java.simpleName.ifEmpty { TAG }
