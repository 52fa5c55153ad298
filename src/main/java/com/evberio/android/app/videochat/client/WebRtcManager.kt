package com.evberio.android.app.videochat.client

import android.content.Context
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * Owns the WebRTC peer connection factory that the peers of a call share: it builds the local
 * media (stream, camera source and track, microphone source and track) under the labels of
 * [CallClientConstants] and the peer connection. [getInstance] hands out one manager until
 * [release] disposes it.
 */
class WebRtcManager private constructor(context: Context, eglBase: EglBase) {

    private val factory: PeerConnectionFactory

    init {
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                .createInitializationOptions()
        )
        factory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBase.eglBaseContext))
            .createPeerConnectionFactory()
    }

    /**
     * Returns null when WebRTC refuses the connection (the peer then ends the call).
     */
    fun createPeerConnection(
        iceServers: List<PeerConnection.IceServer>,
        observer: PeerConnection.Observer
    ): PeerConnection? = factory.createPeerConnection(iceServers, observer)

    fun createLocalMediaStream(): MediaStream =
        factory.createLocalMediaStream(CallClientConstants.LOCAL_STREAM_LABEL)

    fun createVideoSource(): VideoSource = factory.createVideoSource(false)

    fun createVideoTrack(source: VideoSource): VideoTrack =
        factory.createVideoTrack(CallClientConstants.VIDEO_TRACK_LABEL, source)

    fun createAudioSource(): AudioSource = factory.createAudioSource(MediaConstraints())

    fun createAudioTrack(source: AudioSource): AudioTrack =
        factory.createAudioTrack(CallClientConstants.AUDIO_TRACK_LABEL, source)

    /**
     * The peer has closed and disposed its connection itself; the manager keeps no reference to
     * it, so there is nothing to release here.
     */
    fun releaseConnection() {
    }

    /**
     * Disposes the factory; the next [getInstance] builds a new manager.
     */
    fun release() {
        synchronized(Companion) {
            if (instance === this) {
                instance = null
            }
        }
        factory.dispose()
    }

    companion object {
        private var instance: WebRtcManager? = null

        fun getInstance(context: Context, eglBase: EglBase): WebRtcManager = synchronized(this) {
            instance ?: WebRtcManager(context, eglBase).also { instance = it }
        }
    }
}
