/*
 * A one-shot socket listener: once the socket connects, it rejects the call, unregisters itself
 * and closes the socket.
 */
package com.evberio.android.app.videochat.client;

import com.evberio.android.app.videochat.network.SocketClient;

public class HangupSocketListener extends SocketListenerImpl {

  private final SocketClient socketClient;

  public HangupSocketListener(SocketClient socketClient) {
    this.socketClient = socketClient;
  }

  @Override
  public void onSocketConnected() {
    socketClient.sendHangup(HangupReason.REJECT);
    socketClient.removeListener(this);
    socketClient.closeSocket();
  }
}
