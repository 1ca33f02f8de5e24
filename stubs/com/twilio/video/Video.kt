// Stand-in for Twilio Video (its SDK is native device code using Twilio's cloud): rooms are held in
// this process, no media.
package com.twilio.video

import android.content.Context

object Video {
    /** The server's rooms by name. */
    val rooms = HashMap<String, Room>()

    /** The server's part: the room of that name, made when first asked for. */
    fun room(name: String): Room = rooms.getOrPut(name) { Room(name) }

    /**
     * The context is ignored here, and only an in-process room is looked up, unlike the SDK, which
     * connects over the network.
     */
    fun connect(context: Context, connectOptions: ConnectOptions, roomListener: Room.Listener): Room =
        room(connectOptions.roomName).also { it.connect(connectOptions, roomListener) }
}

class ConnectOptions(
    val accessToken: String,
    val roomName: String,
    val audioTracks: List<LocalAudioTrack>,
    val preferredAudioCodecs: List<AudioCodec>
) {
    class Builder(private val accessToken: String) {
        private var roomName = ""
        private var audioTracks = listOf<LocalAudioTrack>()
        private var preferredAudioCodecs = listOf<AudioCodec>()

        fun roomName(roomName: String) = apply { this.roomName = roomName }

        fun audioTracks(audioTracks: List<LocalAudioTrack>) = apply { this.audioTracks = audioTracks }

        fun preferAudioCodecs(preferredAudioCodecs: List<AudioCodec>) =
            apply { this.preferredAudioCodecs = preferredAudioCodecs }

        fun build() = ConnectOptions(accessToken, roomName, audioTracks, preferredAudioCodecs)
    }
}

abstract class AudioCodec

class OpusCodec : AudioCodec()

class EncodingParameters(val maxAudioBitrate: Int, val maxVideoBitrate: Int)

class TwilioException : Exception()
