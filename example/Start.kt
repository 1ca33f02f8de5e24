// The start (see README): Robolectric plays Android and runs the app from its launcher activity; this
// plays the Dart side's channel calls and the video server's part, and prints what came back.
package com.example.EnvisionCompanion

import android.Manifest
import android.os.Looper
import com.letsenvision.ally.R
import com.twilio.video.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        // setup() runs create, start and resume, so the engine and any channel handler set in
        // configureFlutterEngine exist before the first send.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = main.flutterEngine.dartExecutor.binaryMessenger
        // send returns what the handler passed to success, or null if nothing did.
        println("sayHello answered: " + dart.send("com.envision.ally/nativecall", "sayHello", null))
        // Pass -Droom=... and -Dtoken=... to replace the demo values.
        val arguments = mapOf("room" to System.getProperty("room", "demo-room"), "token" to System.getProperty("token", "demo-token"))
        dart.send("com.envision.ally/nativecall", "push_pop_view", arguments)
        // Robolectric records started intents instead of launching them, and this takes the one
        // that push_pop_view started.
        val intent = shadowOf(main).nextStartedActivity
        println("\nstarted ${intent.component!!.className}: roomName=${intent.getStringExtra("roomName")}, accessToken=${intent.getStringExtra("accessToken")}")

        // The permission is granted before the call screen starts because LocalAudioTrack.create
        // gives null without it, and the room would then get no audio track.
        shadowOf(main.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val call = Robolectric.buildActivity(NativeViewActivity::class.java, intent).setup().get()
        // Video.rooms is process-wide, and single() throws unless the screen's connect made
        // exactly one room.
        val room = Video.rooms.values.single()
        val options = room.connectOptions!!
        println("joined room ${room.name} with token ${options.accessToken}, publishing an enabled audio track: ${options.audioTracks.any { it.isEnabled }}, preferring ${options.preferredAudioCodecs.map { it.javaClass.simpleName }}")

        val camera = RemoteVideoTrack("camera")
        val guest = RemoteParticipant("guest", listOf(RemoteVideoTrackPublication(camera, true)))
        room.join(guest)
        println("guest's video renders in primary_video_view: ${call.findViewById<VideoView>(R.id.primary_video_view) in camera.renderers}")
        room.leave(guest)
        // Runs what was posted to the main looper, where this Room delivers events such as
        // onDisconnected, before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        println("call screen closed when the guest left: ${call.isFinishing}")
    }
}
