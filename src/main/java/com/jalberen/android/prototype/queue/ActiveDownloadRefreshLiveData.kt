package com.jalberen.android.prototype.queue

import androidx.lifecycle.MutableLiveData

/**
 * Tells the download lists to load again: fullRefresh() after downloads changed behind their back
 * (DataWipingWorker cleared them). Callable from any thread.
 */
class ActiveDownloadRefreshLiveData : MutableLiveData<Unit>() {

    fun fullRefresh() = postValue(Unit)
}
