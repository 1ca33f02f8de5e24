// Stand-in for the Twilio Video SDK's local side: a microphone track without media, and settings.
package com.twilio.video

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

class LocalAudioTrack private constructor(enabled: Boolean) {
    var isEnabled = enabled
        private set

    var isReleased = false
        private set

    fun enable(enable: Boolean) {
        isEnabled = enable
    }

    /**
     * release only sets a flag here, while the SDK's release frees the track's native audio
     * resources.
     */
    fun release() {
        isReleased = true
    }

    companion object {
        /** Null when the app lacks the RECORD_AUDIO permission. */
        fun create(context: Context, enabled: Boolean) =
            if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                LocalAudioTrack(enabled) else null
    }
}

class LocalParticipant {
    var encodingParameters: EncodingParameters? = null
        private set

    fun setEncodingParameters(encodingParameters: EncodingParameters) {
        this.encodingParameters = encodingParameters
    }
}
