/*
 * Common sealed parent that lets attachment mappers switch exhaustively over response kinds.
 */
package com.evberio.android.app.dataremote.message.model

sealed class MessageAttachmentResponse
