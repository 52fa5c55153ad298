/*
 * String values of the "type" field carried by socket and payload messages. Several match the
 * literals that the message classes pass to super, such as "Candidate", "Hangup", "MuteChange",
 * "Ringing" and "ForwardSignal".
 */
package com.evberio.android.app.videochat.data;

public class ResponseTypes {
  public static final String TYPE_OFFER = "Offer";
  public static final String TYPE_SIGNAL = "Signal";
  public static final String TYPE_FORWARD_SIGNAL = "ForwardSignal";
  public static final String TYPE_RINGING = "Ringing";
  public static final String TYPE_CALLS_LIMIT_EXCEEDED = "CallsLimitExceeded";
  public static final String TYPE_USER_BUSY = "UserIsBusy";
  public static final String TYPE_PARTNER_DISCONNECTED = "PartnerDisconnected";
  public static final String TYPE_ANSWER = "Answer";
  public static final String TYPE_HANGUP = "Hangup";
  /**
   * Pairs with the "StunServerListRequest" type that FetchServersMessage sends.
   */
  public static final String TYPE_STUN_SERVERS = "StunServerListResponse";
  public static final String TYPE_MUTE_CHANGE = "MuteChange";
  public static final String TYPE_CANDIDATE = "Candidate";
  public static final String TYPE_ERROR = "ErrorResponse";
}
