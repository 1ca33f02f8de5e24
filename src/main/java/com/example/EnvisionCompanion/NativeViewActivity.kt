/*
 * Runs a video call screen that sends only local audio and shows one remote video. onCreate sets
 * up a microphone track and speaker routing, then connects to the room and token given in the
 * intent. The room listener takes the first remote participant already present, or any that joins
 * later, and the participant listener draws a subscribed remote video track into a single
 * VideoView. Every way out of the call goes through room.disconnect(), whose onDisconnected
 * callback finishes the activity. onDestroy then disconnects again, releases the microphone track
 * and restores normal audio mode.
 */
package com.example.EnvisionCompanion

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.letsenvision.ally.R
import com.twilio.video.AudioCodec
import com.twilio.video.ConnectOptions
import com.twilio.video.EncodingParameters
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalParticipant
import com.twilio.video.OpusCodec
import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteDataTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import com.twilio.video.VideoTrack
import com.twilio.video.VideoView
import tvi.webrtc.voiceengine.WebRtcAudioUtils

class NativeViewActivity : AppCompatActivity()  {

    /*
     * A Room represents communication between the client and one or more participants.
     */
    private var room: Room? = null

    /*
     * A VideoView receives frame data from a remote video track and renders the video to
     * the device's display.
     */
    private lateinit var primaryVideoView: VideoView

    /**
     * Set only in onConnected and stays null until the room has connected.
     */
    private var localParticipant: LocalParticipant? = null

    /**
     * Null until setupAudio runs, and it stays null if create returns null. Every use goes through
     * ?., so in that case no audio is published and the mic button does nothing.
     */
    private var localAudioTrack: LocalAudioTrack? = null
    /**
     * Tapping this view asks to end the call; it is not a status display only.
     */
    private lateinit var callStatusButton: TextView
    private lateinit var micStatusButton: TextView

    private val tag = "NativeViewActivity"

    /**
     * Lateinit and read in onDestroy, so setupAudio must run in onCreate before the activity can
     * be destroyed.
     */
    private lateinit var audioManager: AudioManager

    /*
    * Audio codec state
    */
    private val audioCodec: AudioCodec = OpusCodec()

    /**
     * Besides a failed connect, onDisconnected is the only place that finishes the activity, so both
     * the end-call button and a remote leave close the screen through room.disconnect().
     */
    private val roomListener: Room.Listener = object : Room.Listener {
        // Only the first participant already in the room is handled here; anyone who joins later
        // arrives through onParticipantConnected.
        override fun onConnected(room: Room) {
            localParticipant = room.localParticipant
            localParticipant?.setEncodingParameters(EncodingParameters(0, 0))
            room.remoteParticipants?.firstOrNull()?.let {
                handleParticipant(it)
            }
        }

        override fun onReconnecting(room: Room, twilioException: TwilioException) {

        }

        override fun onReconnected(room: Room) {
            System.out.print("On Reconnecting")
        }

        override fun onRecordingStarted(room: Room) {
            TODO("Not yet implemented")
        }

        override fun onRecordingStopped(room: Room) {
            TODO("Not yet implemented")
        }

        // A failed connect closes the screen at once, and onDestroy still releases the audio track
        // and resets the audio mode.
        override fun onConnectFailure(room: Room, e: TwilioException) = finish()

        override fun onParticipantConnected(room: Room, participant: RemoteParticipant) = handleParticipant(participant)

        // Any participant leaving ends the whole call for this side; disconnect leads to
        // onDisconnected, which finishes the activity.
        override fun onParticipantDisconnected(
            room: Room,
            participant: RemoteParticipant
        ) {
            room.disconnect()
        }

        // Reached after room.disconnect() from the end-call dialog or from a participant leaving,
        // so the screen is closed from one place.
        override fun onDisconnected(room: Room, e: TwilioException?) {
            finish()
        }

    }

    private val remoteParticipantListener: RemoteParticipant.Listener = object : RemoteParticipant.Listener {

        override fun onAudioTrackPublished(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication
        ) {
        }

        override fun onAudioTrackUnpublished(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication
        ) {
        }

        override fun onAudioTrackSubscribed(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication,
            remoteAudioTrack: RemoteAudioTrack
        ) {
            Log.i(
                tag, String.format(
                    "onAudioTrackSubscribed: " + "[RemoteParticipant: identity=%s], "
                            + "[RemoteAudioTrack: enabled=%b, playbackEnabled=%b, name=%s]",
                    remoteParticipant.identity,
                    remoteAudioTrack.isEnabled,
                    remoteAudioTrack.isPlaybackEnabled,
                    remoteAudioTrack.name
                )
            )
        }

        override fun onAudioTrackSubscriptionFailed(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication,
            twilioException: TwilioException
        ) {
        }

        override fun onAudioTrackUnsubscribed(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication,
            remoteAudioTrack: RemoteAudioTrack
        ) {
        }

        override fun onVideoTrackPublished(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication
        ) {
        }

        override fun onVideoTrackUnpublished(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication
        ) {
        }

        // Renders tracks that become subscribed after handleParticipant has run; a track already
        // subscribed at that moment is rendered by handleParticipant instead.
        override fun onVideoTrackSubscribed(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication,
            remoteVideoTrack: RemoteVideoTrack
        ) {
            Log.i(
                tag,
                "onVideoTrackSubscribed: [RemoteParticipant: identity=${remoteParticipant.identity}], [RemoteVideoTrack: enabled=${remoteVideoTrack.isEnabled}, name=${remoteVideoTrack.name}]"
            )
            renderTrack(remoteVideoTrack)
        }

        override fun onVideoTrackSubscriptionFailed(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication,
            twilioException: TwilioException
        ) {
        }

        override fun onVideoTrackUnsubscribed(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication,
            remoteVideoTrack: RemoteVideoTrack
        ) {
        }

        override fun onDataTrackPublished(
            remoteParticipant: RemoteParticipant,
            remoteDataTrackPublication: RemoteDataTrackPublication
        ) {
        }

        override fun onDataTrackUnpublished(
            remoteParticipant: RemoteParticipant,
            remoteDataTrackPublication: RemoteDataTrackPublication
        ) {
        }

        override fun onDataTrackSubscribed(
            remoteParticipant: RemoteParticipant,
            remoteDataTrackPublication: RemoteDataTrackPublication,
            remoteDataTrack: RemoteDataTrack
        ) {
        }

        override fun onDataTrackSubscriptionFailed(
            remoteParticipant: RemoteParticipant,
            remoteDataTrackPublication: RemoteDataTrackPublication,
            twilioException: TwilioException
        ) {
        }

        override fun onDataTrackUnsubscribed(
            remoteParticipant: RemoteParticipant,
            remoteDataTrackPublication: RemoteDataTrackPublication,
            remoteDataTrack: RemoteDataTrack
        ) {
        }

        override fun onAudioTrackDisabled(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication
        ) {
        }

        override fun onAudioTrackEnabled(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication
        ) {
        }

        override fun onVideoTrackDisabled(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication
        ) {
        }

        override fun onVideoTrackEnabled(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication
        ) {

        }
    }


    /**
     * Requests landscape again each time this callback reports a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onDestroy() {
        // However the screen is left, the call ends and the microphone and audio are handed back.
        room?.disconnect()
        // The room is disconnected before its published microphone track is released.
        localAudioTrack?.release()
        // Undoes the speakerphone and communication mode that setupAudio turned on.
        audioManager.isSpeakerphoneOn = false
        audioManager.setMode(AudioManager.MODE_NORMAL)
        super.onDestroy()
    }


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Must come before connect, because connect reads localAudioTrack through listOfNotNull.
        // Without this call the list would be empty and no microphone would be published. It also
        // binds primaryVideoView, which a render callback may need soon after connecting.
        setupAudio()

        val roomName = intent.getStringExtra("roomName")
        val accessToken = intent.getStringExtra("accessToken")

        // The !! throws if either extra is missing, so this screen must be started with both the
        // "roomName" and "accessToken" extras.
        connect(roomName!!, accessToken!!)

        callStatusButton = findViewById(R.id.call_status)
        micStatusButton = findViewById(R.id.mic_status)

    /*
     * Use the WebRTC-based echo canceler, noise suppressor and gain control
     */
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true)
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true)
        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true)

        // Asks for confirmation first. Yes only disconnects the room, and the activity closes
        // later when onDisconnected arrives.
        callStatusButton.setOnClickListener { view: View? ->
            val builder = AlertDialog.Builder(this@NativeViewActivity)
            builder.setTitle(getString(R.string.end_call))
            builder.setMessage(getString(R.string.end_call_alertmsg))
            builder.setPositiveButton(
                android.R.string.yes
            ) { _: DialogInterface?, _: Int -> room?.disconnect() }
            // No only dismisses the dialog and leaves the call running.
            builder.setNegativeButton(android.R.string.no, NoOpClickListener)
            builder.show()
        }

        micStatusButton.setOnClickListener { view: View? ->
            localAudioTrack?.let {
                // Flips the track's current state. For example, a track that is on becomes enable
                // = false, and the label and icon switch to mic_off and ic_mic_off.
                val enable = !it.isEnabled
                it.enable(enable)
                val icon: Int
                if (enable) {
                    micStatusButton.text = getString(R.string.mic_on)
                    icon = R.drawable.ic_mic_on
                } else {
                    micStatusButton.text = getString(R.string.mic_off)
                    icon = R.drawable.ic_mic_off
                }
                // The icon goes in the top slot, so it is drawn above the label text.
                micStatusButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    resources.getDrawable(icon),
                    null,
                    null
                )
            }
        }
    }

    /**
     * Builds options from the token and room name, adds the microphone track if it exists, prefers
     * Opus, and starts an asynchronous connect. The returned Room is stored at once, so
     * room?.disconnect() in the dialog or in onDestroy can act on a connection still in progress.
     */
    private fun connect(roomName: String, accessToken: String) {
        val connectOptionsBuilder: ConnectOptions.Builder =
            ConnectOptions.Builder(accessToken).roomName(roomName)

        connectOptionsBuilder
            .audioTracks(
                listOfNotNull(
                    localAudioTrack
                )
            )
        connectOptionsBuilder
            .preferAudioCodecs(listOf(audioCodec))

        room = Video.connect(
            this,
            connectOptionsBuilder.build(),
            roomListener
        )
    }

    private fun setupAudio() {
        // The second argument creates the track already enabled, which the mic button's first tap
        // then turns off.
        localAudioTrack = LocalAudioTrack.create(this, true)
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Routes call audio to the loudspeaker in communication mode; onDestroy reverses both
        // settings.
        audioManager.isSpeakerphoneOn = true
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION)
        // Bound here rather than after connect so the view exists before any video callback can
        // call renderTrack.
        primaryVideoView = findViewById(R.id.primary_video_view)
    }


    private fun renderTrack(
        videoTrack: VideoTrack,
    ) {
        // Mirroring is off so the remote image is shown as sent.
        primaryVideoView.mirror = false
        videoTrack.addRenderer(primaryVideoView)
    }

    /**
     * Looks only at the participant's first video publication and renders it now if it is already
     * subscribed. For example, a participant found in onConnected with a subscribed track is drawn
     * here. A newly joined participant with no track yet draws nothing until
     * onVideoTrackSubscribed fires.
     */
    private fun handleParticipant(participant: RemoteParticipant) {
        participant.remoteVideoTracks.firstOrNull()?.let { remoteVideoTrackPublication ->
            if (remoteVideoTrackPublication.isTrackSubscribed) {
                remoteVideoTrackPublication.remoteVideoTrack?.let {
                    renderTrack(
                        it
                    )
                }
            }
        }
        // The listener is attached after the check above, so later subscriptions are caught by
        // remoteParticipantListener.
        participant.setListener(remoteParticipantListener)
    }


}
