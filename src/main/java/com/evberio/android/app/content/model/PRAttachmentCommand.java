/*
 * Models one command attached to a message: an action name, its position in the message and a
 * string map of parameters. The constructor copies a JSON object into that map. buildSpannableText
 * then turns the attachment into display text: bold for the format action, clickable for any
 * other. A click hands the action and params to AdUtils.handleCommand. toJson writes the same data
 * back as JSON, and the parcel methods carry it between components in a fixed field order.
 */
package com.evberio.android.app.content.model;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.evberio.android.app.R;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.navigation.AdUtils;

import app.imageformat.StringUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PRAttachmentCommand implements PRAttachment {
    private static final String LOG_TAG = PRAttachmentCommand.class.getSimpleName();

    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_ID = "KEY_USER_ID";

    public static final String PARAM_URL = "url";
    public static final String CMD_WEBLINK = "open_weblink";
    public static final String CMD_FORMAT = "format";
    public static final String PARAM_FORMAT = "format";
    public static final String VALUE_FORMAT_STRONG = "strong";
    public static final String PARAM_TEXT = "text";
    public static final String PARAM_PRODUCT_TYPES = "limitToProductTypes";
    public static final String PARAM_RECURRING_ONLY = "limitToRecurringOnly";
    public static final String PARAM_ALBUM_ID = "album_id";

    public static final String CMD_SHARED_ALBUM_ACCEPT_REQUEST = "shared_album_access_request";
    public static final String CMD_SHARED_ALBUM_ACCESS_GRANTED = "shared_album_access_granted";
    public static final String CMD_PAYMENT_SHOW_PRODUCT_SELECTION = "payment_show_product_selection";
    public static final String CMD_PAYMENT_RENEW = "payment_renew";
    public static final String CMD_PAYMENT_BENEFITS = "payment_show_benefits";
    public static final String CMD_PAYMENT_HELP = "payment_show_help";
    public static final String CMD_FRIEND_REQUEST = "link_request";
    public static final int NO_INDEX = -1;

    public static final String CMD_PAYMENT_PRODUCT_BLUEBIRD = "payment/v4/";

    /**
     * Position in the message as given to the constructor; toJson writes it under "index".
     */
    public int mIndex;

    public String mAction;

    /**
     * Null when the constructor got no params or an empty object, not an empty map; every reader
     * here checks for null first.
     */
    public ContentValues mParams;

    /**
     * Builds spannable text for attached command.
     *
     * @param context Context.
     * @param cmdAttachment Attachment.
     * @return Span list for command.
     */
    public static Spannable buildSpannableText(final Context context, final PRAttachmentCommand cmdAttachment) throws IllegalArgumentException {
        // Without a text param there is nothing to style or click, so an empty spannable comes
        // back and no click span is attached.
        if (cmdAttachment.mParams == null || !cmdAttachment.mParams.containsKey(PARAM_TEXT)) {
            return new SpannableString("");
        }

        final String text = cmdAttachment.mParams.getAsString(PARAM_TEXT);
        final Spannable spannable = new SpannableString(text);

        // format command uses common Spannable styles
        if (CMD_FORMAT.equals(cmdAttachment.mAction)) {
            // Only the value "strong" is accepted, in any case: format "STRONG" with text "Hi"
            // bolds characters 0 to 2, while any other format value, or none, throws.
            if (VALUE_FORMAT_STRONG.equalsIgnoreCase(cmdAttachment.mParams.getAsString(PARAM_FORMAT))) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // unsupported format supplied?
                throw new IllegalArgumentException("Attached format command has invalid format parameter.");
            }
        } else {
            // Every action other than format becomes a link over the whole text; the action and
            // params are read when clicked, not when the span is built.
            final ClickableSpan cmdSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // When AdUtils.handleCommand returns false the user gets the generic alert
                    // string instead of no response.
                    if (!AdUtils.handleCommand(context, cmdAttachment.mAction, cmdAttachment.mParams)) {
                        UiMessageHelper.showAlertDialog(context, null, R.string.unsupported_attachment_command_generic);
                    }
                }
            };
            spannable.setSpan(cmdSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Constructor.
     *
     * @param index Index of command in message.
     * @param action Action.
     * @param command App command parameter.
     */
    public PRAttachmentCommand(final int index, final String action, final JSONObject command)
            throws IllegalArgumentException {
        // A null or empty action is rejected before any field is set, so every command built here
        // has an action.
        if (StringUtils.isNullOrEmpty(action)) {
            throw new IllegalArgumentException();
        }

        mIndex = index;
        mAction = action;

        if (command != null && command.length() > 0) {
            mParams = new ContentValues();
            final Iterator<String> keys = command.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                try {
                    // getString turns numbers and booleans into text, so each stored param is a
                    // String; a key that fails is logged and skipped while the rest are kept.
                    mParams.put(key, command.getString(key));
                } catch (JSONException e) {
                    Timber.tag(LOG_TAG).e(e, "Param %s cannot be parsed.", key);
                }
            }
        }
    }

    public ContentValues getParams() {
        return mParams;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject attachment = new JSONObject();
        // Output shape, e.g. for index 2 and action open_weblink with a url param:
        // {"type":"COMMAND","index":2,"params":{"action":"open_weblink","url":...}}.
        attachment.put("type", getType().toString());
        attachment.put("index", mIndex);
        final JSONObject params = new JSONObject();
        params.put("action", mAction);
        if (mParams != null) {
            // Params are put after the action, so a param named "action" would replace it in the
            // output.
            for (Map.Entry<String, Object> entry : mParams.valueSet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        attachment.put("params", params);
        return attachment;
    }

    @Override
    public Type getType() {
        return Type.COMMAND;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("action: ").append(mAction).append("; ");
        sb.append("index: ").append(mIndex).append("; ");
        sb.append("parameters: ");
        if(mParams != null) {
            for (Map.Entry<String, Object> param : mParams.valueSet()) {
                // Entries are appended back to back with no separator between them.
                sb.append(param.getKey().toString()).append(": ").append(param.getValue().toString());
            }
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIndex);
        dest.writeString(mAction);
        // writeValue accepts a null map, so commands without params parcel too.
        dest.writeValue(mParams);
    }

    protected PRAttachmentCommand(Parcel in) {
        // Must read index, action, then params, the order writeToParcel writes them in.
        mIndex = in.readInt();
        mAction = in.readString();
        // The ContentValues class loader is passed so readValue can rebuild the map type.
        mParams = (ContentValues) in.readValue(ContentValues.class.getClassLoader());
    }

    public static final Parcelable.Creator<PRAttachmentCommand> CREATOR = new Parcelable.Creator<PRAttachmentCommand>() {
        @Override
        public PRAttachmentCommand createFromParcel(Parcel parcel) {
            return new PRAttachmentCommand(parcel);
        }

        @Override
        public PRAttachmentCommand[] newArray(int size) {
            return new PRAttachmentCommand[size];
        }
    };
}
