// Stand-in for the WebRTC audio settings inside the Twilio Video SDK (native code for devices): it
// keeps the flags that the call screen sets.
package tvi.webrtc.voiceengine

object WebRtcAudioUtils {
    var useWebRtcBasedAcousticEchoCanceler = false
        private set
    var useWebRtcBasedNoiseSuppressor = false
        private set
    var useWebRtcBasedAutomaticGainControl = false
        private set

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
