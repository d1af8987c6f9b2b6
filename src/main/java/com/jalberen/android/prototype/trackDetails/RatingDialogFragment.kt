/*
 * A Compose dialog backed by the activity's TrackViewModel. onCreate injects the factory and
 * starts fetching the stored rating into a Compose state. The selector and button appear only once
 * that rating has arrived. Pressing the button saves a copy of the stored rating with the chosen
 * stars and then dismisses the dialog.
 */
package com.jalberen.android.prototype.trackDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.jalberen.android.domain.model.RatingItem
import com.jalberen.android.prototype.R
import com.jalberen.android.ui.components.RatingSelector
import com.jalberen.android.ui.theme.AppTheme
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The user's rating of a track (argument "trackId"): starts at the stored rating, the button stores
 * the chosen one and closes the dialog.
 */
class RatingDialogFragment : DialogFragment() {

    /**
     * Filled by AndroidSupportInjection in onCreate; trackViewModel must not be read before that.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Scoped to the activity, not the dialog, so the view model outlives the dialog and is shared
     * with the activity's other fragments.
     */
    private val trackViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)[TrackViewModel::class.java]
    }

    /**
     * The !! makes a missing argument crash on first use, which is the getRating call in onCreate.
     */
    private val trackId by lazy { requireArguments().getString(ARG_TRACK_ID)!! }

    /**
     * Compose state, so the assignment from the coroutine recomposes the dialog.
     */
    private var rating: RatingItem? by mutableStateOf(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
        // Runs in the fragment's lifecycle scope, so it is cancelled if the dialog is destroyed
        // before the rating arrives.
        lifecycleScope.launch { rating = trackViewModel.getRating(trackId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent {
                AppTheme {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(stringResource(R.string.details_rating_heading), style = MaterialTheme.typography.h6)
                        // A null rating, before the load finishes or when none is returned, leaves
                        // only the heading. remember(current) resets the chosen stars whenever a
                        // new rating object arrives.
                        rating?.let { current ->
                            var stars by remember(current) { mutableStateOf(current.rating) }
                            // Each change only updates the local stars; nothing is stored until
                            // the button is pressed.
                            RatingSelector(initial = current.rating, onChange = { stars = it })
                            TextButton(onClick = {
                                lifecycleScope.launch {
                                    // dismiss runs only after setRating returns, so the dialog
                                    // stays open while the rating is stored.
                                    trackViewModel.setRating(current.copy(rating = stars))
                                    dismiss()
                                }
                            }) { Text(stringResource(R.string.details_rating_button)) }
                        }
                    }
                }
            }
        }

    companion object {
        const val ARG_TRACK_ID = "trackId"
    }
}
