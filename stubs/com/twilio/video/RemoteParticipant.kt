// Stand-in for the Twilio Video SDK's remote side: participants and their tracks, without media.
package com.twilio.video

import android.content.Context
import android.util.AttributeSet
import android.view.View

class RemoteParticipant(val identity: String, val remoteVideoTracks: List<RemoteVideoTrackPublication>) {
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** The server's part: the subscription to [publication] completes. */
    fun subscribe(publication: RemoteVideoTrackPublication) {
        publication.isTrackSubscribed = true
        listener?.onVideoTrackSubscribed(this, publication, publication.remoteVideoTrack!!)
    }

    interface Listener {
        fun onAudioTrackPublished(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication)
        fun onAudioTrackUnpublished(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication)
        fun onAudioTrackSubscribed(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication, remoteAudioTrack: RemoteAudioTrack)
        fun onAudioTrackSubscriptionFailed(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication, twilioException: TwilioException)
        fun onAudioTrackUnsubscribed(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication, remoteAudioTrack: RemoteAudioTrack)
        fun onAudioTrackEnabled(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication)
        fun onAudioTrackDisabled(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication)
        fun onVideoTrackPublished(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication)
        fun onVideoTrackUnpublished(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication)
        fun onVideoTrackSubscribed(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication, remoteVideoTrack: RemoteVideoTrack)
        fun onVideoTrackSubscriptionFailed(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication, twilioException: TwilioException)
        fun onVideoTrackUnsubscribed(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication, remoteVideoTrack: RemoteVideoTrack)
        fun onVideoTrackEnabled(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication)
        fun onVideoTrackDisabled(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication)
        fun onDataTrackPublished(remoteParticipant: RemoteParticipant, remoteDataTrackPublication: RemoteDataTrackPublication)
        fun onDataTrackUnpublished(remoteParticipant: RemoteParticipant, remoteDataTrackPublication: RemoteDataTrackPublication)
        fun onDataTrackSubscribed(remoteParticipant: RemoteParticipant, remoteDataTrackPublication: RemoteDataTrackPublication, remoteDataTrack: RemoteDataTrack)
        fun onDataTrackSubscriptionFailed(remoteParticipant: RemoteParticipant, remoteDataTrackPublication: RemoteDataTrackPublication, twilioException: TwilioException)
        fun onDataTrackUnsubscribed(remoteParticipant: RemoteParticipant, remoteDataTrackPublication: RemoteDataTrackPublication, remoteDataTrack: RemoteDataTrack)
    }
}

class RemoteVideoTrackPublication(private val track: RemoteVideoTrack, subscribed: Boolean) {
    var isTrackSubscribed = subscribed
        internal set

    /** Null until the subscription completes. */
    val remoteVideoTrack get() = if (isTrackSubscribed) track else null
}

open class VideoTrack(val name: String, val isEnabled: Boolean = true) {
    /** The views this track's frames would be rendered into. */
    val renderers = ArrayList<VideoView>()

    /**
     * Only records the view: no frames are delivered, unlike the SDK, which renders the track into
     * its renderers.
     */
    fun addRenderer(renderer: VideoView) {
        renderers += renderer
    }
}

class RemoteVideoTrack(name: String) : VideoTrack(name)

/** A plain view for the layout: no frames are drawn here. */
class VideoView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var mirror = false
}

class RemoteAudioTrack(val name: String, val isEnabled: Boolean, val isPlaybackEnabled: Boolean)

/**
 * These carry nothing in this stub, unlike the SDK's classes, which expose the track's name, state
 * and track.
 */
class RemoteAudioTrackPublication

class RemoteDataTrack

class RemoteDataTrackPublication
