/*
 * Checks how TabConfigTextRules picks a sub tab's label from its SubTabConfig. A non-empty literal
 * label is used as is. An empty one is looked up as a string resource by name, which needs the app
 * context set up first.
 */
package com.jalberen.android.ui.rules

import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.shared.model.SubTabConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class TabConfigTextRulesTest {

    // On a device androidx.startup's provider sets appCtx; Robolectric starts no providers.
    @Before
    fun setAppCtx() = ApplicationProvider.getApplicationContext<android.content.Context>().injectAsAppCtx()

    /**
     * The third constructor argument is the resource name and the fourth is the literal label.
     */
    private fun tab(label: String, labelRef: String?) =
        SubTabConfig(SubTabConfig.Type.BROWSE, null, labelRef, label, null, null, 0)

    @Test
    fun aLiteralLabelWinsOverTheResourceName() {
        // "app_name" is a real resource, yet the literal label still wins.
        assertEquals("Mine", TabConfigTextRules(tab("Mine", "app_name")).getLabelText())
    }

    @Test
    fun anEmptyLabelIsLookedUpByResourceName() {
        // With an empty label, "app_name" resolves to the app's name. With no resource name
        // either, the label stays empty.
        assertEquals("Jalberen", TabConfigTextRules(tab("", "app_name")).getLabelText())
        assertEquals("", TabConfigTextRules(tab("", null)).getLabelText())
    }
}
