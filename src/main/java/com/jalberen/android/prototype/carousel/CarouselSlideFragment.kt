/*
 * Shows one carousel slide. newInstance stores the slide in the fragment arguments. onCreate reads
 * it back, along with the glow size and the activity's shared view model. onViewCreated binds the
 * label and image, then keeps the text colour in step with the shared view model.
 */
package com.jalberen.android.prototype.carousel

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.prototype.R

class CarouselSlideFragment : Fragment() {

    companion object {
        private const val KEY_VALUE = "value"

        fun newInstance(slide: CarouselSlide): CarouselSlideFragment {
            return CarouselSlideFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_VALUE, slide)
                }
            }
        }
    }

    /**
     * Overwritten in onCreate from the auth_text_glow_size dimen, so 5 applies only before that.
     */
    var shadowSize: Float = 5f

    private lateinit var sharedViewModel: CarouselActivity.SharedViewModel

    private lateinit var text: TextView
    private lateinit var image: ImageView

    private lateinit var carouselSlide: CarouselSlide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without the slide argument, so instances must come
        // from newInstance.
        carouselSlide = requireArguments().getParcelable(KEY_VALUE)!!

        val shadowSizeValue = TypedValue()
        resources.getValue(R.dimen.auth_text_glow_size, shadowSizeValue, true)
        shadowSize = shadowSizeValue.float

        // Scoped to the activity, so every slide fragment in it observes the same view model
        // instance.
        sharedViewModel = ViewModelProvider(requireActivity()).get(CarouselActivity.SharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_page_ad_auth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        text = view.findViewById(R.id.text)
        image = view.findViewById(R.id.image)
        val scaleValue = TypedValue()
        resources.getValue(R.dimen.auth_pager_item_image_scale, scaleValue, true)
        image.scaleX = scaleValue.float
        image.scaleY = scaleValue.float

        // A label id of 0 or below leaves the layout's own text in place.
        if (carouselSlide.labelRes > 0) {
            text.setText(carouselSlide.labelRes)
        }
        carouselSlide.imageRes?.let { image.setImageResource(it) }

        // Bound to the view lifecycle, so the observer stops when the view is destroyed. The
        // pair's first value is the text colour and its second the glow colour, and a null pair is
        // ignored.
        sharedViewModel.primaryTextColorLD.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            text.setTextColor(it.first)
            text.setShadowLayer(shadowSize, 0f, 0f, it.second)
        })
    }
}
