// Stand-in for the Twilio Video SDK's Room, held in this process (see Video.kt); its events reach
// the listener on the main looper. No media, no network.
package com.twilio.video

import android.os.Handler
import android.os.Looper

class Room internal constructor(val name: String) {
    /** What the client connected with: access token, audio tracks, preferred codecs. */
    var connectOptions: ConnectOptions? = null
        private set
    val localParticipant = LocalParticipant()
    val remoteParticipants = ArrayList<RemoteParticipant>()

    /** The connected client's listener: null until onConnected reaches it, and after disconnect. */
    private var listener: Listener? = null
    val isConnected get() = listener != null

    /** The server's part: when set, connects fail with it, as for an expired token. */
    var failure: TwilioException? = null

    internal fun connect(connectOptions: ConnectOptions, listener: Listener) {
        this.connectOptions = connectOptions
        post {
            val failure = failure
            if (failure != null) return@post listener.onConnectFailure(this, failure)
            this.listener = listener
            listener.onConnected(this)
        }
    }

    fun disconnect() {
        val listener = listener
        this.listener = null
        post { listener?.onDisconnected(this, null) }
    }

    /** The server's part: [participant] joins the room. */
    fun join(participant: RemoteParticipant) {
        remoteParticipants += participant
        listener?.onParticipantConnected(this, participant)
    }

    /** The server's part: [participant] leaves the room. */
    fun leave(participant: RemoteParticipant) {
        remoteParticipants -= participant
        listener?.onParticipantDisconnected(this, participant)
    }

    private fun post(event: () -> Unit) = Handler(Looper.getMainLooper()).post(event)

    interface Listener {
        fun onConnected(room: Room)
        fun onConnectFailure(room: Room, e: TwilioException)
        // This stub never raises reconnect or recording events, while the SDK raises them on
        // network loss and recording changes.
        fun onReconnecting(room: Room, twilioException: TwilioException)
        fun onReconnected(room: Room)
        fun onDisconnected(room: Room, e: TwilioException?)
        fun onParticipantConnected(room: Room, participant: RemoteParticipant)
        fun onParticipantDisconnected(room: Room, participant: RemoteParticipant)
        fun onRecordingStarted(room: Room)
        fun onRecordingStopped(room: Room)
    }
}
