package com.jalberen.android.prototype.playerActivity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the player activity and its fragments: the status bar colour the fragments ask for
 * and the activity's connection bar draws.
 */
class CoordinatingViewModel : ViewModel() {
    val statusBarColorLD = MutableLiveData<Int>()
}
