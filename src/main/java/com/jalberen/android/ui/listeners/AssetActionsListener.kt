package com.jalberen.android.ui.listeners

import com.jalberen.android.ui.model.AssetUIModel

interface AssetActionsListener {
    fun onClickAsset(data: AssetUIModel)
    fun onClickMore(data: AssetUIModel)
}
