/*
 * Picks a tab's label: literal text first, else the string resource named by label_ref, else
 * empty.
 */
package com.jalberen.android.ui.rules

import com.jalberen.android.shared.model.TabConfig
import com.jalberen.android.shared.util.getStringResourceId
import splitties.init.appCtx

class TabConfigTextRules(val tab: TabConfig) {
  fun getLabelText(): String {
    return if (tab.label.isNotEmpty()) {
      tab.label
    } else if (!tab.label_ref.isNullOrEmpty()) {
      // Looks up the resource id by name through the app context.
      val id = appCtx.getStringResourceId(tab.label_ref!!)
      appCtx.resources.getString(id)
    } else {
      ""
    }
  }
}
