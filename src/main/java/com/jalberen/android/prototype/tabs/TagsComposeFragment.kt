/*
 * Shows a list of tags with Compose inside a view-binding layout, in one of two modes: every tag
 * with a search field, or only the tags the user follows. The fragment is injected in onCreate,
 * inflates the binding in onCreateView, and in onViewCreated picks the mode from the tab models
 * and sets the Compose content. That content collects the ViewModel's tag state and draws an empty
 * view, a loader, or a list. The visibility of the search field is fragment-level snapshot state,
 * while the query lives in the composition. Follow toggles run in a coroutine that calls the
 * ViewModel and then shows a toast.
 */
package com.jalberen.android.prototype.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.trackDetails.tags.TagsViewModel
import com.jalberen.android.prototype.util.ktx.openTag
import com.jalberen.android.prototype.util.ktx.subTabModel
import com.jalberen.android.prototype.util.ktx.tabModel
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.SubTabConfig
import com.jalberen.android.ui.atoms.ItemHeader
import com.jalberen.android.ui.atoms.SearchBar
import com.jalberen.android.ui.components.LoadingView
import com.jalberen.android.ui.components.TagListItem
import com.jalberen.android.ui.layout.EmptyView
import com.jalberen.android.ui.theme.AppTheme
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hosts the tag list for a main tab or a sub tab and routes tag clicks and follow changes.
 */
class TagsComposeFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so code that needs it must check for
     * null first.
     */
    private var binding: ViewComposeBinding? = null
    /**
     * Defaults to false, which means followed-tags mode. It is set once in onViewCreated and read
     * during composition to choose the empty text, the list source, the header and whether
     * filtering applies.
     */
    private var isAllTags: Boolean = false

    /**
     * Must be injected before viewModel is first read, so injection happens in onCreate, ahead of
     * any view callback.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Resolved lazily on first access, which happens in onViewCreated, and scoped to this
     * fragment's ViewModelStore.
     */
    private val viewModel: TagsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[TagsViewModel::class.java]
    }

    /**
     * Held as snapshot state so that toggling it from a click recomposes the header. As a plain
     * property it starts at false on every new fragment instance.
     */
    private var showSearch by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills viewModelFactory; the lazy viewModel would fail if it were read before this line.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container.
        binding = ViewComposeBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes a local non-null copy; if the binding is gone, no content is set.
        val binding = binding ?: return
        // Either tab model being of type ALL_TAGS turns on all-tags mode; a null model counts as
        // no match, so the fragment stays in followed mode.
        if (tabModel?.type == MainTabConfig.Type.ALL_TAGS ||
            subTabModel?.type == SubTabConfig.Type.ALL_TAGS
        ) {
            isAllTags = true
            // The ViewModel gets the flag before the content is composed and starts collecting its
            // state.
            viewModel.isAllTags = true
        }
        binding.root.setContent {
            AppTheme {
                // Collection runs only while the lifecycle is at least STARTED, and each new state
                // recomposes this when block.
                when (val state = viewModel.tagsState.collectAsStateWithLifecycle().value) {
                    TagsViewModel.TagsState.Empty -> {
                        // All-tags mode and followed mode show different empty-state texts.
                        if (isAllTags) {
                            EmptyView(
                                modifier = Modifier.fillMaxSize(),
                                titleRes = R.string.all_tags_empty_heading,
                                subtitleRes = R.string.all_tags_empty_message
                            )
                        } else {
                            EmptyView(
                                modifier = Modifier.fillMaxSize(),
                                titleRes = R.string.library_empty_heading_tags,
                                subtitleRes = R.string.library_empty_message_tags
                            )
                        }
                    }
                    TagsViewModel.TagsState.Loading -> LoadingView()
                    is TagsViewModel.TagsState.Content -> {
                        val scope = rememberCoroutineScope()
                        val searchQuery = remember { mutableStateOf("") }
                        // In all-tags mode the list shows every tag; otherwise it shows only the
                        // followed ones.
                        val library = if (isAllTags) state.tags else state.followed
                        // Keyed on the query and the library, so a change to either rebuilds the
                        // list. In all-tags mode the filter is a case-insensitive substring match:
                        // "ro" keeps "Rock" and "Prog Rock". An empty query keeps every tag. In
                        // followed mode the list is wrapped unfiltered, so both branches expose
                        // .value.
                        val filteredItems = remember(searchQuery.value, library) {
                            if (isAllTags) derivedStateOf {
                                library.filter { it.name.contains(searchQuery.value, ignoreCase = true) }
                            }
                            else mutableStateOf(library)
                        }
                        LazyColumn {
                            item {
                                ItemHeader(
                                    content = {
                                        if (isAllTags) {
                                            // While search is open, the header shows the search
                                            // bar and a close button; otherwise it shows a spacer
                                            // and a search button.
                                            if (showSearch) {
                                                val keyboardController =
                                                    LocalSoftwareKeyboardController.current
                                                val isFocused = remember { mutableStateOf(false) }
                                                val focusRequester = remember { FocusRequester() }
                                                // Runs once each time this branch enters composition
                                                // and moves focus into the search bar unless it
                                                // already has focus.
                                                LaunchedEffect(Unit) {
                                                    if (!isFocused.value) {
                                                        focusRequester.requestFocus()
                                                    }
                                                }
                                                // The weight lets the bar take whatever row width
                                                // the close button leaves.
                                                AnimatedVisibility(
                                                    visible = showSearch,
                                                    modifier = Modifier.weight(1f)
                                                ) {
                                                    SearchBar(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .focusRequester(focusRequester)
                                                            .onFocusChanged {
                                                                // Records focus so the launched effect does not
                                                                // request focus again.
                                                                isFocused.value = it.isFocused
                                                            },
                                                        filter = searchQuery.value,
                                                        onFilterChanged = { query ->
                                                            searchQuery.value = query
                                                        }
                                                    )
                                                }
                                                // Closing search clears the query, so the full list
                                                // returns. It also hides the keyboard, releases
                                                // focus and sets showSearch to false, which removes
                                                // this branch.
                                                TextButton(
                                                    modifier = Modifier.padding(horizontal = 8.dp),
                                                    onClick = {
                                                        searchQuery.value = ""
                                                        keyboardController?.hide()
                                                        focusRequester.freeFocus()
                                                        showSearch = false
                                                    },
                                                    content = {
                                                        Icon(
                                                            painter = painterResource(R.drawable.ic_close_24),
                                                            contentDescription = null
                                                        )
                                                    }
                                                )
                                            } else {
                                                // Pushes the search button to the end of the header
                                                // row.
                                                Spacer(modifier = Modifier.weight(1f))
                                                TextButton(
                                                    modifier = Modifier.padding(horizontal = 8.dp),
                                                    onClick = { showSearch = true },
                                                    content = {
                                                        Icon(
                                                            painter = painterResource(R.drawable.ic_search_24),
                                                            contentDescription = null
                                                        )
                                                    }
                                                )
                                            }
                                        } else {
                                            // Followed mode has no search, only a fixed heading.
                                            Text(text = stringResource(R.string.followed_tags_heading))
                                        }
                                    })
                            }
                            // Each row's follow state is a contains check against state.followed,
                            // so in all-tags mode only the followed tags appear as followed.
                            items(
                                items = filteredItems.value,
                                contentType = { null },
                                itemContent = { item ->
                                    TagListItem(
                                        modifier = Modifier.padding(horizontal = 16.dp),
                                        tag = item,
                                        isFollowed = state.followed.contains(item),
                                        onTagClick = { openTag(item) },
                                        onTagFollowChange = { tag, isFollowing ->
                                            scope.launch {
                                                // The toast below is shown only after this call
                                                // returns inside the coroutine.
                                                viewModel.followTag(tag, isFollowing)
                                                // The message matches the new state: true picks the
                                                // follow notice and false picks the unfollow notice.
                                                val notice = if (isFollowing) {
                                                    R.string.tagged_tracks_notice_follow_success
                                                } else {
                                                    R.string.tagged_tracks_notice_unfollow_success
                                                }
                                                Toast.makeText(requireContext(), notice, Toast.LENGTH_SHORT)
                                                    .show()
                                            }
                                        }
                                    )
                                }
                            )
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The fragment can outlive its view, so the binding is released here; onViewCreated's null
     * check covers the time before a new view is created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
