/*
 * Checks UserDataRepository through the use case implementations built on it: the remaining paid
 * listens LiveData, saved and read user variables, and list updates. Robolectric supplies the main
 * looper, and the tests drain it by hand so posted LiveData values can be read. Every test starts
 * from setUp, which sets the app context and user id "u1" before any repository call.
 */
package com.jalberen.android.shared.data

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.prototype.usecases.GetRemainingPaidListensUseCaseImpl
import com.jalberen.android.prototype.usecases.ReadFirestoreVariablesUseCaseImpl
import com.jalberen.android.prototype.usecases.SaveFirestoreVariablesUseCaseImpl
import com.jalberen.android.prototype.usecases.UpdateFirestoreListUseCase
import com.jalberen.android.prototype.usecases.UpdateFirestoreListUseCaseImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class UserDataRepositoryTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own repository
     * object.
     */
    private val repository = UserDataRepository()

    @Before
    fun setUp() {
        ApplicationProvider.getApplicationContext<Context>().injectAsAppCtx()
        // The read test below shows that reads fail when no user id is set, so this id comes
        // before every test body.
        repository.setUserId("u1")
    }

    @Test
    fun aPaidListenUsesUpTheListenLimit() = runBlocking {
        val remaining = GetRemainingPaidListensUseCaseImpl(repository)()
        // The empty observer keeps the LiveData active so its value is kept up to date. The test
        // reads `value` directly rather than through the observer.
        remaining.observeForever { }
        // Values can be posted to the main looper, so it is drained before each read of `value`.
        shadowOf(Looper.getMainLooper()).idle()
        // A fresh user starts with one paid listen left.
        assertEquals(1, remaining.value)
        assertTrue(repository.hasRemainingPaidListens())

        // Two listens against one remaining: the asserts below expect 0 afterwards, not -1, and no
        // further paid listens.
        repository.incrementJalberenListens()
        repository.incrementJalberenListens()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, remaining.value)
        assertFalse(repository.hasRemainingPaidListens())
    }

    @Test
    fun aSavedVariableReadsBackAndAMissingOneFails() = runBlocking {
        SaveFirestoreVariablesUseCaseImpl(repository)("nickname", "Ann")
        val read = ReadFirestoreVariablesUseCaseImpl(repository)
        // On a successful read, getOrNull gives the stored value.
        assertEquals("Ann", read<String>("nickname").getOrNull())
        // A key that was never saved reads as a failed Result, not as a success holding null.
        assertTrue(read<String>("terms_accepted").isFailure)

        // With the user id cleared, even a key saved earlier reads as a failure.
        repository.setUserId(null)
        assertTrue(read<String>("nickname").isFailure)
    }

    @Test
    fun pushTokensGatherInOneList() = runBlocking {
        val updateList = UpdateFirestoreListUseCaseImpl(repository)
        updateList(UpdateFirestoreListUseCase.FCM_KEYS, "token-a")
        updateList(UpdateFirestoreListUseCase.FCM_KEYS, "token-b")
        // Adding "token-a" again leaves a single copy. The list keeps the order in which tokens
        // were first added.
        updateList(UpdateFirestoreListUseCase.FCM_KEYS, "token-a")
        assertEquals(listOf("token-a", "token-b"), repository.getUserData<List<String>>(UpdateFirestoreListUseCase.FCM_KEYS).getOrNull())
    }
}
