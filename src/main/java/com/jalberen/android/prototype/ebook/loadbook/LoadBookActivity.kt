/*
 * Loading screen that reads an asset id and an optional track id from its intent, fetches them
 * from ContentRepository, prepares the ebook, and then passes the asset to LoadBookViewModel. The
 * view model's state LiveData drives the screen: progress updates a percentage text, an error
 * shows a dialog, and a downloaded state opens ReaderActivity. The prepared reader is closed in
 * onDestroy unless ReaderActivity was started first.
 */
package com.jalberen.android.prototype.ebook.loadbook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.jalberen.android.player.ebook.EbookReader
import com.jalberen.android.player.ebook.EbookReaderHelper
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.databinding.ActivityLoadBookBinding
import com.jalberen.android.prototype.ebook.reader.ReaderActivity
import com.jalberen.android.shared.BaseActivity
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

class LoadBookActivity : BaseActivity() {
    companion object {
        private const val argsKey = "args"

        /**
         * If the track id is provided the track is loaded first.
         * In any case the book will be prepared before starting ReaderActivity
         */
        fun launch(context: Context, assetId: String, trackId: String?): Intent {
            // NEW_TASK lets a non-Activity context start this screen, and NO_HISTORY keeps it out
            // of the back stack once the user leaves it.
            val intent = Intent(context, LoadBookActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

                putExtra(argsKey, Args(assetId, trackId))
            }
            // Starts the activity itself and also returns the intent it used.
            context.startActivity(intent)

            return intent
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: LoadBookViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(LoadBookViewModel::class.java)
    }
    private lateinit var binding: ActivityLoadBookBinding
    private lateinit var ebookReader: EbookReader
    /**
     * Stays true until ReaderActivity is started, and then the prepared book is left open for the
     * reader.
     */
    private var closeBookOnDestroy = true

    @Inject
    lateinit var contentRepository: ContentRepository

    /**
     * Built only on the first error, and dismissing it calls onBackPressed so the user leaves this
     * screen.
     */
    private val errorDialog: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setTitle(R.string.playback_error_not_allowed)
            .setMessage(R.string.ebook_load_error_message)
            .setPositiveButton(R.string.ebook_load_error_btn, null)
            .setOnDismissListener { onBackPressed() }
            .create()
    }

    private val args: Args by lazy {
        // Throws if the activity was started without the Args extra, which launch always adds.
        requireNotNull(intent.extras).getParcelable<Args>(argsKey)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoadBookBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.state.observe(this) {
            when (it) {
                is LoadBookViewModel.State.BookDownloaded -> startReaderActivity()
                is LoadBookViewModel.State.Progress -> showProgress(it.percent)
                is LoadBookViewModel.State.Error -> {
                    // An empty error keeps the default message set on the dialog.
                    if (it.error.isNotEmpty()) {
                        errorDialog.setMessage(it.error)
                    }
                    errorDialog.show()
                }
            }
        }

        lifecycleScope.launch {
            // The track is loaded before the asset only when an id was given, and its result is
            // not used.
            args.trackId?.let { contentRepository.getTrack(it) }
            // Throws if the repository returns null for this asset id.
            val asset = contentRepository.getAsset(args.assetId)!!
            ebookReader = EbookReaderHelper.prepareBook(asset)
            // The view model starts emitting states only after the book is prepared.
            viewModel.onViewCreated(asset)
        }
    }

    override fun onDestroy() {
        // The check is needed because the activity can be destroyed before the coroutine assigns
        // ebookReader.
        if (closeBookOnDestroy && ::ebookReader.isInitialized) {
            ebookReader.closeBook()
        }
        super.onDestroy()
    }

    private fun showProgress(percent: Float) {
        // For example, 42.6 becomes "43%".
        binding.text.text = "${percent.roundToInt()}%"
    }

    private fun startReaderActivity() {
        // This is set before startActivity so that destroying this no-history screen does not
        // close the book the reader needs.
        closeBookOnDestroy = false
        val intent = ReaderActivity.startIntent(this, args.assetId)
        startActivity(intent)
    }

    private data class Args(val assetId: String, val trackId: String?) : Parcelable {
        /**
         * Fields are read in the same order writeToParcel writes them, and trackId may be null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(assetId)
            parcel.writeString(trackId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Args> {
            override fun createFromParcel(parcel: Parcel): Args {
                return Args(parcel)
            }

            override fun newArray(size: Int): Array<Args?> {
                return arrayOfNulls(size)
            }
        }
    }
}
