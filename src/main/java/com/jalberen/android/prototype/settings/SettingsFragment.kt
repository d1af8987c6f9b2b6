/*
 * Builds the settings screen: it fills the inflated view binding, styles the rows with layered
 * ripple and stroke drawables, and wires each row to an intent, a navigation call or a view model
 * request. Three activity-scoped view models drive the dynamic parts: auth state sets the email
 * label, purchase info sets the subscription and expiry rows, and profile variables fill a Compose
 * list. Picking a variable posts it to variableState, which a second ComposeView watches to open a
 * modal bottom sheet and send the chosen values back to the view model. All view work happens in
 * onViewCreated, and callbacks that may run after the view is gone check binding for null first.
 */
package com.jalberen.android.prototype.settings

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.jalberen.android.prototype.BuildConfig
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.auth.AuthViewModel
import com.jalberen.android.prototype.auth.AuthViewModelFactory
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.databinding.FragmentSettingsBinding
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.purchases.PurchaseViewModel
import com.jalberen.android.prototype.purchases.PurchaseViewModelFactory
import com.jalberen.android.prototype.purchases.getPurchasedEntitlementExpiry
import com.jalberen.android.prototype.settings.compose.ProfileVariableSheet
import com.jalberen.android.prototype.settings.compose.ProfileVariablesComposable
import com.jalberen.android.prototype.settings.compose.SettingsItem
import com.jalberen.android.prototype.subscription.PaywallActivity
import com.jalberen.android.prototype.util.StateDrawable
import com.jalberen.android.shared.helper.ConfigResources
import com.jalberen.android.shared.model.ProfileVariable
import com.jalberen.android.shared.model.Setting
import com.jalberen.android.shared.util.StrokeDrawable
import com.jalberen.android.shared.util.Util
import com.jalberen.android.ui.rules.PaywallRules
import com.jalberen.android.ui.rules.PurchaseRules
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.theme.AppTheme
import com.revenuecat.purchases.CustomerInfo

import javax.inject.Inject

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import splitties.init.appCtx
import splitties.resources.color

/**
 * Dependencies come from the app component in onCreate, so every injected field is set before any
 * view is built.
 */
class SettingsFragment : Fragment() {

    /**
     * Holds a binding only between onCreateView and onDestroyView; helpers that can run late read
     * it with a null check and do nothing once it is cleared.
     */
    private var binding: FragmentSettingsBinding? = null

    /**
     * Factory for ProfileVariablesViewModel, the only model obtained through the generic provider
     * factory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var viewModelFactoryAuth: AuthViewModelFactory

    @Inject
    lateinit var purchaseViewModelFactory: PurchaseViewModelFactory

    /**
     * Passed to the connection status view, which observes it for as long as the view lifecycle
     * lasts.
     */
    @Inject
    lateinit var connectivityLD: ConnectivityLiveData

    /**
     * Scoped to the activity, so the same instance survives view recreation and is shared with
     * other users of that activity and factory.
     */
    lateinit var profileVariablesViewModel: ProfileVariablesViewModel

    private lateinit var purchaseViewModel: PurchaseViewModel
    private lateinit var authViewModel: AuthViewModel

    /**
     * Both separator values are replaced from resources in onViewCreated before any drawable reads
     * them; buttonBackground and the stroke drawables use whatever values these fields hold when
     * they are called.
     */
    private var separatorPaddingSide = 40f
    private var separatorAlpha: Int = 0xFF
    /**
     * Shown in place of a missing email or a missing or unknown expiry date.
     */
    private val VALUE_NONE = "-"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, which reads the lateinit factories and connectivityLD.
        App.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        // Safe to assert here because the field was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lambda parameter shadows the field, so `binding` inside this block and inside the
        // Compose lambdas below is the non-null local captured here.
        binding?.let { binding ->
            purchaseViewModel = ViewModelProvider(
                requireActivity(),
                purchaseViewModelFactory
            ).get(PurchaseViewModel::class.java)

            authViewModel = ViewModelProvider(
                requireActivity(),
                viewModelFactoryAuth
            ).get(AuthViewModel::class.java)

            profileVariablesViewModel = ViewModelProvider(
                requireActivity(), viewModelFactory
            )[ProfileVariablesViewModel::class.java]

            val densityMultiplier = resources.displayMetrics.density
            val backgroundColor = appCtx.color(R.color.background1)
            val strokeColor = appCtx.color(R.color.accent1)
            val labelColor = appCtx.color(R.color.label0)
            // Same RGB as the label color with an alpha of 70 out of 255, so ripples tint with the
            // text color but stay translucent.
            val rippleColor = Color.argb(
                70, Color.red(labelColor),
                Color.green(labelColor),
                Color.blue(labelColor)
            )
            // Read before any StrokeDrawable or buttonBackground call, which bake these values
            // into the drawables they build.
            separatorPaddingSide = resources.getDimension(R.dimen.settings_li_separator_padding_sides)
            separatorAlpha = resources.getInteger(R.integer.settings_li_separator_alpha)

            this.requireView().background =
                ColorDrawable(appCtx.color(R.color.background0))

            val rules = PaywallRules()

            // The status view is given the activity window and told to keep drawing its background
            // while it fades.
            binding!!.connectionStatus.window = requireActivity().window
            binding!!.connectionStatus.drawBackgroundWhenFading = true

            //  top bar
            Util.applyStrokedBackground(
                binding!!.topBar,
                appCtx.color(R.color.settings_top_bar_background_color),
                true,
                false,
                0f,
                resources.getInteger(R.integer.top_bar_stroke_alpha)
            )

            //  top bar, background color, border color
            val topBarBackgroundColor = Color.argb(70, Color.red(backgroundColor),
                Color.green(backgroundColor), Color.blue(backgroundColor))

            //  top bar, back arrow
            binding!!.backArrow.setColorFilter(
                appCtx.color(R.color.settings_top_bar_action_tint)
            )
            // Layers are drawn in array order, so the translucent fill sits under the
            // pressed-state drawable.
            binding!!.backArrow.background = LayerDrawable(
                arrayOf(
                    ColorDrawable(topBarBackgroundColor),
                    StateDrawable.getDrawable(Color.WHITE, rippleColor, true)
                )
            )
            //  back arrow only when requested through the arguments
            binding!!.backArrow.visibility = if (arguments?.getBoolean("showBackArrow") == true)
                View.VISIBLE else View.GONE

            //  subscription info
            binding!!.subStatus.background = StrokeDrawable().apply {
                // Only the last stroke width is nonzero, set to the density truncated to an int; a
                // density of 2.75 gives a 2 px line.
                setStrokeWidths(0, 0, 0, densityMultiplier.toInt())
                setStrokeColor(strokeColor)
                setPadding(separatorPaddingSide.toInt(), 0, separatorPaddingSide.toInt(), 0)
                alpha = separatorAlpha
            }
            binding!!.expiryStatus.background = StrokeDrawable().apply {
                setStrokeWidths(0, 0, 0, densityMultiplier.toInt())
                setStrokeColor(strokeColor)
                setPadding(separatorPaddingSide.toInt(), 0, separatorPaddingSide.toInt(), 0)
                alpha = separatorAlpha
            }

            //  upgrade
            if (rules.isPaywallOptional()) {
                binding!!.upgrade.visibility = View.VISIBLE
                binding!!.upgrade.background = buttonBackground(rippleColor, densityMultiplier, strokeColor)
                binding!!.upgrade.setOnClickListener {
                    startActivity(
                        Intent(
                            requireContext(),
                            PaywallActivity::class.java
                        )
                    )
                }
            }

            //  refresh auth permissions
            binding!!.refreshAuthPermissions.background =
                buttonBackground(rippleColor, densityMultiplier, strokeColor)
            binding!!.refreshAuthPermissions.setOnClickListener {
                // The request goes to the shared AuthViewModel; this fragment only reacts to it
                // through authState.
                authViewModel.requestRefreshPermissions()
            }

            //  manage sub
            binding!!.manageSubscription.background =
                buttonBackground(rippleColor, densityMultiplier, strokeColor)
            binding!!.manageSubscription.setOnClickListener {
                // The store subscription page is opened with this app's package name appended as
                // the `package` query parameter.
                val manageSubscriptionsPath = "https://play.google.com/store/account/subscriptions"
                val uri =
                    Uri.parse(manageSubscriptionsPath)
                        .buildUpon()
                        .appendQueryParameter("package", requireContext().packageName)
                        .build()
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }

            // Content is set even though the view starts GONE, so making it visible later shows
            // the item without any further setup.
            binding!!.upgradeSubscription.apply {
                visibility = View.GONE
                setContent {
                    AppTheme {
                        SettingsItem(R.string.settings_label_subscription_upgrade, onClick = {
                            findNavController().navigate(NavRoute.UpgradePaywall.name)
                        })
                    }
                }
            }

            //  top bar, back
            binding!!.backArrow.setOnClickListener {
                // Pops this screen off the navigation back stack rather than finishing the
                // activity.
                findNavController().popBackStack()
            }

            //  terms of service
            binding!!.termsOfService.background = buttonBackground(rippleColor, densityMultiplier, strokeColor)
            binding!!.termsOfService.setOnClickListener {
                val termsOfService = Uri.parse("https://www.provider.example/t-cs/terms-conditions")
                val intent = Intent(Intent.ACTION_VIEW, termsOfService)
                startActivity(intent)
            }

            // Each setting's value is parsed as a URI and opened with ACTION_VIEW; the background
            // lambda builds a separate drawable for each item.
            binding!!.settings.adapter = SettingsAdapter(ConfigResources.settingsConfigs,
                background = { buttonBackground(rippleColor, densityMultiplier, strokeColor) },
                onItemClicked = { setting: Setting -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(setting.value))) }
            )

            //  log out
            binding!!.logOut.background =
                LayerDrawable(arrayOf(StateDrawable.getDrawable(Color.WHITE, rippleColor)))
            binding!!.logOut.setOnClickListener {
                authViewModel.requestSignOut()
            }

            //  top bar, if top is main app fragment, back invisible
            findNavController().let { nc ->
                nc.currentDestination?.let { source ->
                    nc.graph.let { graph ->
                        if (graph.startDestinationId == source.id) {
                            binding!!.backArrow.visibility = View.GONE
                        }
                    }
                }
            }

            initInfoLabel()
            // A resource flag can hide the button, its label and its value together.
            if (!resources.getBoolean(R.bool.settings_show_refresh_auth_permissions)) {
                binding!!.refreshAuthPermissions.visibility = View.GONE
                binding!!.refreshAuthPermissionsLabel.visibility = View.GONE
                binding!!.refreshAuthPermissionsValue.visibility = View.GONE
            }

            // A null auth state or a null email both show VALUE_NONE.
            authViewModel.authState.observe(viewLifecycleOwner) { authState ->
                initEmailLabel(authState?.email ?: VALUE_NONE)
            }
            binding!!.apply {
                for (item in arrayOf(
                    subStatus, subscriptionLabel, subscriptionValue,
                    expiryStatus, expiryLabel, expiryValue,
                    manageSubscription, manageSubLabel, manageSubDecor
                )) {
                    // Every subscription row, including the manage button and its decoration,
                    // follows one paywall flag, and purchase info is only collected under the same
                    // flag below.
                    item.visibility = if (rules.isPaywallEnabled()) View.VISIBLE else View.GONE
                }
            }
            if (rules.isPaywallEnabled()) {
                // The view's lifecycleScope stops the collection with the view, and a recreated
                // view starts its own. initSubscriptionFields returns early once binding is null.
                // collectLatest drops an unfinished update when newer info arrives, and null info
                // is never passed on.
                viewLifecycleOwner.lifecycleScope.launch {
                    purchaseViewModel.info
                        .filterNotNull()
                        .collectLatest { info ->
                            initSubscriptionFields(info)
                        }
                }
            }
            // Observation is tied to the view lifecycle, so it stops when the view is destroyed.
            binding!!.connectionStatus.observe(requireActivity(), viewLifecycleOwner, connectivityLD)

            // One drawable object is given to all three image views.
            val arrowIcon: Drawable? = ContextCompat.getDrawable(App.get().drawableContext, R.drawable.ic_right_arrow)
            binding!!.upgradeArrow.setImageDrawable(arrowIcon)
            binding!!.manageSubDecor.setImageDrawable(arrowIcon)
            binding!!.termsOfServiceDecor.setImageDrawable(arrowIcon)

            binding!!.profileVariables.setContent {
                AppTheme {
                    ProfileVariablesComposable(
                        profileVariablesViewModel,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Showing the sheet's ComposeView first lets it take the screen before the
                        // sheet animates in.
                        binding.composeView.visibility = View.VISIBLE
                        // The timestamp makes each pick a new value even for the same variable, so
                        // the sheet's remember and LaunchedEffect keys change and it reopens with
                        // a fresh selection; postValue delivers the pair on the main thread.
                        variableState.postValue(Pair(System.currentTimeMillis(), it))
                    }
                }
            }

            binding!!.composeView.setContent {
                AppTheme {
                    // Each confirmed state change also sets the host view's visibility: a move to
                    // Hidden makes it GONE, any other state VISIBLE.
                    val sheetState = rememberModalBottomSheetState(
                        initialValue = ModalBottomSheetValue.Hidden,
                        confirmValueChange = {
                            binding.composeView.visibility = if (it == ModalBottomSheetValue.Hidden) View.GONE else View.VISIBLE
                            true
                        }
                    )
                    val coroutineScope = rememberCoroutineScope()
                    val variableWithContent = variableState.observeAsState()
                    // Nothing is drawn until a variable has been posted, so the sheet layout only
                    // appears after the first pick.
                    val profileVariable = variableWithContent.value?.second ?: return@AppTheme
                    val closeSheet = { coroutineScope.launch { sheetState.hide() } }
                    val openSheet = { coroutineScope.launch { sheetState.show() } }
                    // Keyed by the posted variable, so each opened sheet starts from the selection
                    // of the variable it shows.
                    val selectedValues = remember(variableWithContent.value) {
                        // A single-select variable with no selected value starts from an empty
                        // list because listOfNotNull drops the null.
                        if (profileVariable.selectMultiple) mutableStateOf(profileVariable.selectedValues)
                        else mutableStateOf(listOfNotNull(profileVariable.selectedValue))
                    }
                    ModalBottomSheetLayout(
                        sheetState = sheetState,
                        sheetBackgroundColor = MaterialTheme.colors.background,
                        modifier = Modifier.fillMaxSize(),
                        sheetShape = AppStyle.shapes.bottomSheet,
                        sheetContent = {
                            Box(modifier = Modifier.height(1.dp))
                            if (variableWithContent.value != null) {
                                // Keyed by the posted pair, so every new pick, including a repeat
                                // of the same variable, opens the sheet again.
                                LaunchedEffect(variableWithContent.value) { openSheet() }
                                ProfileVariableSheet(
                                    variableWithContent.value!!.second,
                                    selectedValues.value,
                                    onClose = { closeSheet() },
                                    onSubmit = {
                                        profileVariablesViewModel.selectProfileValues(
                                            variableWithContent.value!!.second,
                                            it
                                        )
                                        closeSheet()
                                    },
                                    onChanged = {
                                        selectedValues.value =
                                            if (profileVariable.selectMultiple) {
                                                // Multi-select toggles the tapped value: with [a, b]
                                                // selected, tapping b leaves [a] and tapping c gives
                                                // [a, b, c]; single-select replaces the list with
                                                // just the tapped value.
                                                if (selectedValues.value.contains(it)) {
                                                    selectedValues.value.minus(it)
                                                } else {
                                                    selectedValues.value.plus(it)
                                                }
                                            } else listOf(it)
                                    }
                                )
                            }
                        },
                    ) { }
                }
            }
        }
    }

    /**
     * Builds a new two-layer drawable on each call, with the pressed-state layer under a stroke
     * that takes its padding and alpha from the separator fields as they stand at that moment.
     */
    private fun buttonBackground(
        rippleColor: Int,
        densityMultiplier: Float,
        strokeColor: Int
    ) = LayerDrawable(
        arrayOf(
            StateDrawable.getDrawable(Color.WHITE, rippleColor),
            StrokeDrawable().apply {
                setStrokeWidths(0, 0, 0, densityMultiplier.toInt())
                setStrokeColor(strokeColor)
                setPadding(separatorPaddingSide.toInt(), 0, separatorPaddingSide.toInt(), 0)
                alpha = separatorAlpha
            }
        )
    )

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field makes late callbacks such as initSubscriptionFields return without
        // touching views that no longer exist.
        binding = null
    }

    /**
     * Lives on the fragment, not the view, so the last pick survives view recreation; the first
     * value of each pair is the time it was posted, in milliseconds.
     */
    val variableState = MutableLiveData<Pair<Long, ProfileVariable>>()

    private fun initEmailLabel(email: String) {
        binding?.emailLabel?.text = email
    }

    private fun initInfoLabel() {
        // Shows the build's version name followed by its version code in parentheses.
        binding?.info?.text = "Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")"
    }

    internal fun initSubscriptionFields(info: CustomerInfo) {
        // The purchase flow is collected only while the view lives, but this also guards calls
        // made after the binding is cleared.
        binding ?: return
        val rules = PurchaseRules(info)

        // Without an active entitlement, the subscription row shows the "none" string and the
        // expiry shows VALUE_NONE.
        if (!rules.hasActiveEntitlements()) {
            binding!!.subscriptionValue.setText(R.string.settings_subscription_none)
            binding!!.expiryValue.text = VALUE_NONE
        } else if (rules.hasActiveEntitlements()) {
            binding!!.subscriptionValue.text = getString(R.string.settings_subscription_member)
            val expiry = info.getPurchasedEntitlementExpiry()
            // A zero or negative expiry counts as no date and shows VALUE_NONE; any positive value
            // is read as epoch milliseconds and shown as a numeric date with the year, in the
            // device's locale format.
            if (expiry <= 0) {
                binding!!.expiryValue.text = VALUE_NONE
            } else {
                binding!!.expiryValue.text = DateUtils.formatDateTime(context, expiry,
                    DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_SHOW_YEAR)
            }
        } else {
            binding!!.subscriptionValue.setText(R.string.settings_subscription_notinitialized)
            binding!!.expiryValue.text = VALUE_NONE
        }
    }

}
