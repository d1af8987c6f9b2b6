/*
 * Shows the user's collections on a Compose screen hosted inside a view-binding root, switching
 * between an empty message, a loading indicator and a scrolling list as the view model's state
 * flow changes. A floating button opens a name-input dialog whose confirmation asks the view model
 * to create a collection, and tapping a list item opens that collection. Injection in onCreate
 * must happen before the lazy view model is first read, which happens once the composition starts
 * collecting state. The binding exists only between onCreateView and onDestroyView.
 */
package com.jalberen.android.prototype.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.tabs.CollectionsComposeViewModel.State
import com.jalberen.android.prototype.util.ktx.openCollection
import com.jalberen.android.ui.components.CollectionListItem
import com.jalberen.android.ui.components.LoadingView
import com.jalberen.android.ui.components.TextInputDialog
import com.jalberen.android.ui.layout.EmptyView
import com.jalberen.android.ui.theme.AppTheme
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class CollectionsComposeFragment : Fragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Built on first access from the injected factory, so reading it before onCreate has run the
     * injection fails because viewModelFactory is still unset.
     */
    val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)
            .get(CollectionsComposeViewModel::class.java)
    }

    /**
     * Held as Compose snapshot state, so changing it recomposes the scaffold content and shows or
     * hides the dialog. It is a plain field, so every new fragment instance starts with it set to
     * false.
     */
    private var showCreateDialog by mutableStateOf(false)
    /**
     * Nullable so the view hierarchy can be released in onDestroyView while the fragment itself
     * lives on.
     */
    private var binding: ViewComposeBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills viewModelFactory. It must run before anything touches viewModel.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Tags crash reports with this fragment's class name, so crashes can be traced to this
        // screen.
        FirebaseCrashlytics.getInstance().setCustomKey("view", javaClass.simpleName)
        binding = ViewComposeBinding.inflate(inflater, container, false)
        // The non-null assertion holds because the field was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copies the field into a local non-null value, and skips all setup if the binding has
        // already been cleared.
        val binding = binding ?: return

        binding.root.setContent {
            AppTheme {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    floatingActionButton = {
                        FloatingActionButton(onClick = { showCreateDialog = true }) {
                            Icon(
                                imageVector = Icons.Default.Add,
                                contentDescription = stringResource(R.string.collectioncreate_heading),
                            )
                        }
                    }
                ) { innerPadding ->

                    val state by viewModel.state.collectAsStateWithLifecycle()
                    // There is no else branch, so a state value outside these three cases shows
                    // only the scaffold and the button.
                    when {
                        state == State.Empty -> EmptyView(
                            modifier = Modifier
                                .padding(innerPadding)
                                .fillMaxSize(),
                            titleRes = R.string.library_empty_heading_collection_list,
                            subtitleRes = R.string.library_empty_message_collection_list
                        )

                        state == State.Loading -> LoadingView()
                        state is State.Content -> {
                            // An explicit cast is needed because state is a delegated property,
                            // and Kotlin cannot smart-cast it from the is check.
                            val collections = (state as State.Content).items
                            LazyColumn(Modifier.padding(innerPadding).fillMaxWidth()) {
                                items(collections) { collection ->
                                    CollectionListItem(collection = collection) { openCollection(collection) }
                                }
                            }
                        }
                    }

                    // Composed after the state branches, so the dialog appears over whichever view
                    // the current state shows.
                    if (showCreateDialog) {
                        TextInputDialog(
                            heading = stringResource(R.string.collectioncreate_heading),
                            message = stringResource(R.string.collectioncreate_message),
                            label = stringResource(R.string.collectioncreate_label_name),
                            positiveButton = stringResource(R.string.collectioncreate_button),
                            onPositiveButton = { viewModel.createCollection(name = it) },
                            onDismiss = { showCreateDialog = false }
                        )
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field here makes later view callbacks find no binding, so the guard in
        // onViewCreated returns early.
        binding = null
    }
}
