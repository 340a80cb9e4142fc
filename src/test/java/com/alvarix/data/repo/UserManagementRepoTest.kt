/*
 * Starts a fresh stub server before each test, points the api.base_url property at it and builds
 * the repository through NetworkModule, so every call goes over HTTP to that server. Each test
 * signs a user up first and then logs in, checking the status, the returned user and the server's
 * error details. The server is shut down after each test, so users don't carry over.
 */
package com.alvarix.data.repo

import com.alvarix.di.NetworkModule
import com.alvarix.utils.ApiStatus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.BackendStub

/** Sign-up and login through the app's ApiService and UserManagementRepo against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserManagementRepoTest {
    private val stub = BackendStub()
    private lateinit var repo: UserManagementRepo

    @Before
    fun setUp() {
        // The base URL is set before the repository is made, so its calls reach this test's
        // server.
        System.setProperty("api.base_url", stub.start())
        repo = NetworkModule.provideUserManagementRepo()
    }

    @After
    fun tearDown() = stub.shutdown()

    @Test
    fun registeredUserCanLogIn(): Unit = runBlocking {
        val signUp = repo.userSignUpApiCall("Ann Lee", "ann@example.com", "secret1", "07700900002", "", "fcm-token")
        assertEquals(ApiStatus.SUCCESS, signUp.status)

        // The e-mail is typed in a different case than at sign-up and still finds the same user,
        // with the same id and first name.
        val login = repo.callLoginApi("ANN@example.com", "secret1", "fcm-token")

        assertEquals(ApiStatus.SUCCESS, login.status)
        assertEquals(signUp.data!!.id, login.data!!.id)
        assertEquals("Ann Lee", login.data!!.first_name)
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessage(): Unit = runBlocking {
        repo.userSignUpApiCall("Ann Lee", "ann@example.com", "secret1", "07700900002", "", "fcm-token")

        val login = repo.callLoginApi("ann@example.com", "not-my-password", "fcm-token")

        assertEquals(ApiStatus.ERROR, login.status)
        assertEquals("Invalid email or password.", login.message)
        // A refused login comes back as ERROR, carrying the server's message and HTTP 422 as the
        // code.
        assertEquals(422, login.code)
    }
}
