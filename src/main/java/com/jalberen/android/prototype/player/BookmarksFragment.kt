/*
 * Shows the player's bookmarks in a rounded bottom sheet and sends the chosen one back as a
 * fragment result. Dependencies are injected in onCreate, the view model is shared with the host
 * activity, and a Compose tree is set into the inflated view once it exists. Picking a bookmark
 * posts its position under REQUEST_KEY and closes the sheet.
 */
package com.jalberen.android.prototype.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.util.RoundedBottomSheetDialogFragment
import com.jalberen.android.ui.components.BookmarkListItem
import com.jalberen.android.ui.layout.EmptyView
import com.jalberen.android.ui.layout.SheetContent
import com.jalberen.android.ui.theme.AppTheme
import javax.inject.Inject

class BookmarksFragment : RoundedBottomSheetDialogFragment(true) {
  @Inject
  lateinit var viewModelFactory: PlayerViewModelFactory
  /**
   * Scoped to the activity, so the sheet reads the same player state as the host screen. Its first
   * use needs viewModelFactory, which onCreate injects.
   */
  private val viewModel: PlayerViewModel by lazy {
    ViewModelProvider(requireActivity(), viewModelFactory)[PlayerViewModel::class.java]
  }

  /**
   * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no view reference
   * after teardown.
   */
  private var binding: ViewComposeBinding? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    App.component.inject(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View = ViewComposeBinding.inflate(inflater, container, false).also { binding = it }.root

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding?.root?.setContent {
      AppTheme {
        SheetContent(
          title = stringResource(R.string.ebook_navigation_section_bookmarks),
          onClose = ::dismiss,
          backgroundColor = Color.Transparent
        ) {
          // A null state or bookmark list becomes an empty list, which shows the empty view.
          // Sorting by timestamp lists older bookmarks first.
          val bookmarks =
            viewModel.state?.bookmarks.orEmpty().sortedBy { it.timestamp }
          if (bookmarks.isEmpty()) {
            EmptyView(
              modifier = Modifier.fillMaxWidth(),
              titleRes = R.string.ebook_no_bookmarks_title,
              subtitleRes = R.string.ebook_no_bookmarks_subtitle
            )
          } else {
            LazyColumn(
              Modifier.fillMaxWidth(),
              contentPadding = PaddingValues(bottom = 48.dp)
            ) {
              items(bookmarks) {
                // The result is progress times 1000 as a Long under RESULT_POSITION, e.g. progress
                // 12 gives 12000; the sheet then dismisses itself.
                BookmarkListItem(bookmark = it, onClick = {
                  setFragmentResult(REQUEST_KEY, bundleOf(RESULT_POSITION to it.progress * 1000L))
                  dismiss()
                })
              }
            }
          }
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  /**
   * Listeners must register with REQUEST_KEY and read RESULT_POSITION to receive the picked
   * position.
   */
  companion object {
    const val REQUEST_KEY = "BookmarksFragment"
    const val RESULT_POSITION = "position"
  }
}
