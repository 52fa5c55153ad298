/*
 * Gson deserializer that turns one polymorphic attachment JSON object into a concrete response
 * subtype. It reads the object's "type" string, checks it against three known tags, and hands the
 * whole original element back to the Gson context to bind as the matching class. The class keeps
 * no state between calls.
 */
package com.evberio.android.app.dataremote.message.model;

import com.evberio.android.app.messages.data.remote.chat.model.CommandAttachmentResponse;
import com.evberio.android.app.messages.data.remote.chat.model.ImageAttachmentResponse;
import com.evberio.android.app.messages.data.remote.chat.model.LocationAttachmentResponse;
import com.evberio.android.app.messages.data.remote.chat.model.MessageAttachmentResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class MessageAttachmentDeserializer implements JsonDeserializer<MessageAttachmentResponse> {
   // Picks the concrete attachment class from the "type" field; unknown types yield null.
   @Override
   public MessageAttachmentResponse deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
      // A null element falls through to an empty type and so to a null result, while a non-object
      // element makes getAsJsonObject throw.
      JsonObject jsonObject = json != null ? json.getAsJsonObject() : null;
      JsonElement jsonElement = jsonObject != null ? jsonObject.get("type") : null;
      MessageAttachmentResponse result;
      String type;
      // A missing "type" field becomes the empty string, so the switch needs no null check and
      // matches no case.
      if (jsonElement == null || (type = jsonElement.getAsString()) == null) {
         type = "";
      }

      // Each case first matches on the hash and then confirms with equals, because different
      // strings can share a hash code.
      switch(type.hashCode()) {
      case -1611296843:
         if (type.equals("LOCATION")) {
            // The original json, not jsonObject, is passed on, so the target class also sees the
            // "type" field; with no context the result is null.
            result = context != null ? (MessageAttachmentResponse)context.deserialize(json, LocationAttachmentResponse.class) : null;
            return result;
         }
         break;
      case 69775675:
         if (type.equals("IMAGE")) {
            result = context != null ? (MessageAttachmentResponse)context.deserialize(json, ImageAttachmentResponse.class) : null;
            return result;
         }
         break;
      case 1668377387:
         if (type.equals("COMMAND")) {
            result = context != null ? (MessageAttachmentResponse)context.deserialize(json, CommandAttachmentResponse.class) : null;
            return result;
         }
      }

      result = null;
      return result;
   }
}
