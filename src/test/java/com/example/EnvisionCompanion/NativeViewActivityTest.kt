/*
 * Tests NativeViewActivity against the in-process Twilio room. Each test opens the call screen the
 * way the app does, through push_pop_view, then plays the server by joining or removing
 * participants, failing the connect or completing a subscription. The checks cover the connect
 * options, the audio manager and WebRTC flags, the mic and end-call views, and what closes the
 * screen. Where the screen may react through the main looper, the test idles it before asserting.
 */
package com.example.EnvisionCompanion

import android.Manifest
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.letsenvision.ally.R
import com.twilio.video.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tvi.webrtc.voiceengine.WebRtcAudioUtils

@RunWith(RobolectricTestRunner::class)
class NativeViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /** The stand-in's server outlives a test, so each test starts with no rooms. */
    private val room = Video.rooms.run { clear(); Video.room("room-1") }

    /** Starts the call screen from the intent that MainActivity sends on the Dart side's push_pop_view. */
    private fun start(microphone: Boolean = true) = run {
        // Robolectric gives each test a fresh application, so leaving this out means
        // LocalAudioTrack.create returns null.
        if (microphone) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.flutterEngine.dartExecutor.binaryMessenger.send(
            "com.envision.ally/nativecall", "push_pop_view", mapOf("room" to "room-1", "token" to "token-1")
        )
        // Returns the controller rather than the activity, so tests can drive later lifecycle
        // steps and configuration changes.
        Robolectric.buildActivity(NativeViewActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun joinsTheNamedRoomWithTokenEnabledMicrophoneAndOpus() {
        start()

        val options = room.connectOptions!!
        assertEquals("token-1", options.accessToken)
        assertTrue(options.audioTracks.single().isEnabled)
        assertTrue(options.preferredAudioCodecs.single() is OpusCodec)
        val audioManager = app.getSystemService(AudioManager::class.java)
        assertTrue(audioManager.isSpeakerphoneOn)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.mode)
        // These flags live in a process-wide object that nothing here resets to false.
        assertTrue(WebRtcAudioUtils.useWebRtcBasedAcousticEchoCanceler)
        assertTrue(WebRtcAudioUtils.useWebRtcBasedNoiseSuppressor)
        assertTrue(WebRtcAudioUtils.useWebRtcBasedAutomaticGainControl)
    }

    @Test
    fun withoutMicrophonePermissionJoinsWithoutAudioAndMicTapsDoNothing() {
        val activity = start(microphone = false).get()

        assertTrue(room.connectOptions!!.audioTracks.isEmpty())
        val mic = activity.findViewById<TextView>(R.id.mic_status)
        mic.performClick()
        assertEquals(activity.getString(R.string.mic_on), mic.text)
    }

    @Test
    fun rendersVideoOfParticipantsPresentAtConnectAndJoiningLaterUnmirrored() {
        val present = RemoteVideoTrack("camera-a")
        // The participant joins before connect, while the room has no listener, so the screen can
        // only find it in remoteParticipants.
        room.join(RemoteParticipant("a", listOf(RemoteVideoTrackPublication(present, true))))
        val view = start().get().findViewById<VideoView>(R.id.primary_video_view)
        assertEquals(listOf(view), present.renderers)

        val later = RemoteVideoTrack("camera-b")
        val publication = RemoteVideoTrackPublication(later, false)
        val joiner = RemoteParticipant("b", listOf(publication))
        room.join(joiner)
        // The publication was made unsubscribed, so remoteVideoTrack is null and nothing is
        // rendered yet.
        assertTrue(later.renderers.isEmpty())
        // Set first so that the check after subscribing shows the screen turns mirroring off.
        view.mirror = true
        // This reaches the screen only if the screen set a listener on the joiner.
        joiner.subscribe(publication)
        assertEquals(listOf(view), later.renderers)
        assertFalse(view.mirror)
    }

    @Test
    fun micTapsMuteThenUnmute() {
        val activity = start().get()
        val track = room.connectOptions!!.audioTracks.single()
        val mic = activity.findViewById<TextView>(R.id.mic_status)

        mic.performClick()
        assertFalse(track.isEnabled)
        assertEquals(activity.getString(R.string.mic_off), mic.text)
        // compoundDrawables is ordered left, top, right, bottom, so index 1 is the icon above the
        // text.
        assertEquals(R.drawable.ic_mic_off, shadowOf(mic.compoundDrawables[1]).createdFromResId)
        mic.performClick()
        assertTrue(track.isEnabled)
        assertEquals(activity.getString(R.string.mic_on), mic.text)
    }

    @Test
    fun endCallAsksThenNoGoesOnAndYesCloses() {
        val activity = start().get()
        fun ask(answer: Int) {
            activity.findViewById<TextView>(R.id.call_status).performClick()
            // Takes the newest dialog, so each call of ask sees the one its own tap opened.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(activity.getString(R.string.end_call), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
            assertEquals(activity.getString(R.string.end_call_alertmsg), dialog.findViewById<TextView>(android.R.id.message)!!.text)
            dialog.getButton(answer).performClick()
            idle()
            assertFalse(dialog.isShowing)
        }

        // No goes first, so the still-open activity can then be asked again for yes.
        ask(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        ask(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun connectFailureClosesTheScreen() {
        // Set before start so the posted connect result is onConnectFailure and the room never
        // stores the listener.
        room.failure = TwilioException()
        assertTrue(start().get().isFinishing)
    }

    @Test
    fun backEndsTheCallAndHandsBackMicrophoneAndAudio() {
        val controller = start()
        controller.get().onBackPressedDispatcher.onBackPressed()
        controller.pause().stop().destroy()

        // disconnect clears the listener at once, before its onDisconnected event is posted, so
        // this holds without idling.
        assertFalse(room.isConnected)
        assertTrue(room.connectOptions!!.audioTracks.single().isReleased)
        val audioManager = app.getSystemService(AudioManager::class.java)
        assertFalse(audioManager.isSpeakerphoneOn)
        assertEquals(AudioManager.MODE_NORMAL, audioManager.mode)
    }

    @Test
    fun remoteParticipantLeavingClosesTheScreen() {
        val participant = RemoteParticipant("a", emptyList())
        room.join(participant)
        val activity = start().get()

        room.leave(participant)
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rotationKeepsTheCallAndAsksForLandscape() {
        val controller = start()
        val activity = controller.get()

        // Robolectric recreates the activity on a configuration change it does not declare it
        // handles, so assertSame shows the call survived in the same instance.
        controller.configurationChange(
            Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        )
        assertSame(activity, controller.get())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }
}
