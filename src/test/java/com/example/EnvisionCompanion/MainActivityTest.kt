/*
 * Checks MainActivity's channel to the Dart side: sayHello answers with a fixed string, and
 * push_pop_view starts NativeViewActivity with the room and token copied into the roomName and
 * accessToken extras. Calls go through the stub messenger, which runs the registered handler at
 * once and returns its success value.
 */
package com.example.EnvisionCompanion

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun dartCalls(method: String, arguments: Any?) =
        main.flutterEngine.dartExecutor.binaryMessenger.send("com.envision.ally/nativecall", method, arguments)

    @Test
    fun sayHelloAnswersHelloWorld() {
        assertEquals("Hello World", dartCalls("sayHello", null))
    }

    @Test
    fun pushPopViewStartsTheCallScreenWithRoomAndToken() {
        dartCalls("push_pop_view", mapOf("room" to "room-1", "token" to "token-1"))

        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NativeViewActivity::class.java.name, intent.component!!.className)
        assertEquals("room-1", intent.getStringExtra("roomName"))
        assertEquals("token-1", intent.getStringExtra("accessToken"))
    }
}
