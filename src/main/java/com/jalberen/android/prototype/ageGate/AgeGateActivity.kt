package com.jalberen.android.prototype.ageGate

import android.os.Bundle
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ActivityAgeGateBinding
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.usecases.SetUserBirthYearUseCase
import com.jalberen.android.shared.BaseActivity
import java.util.Calendar
import javax.inject.Inject

/**
 * The onboarding age gate: the birth year is picked digit by digit on four number pickers. Get
 * started saves it to the user's data, sets hasPassedAgeGate and returns RESULT_OK; cancel returns
 * RESULT_CANCELED.
 */
class AgeGateActivity : BaseActivity() {

    @Inject
    lateinit var setUserBirthYearUseCase: SetUserBirthYearUseCase

    private val binding by lazy { ActivityAgeGateBinding.inflate(layoutInflater) }

    private val pickers by lazy {
        listOf(binding.numberPicker0, binding.numberPicker1, binding.numberPicker2, binding.numberPicker3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The pickers start at the current year's digits.
        val year = Calendar.getInstance().get(Calendar.YEAR).toString().padStart(4, '0')
        pickers.forEachIndexed { index, picker ->
            picker.minValue = 0
            picker.maxValue = 9
            picker.value = year[index].digitToInt()
            picker.setTextColorResource(R.color.onboard_text)
            picker.setSelectedTextColorResource(R.color.onboard_text)
        }

        binding.getStartedButton.setOnClickListener {
            setUserBirthYearUseCase(birthYear())
            OnboardingPrefs().hasPassedAgeGate = true
            setResult(RESULT_OK)
            finish()
        }
        binding.cancelButton.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun birthYear(): Int = pickers.fold(0) { year, picker -> year * 10 + picker.value }
}
