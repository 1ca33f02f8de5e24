// Stand-in for the Twilio Video SDK's WebRTC audio settings: it keeps the flags the call screen sets.
package tvi.webrtc.voiceengine

object WebRtcAudioUtils {
    var useWebRtcBasedAcousticEchoCanceler = false
    var useWebRtcBasedNoiseSuppressor = false
    var useWebRtcBasedAutomaticGainControl = false

    fun setWebRtcBasedAcousticEchoCanceler(enable: Boolean) {
        useWebRtcBasedAcousticEchoCanceler = enable
    }

    fun setWebRtcBasedNoiseSuppressor(enable: Boolean) {
        useWebRtcBasedNoiseSuppressor = enable
    }

    fun setWebRtcBasedAutomaticGainControl(enable: Boolean) {
        useWebRtcBasedAutomaticGainControl = enable
    }
}
