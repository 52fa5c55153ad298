/*
 * Holds the identity and rendering context for a call and builds either the offering or the
 * answering peer. Each peer gets the WebRtcManager and a new capturer factory.
 */
package com.evberio.android.app.videochat.client;

import android.content.Context;

import org.webrtc.EglBase;

public class PeerFactory {

	/**
	 * Status codes for createPeer; any value other than PEER_INITIATOR yields a Receiver.
	 */
	public static final int PEER_RECEIVER = 0;
	public static final int PEER_INITIATOR = 1;

	private final String mUserId;
	private final int mPeerStatus;
	private final String mUserName;
	private Context mContext;
	private final String mPreviewPictureToken;
	private final EglBase mEglBase;

	public PeerFactory(String userId, int peerStatus, Context context,
					   String mUserName, String mPreviewPictureToken, EglBase mEglBase) {
		this.mUserId = userId;
		this.mPeerStatus = peerStatus;
		this.mContext = context;
		this.mUserName = mUserName;
		this.mPreviewPictureToken = mPreviewPictureToken;
		this.mEglBase = mEglBase;
	}

	public Peer create(Peer.PeerCallback peerCallback) {
		return createPeer(peerCallback, mPeerStatus);
	}

	public Peer createPeer(Peer.PeerCallback callback, int peerStatus) {
		// Fetched from WebRtcManager's companion for each peer created, using the stored context
		// and EglBase.
		final WebRtcManager webRtcManager = WebRtcManager.Companion.getInstance(mContext, mEglBase);
		final VideoCapturerFactory capturerFactory = new VideoCapturerFactory();
		switch (peerStatus) {
			case PEER_RECEIVER:
				return new Receiver(mUserId, mContext, callback, mUserName, mPreviewPictureToken, webRtcManager, capturerFactory);
			case PEER_INITIATOR:
				return new Initiator(mUserId, mContext, callback, mUserName, mPreviewPictureToken, webRtcManager, capturerFactory);
			default:
				return new Receiver(mUserId, mContext, callback, mUserName, mPreviewPictureToken, webRtcManager, capturerFactory);
		}
	}

	/**
	 * Drops only the context, so a peer created afterwards receives a null context.
	 */
	public void release() {
		mContext = null;
	}

	public EglBase getEglBase() {
		return mEglBase;
	}
}
