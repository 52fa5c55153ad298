/*
 * Renders one chat message into a recycled list row. The adapter calls bind with a payload, which
 * stores the message and picks start or end gravity depending on whether the message was received.
 * It then resets and fills the text, location, image grid and command areas, and finally sets the
 * time and status icon. Attachments are split by type: images fill a square-celled grid from a
 * pool of image views kept across binds, and commands either replace numbered placeholders in the
 * text or swap in a shared album panel. Taps open the media viewer or the location screen, or
 * report album actions to the adapter listener.
 */
package adapter;

import app.imageformat.AppUtils2;

import app.imageformat.DateFormatter;

import app.util.extensions.TextViewLinkifyKt;

import app.image.PictureLoader;

import logging.Logger;

import androidx.appcompat.content.res.AppCompatResources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evberio.android.app.R;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.core.data.model.PictureType;
import com.evberio.android.app.location.ui.ShowLocationActivity;
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity;
import com.evberio.android.app.messages.data.model.MessageAttachmentDom;
import com.evberio.android.app.messages.data.model.MessageAttachmentDomKt;
import com.evberio.android.app.messages.data.model.MessageDom;
import com.evberio.android.app.messages.ui.chat.ui.MessageListItem;
import com.evberio.android.app.messages.ui.chat.ui.ChatMessagesAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MessageAttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
    private final TextView messageText;
    private final TextView timeText;
    private final ConstraintLayout attachmentContainer;
    private final ImageView statusIcon;
    private final View locationView;
    private final View commandContainer;
    private final GridLayout imageGrid;
    private final ChatMessagesAdapter.ChatAdapterListener listener;
    /**
     * Holds the picture of each image shown by the latest showImages call, in display order; it is
     * cleared at the start of every such call.
     */
    private final List<PictureDom> pictures;
    /**
     * Number of grid columns, read once per holder from an integer resource; the cell width is
     * always the free width divided by this, even when fewer images are shown.
     */
    private final int columnCount;
    /**
     * Pool of image views, created lazily and kept across binds so recycled rows reuse them; entry
     * i is the view placed at grid position i.
     */
    private List<ImageView> imageViews;
    /**
     * Message from the latest bind; the binding helpers read it, so they only work after bind has
     * set it.
     */
    private MessageDom message;
    /**
     * Gravity for the bubble's layout params: START for received messages and END for sent ones,
     * reset on each bind.
     */
    private int gravity = Gravity.END;

    public MessageAttachmentViewHolder(View itemView, ChatMessagesAdapter.ChatAdapterListener listener) {
        super(itemView);
        itemView.setOnCreateContextMenuListener(this);
        this.pictures = new ArrayList<>();
        columnCount = itemView.getContext().getResources().getInteger(R.integer.length_two);
        messageText = (TextView) itemView.findViewById(R.id.message_text);
        // Lets link and command spans inside the message text receive taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        timeText = (TextView) itemView.findViewById(R.id.message_time_text);
        attachmentContainer = (ConstraintLayout) itemView.findViewById(R.id.attachment_container);
        statusIcon = (ImageView) itemView.findViewById(R.id.image_message_time);
        locationView = itemView.findViewById(R.id.message_location);
        commandContainer = itemView.findViewById(R.id.message_commands);
        imageGrid = itemView.findViewById(R.id.message_images);
        this.listener = listener;
    }

    /**
     * Replaces the first "[[n]]" placeholder for the command's index with the command's span, then
     * shows the result. For index 3, the text "Tap [[3]] now" gets the span in place of "[[3]]".
     * With no index, the text is shown unchanged. The builder is returned so the caller can apply
     * the next command to the same text.
     */
    private SpannableStringBuilder replaceCommandPlaceholder(MessageAttachmentDom.Command command, SpannableStringBuilder ssb) {
        Integer index = command.getIndex();
        if (index != null) {
            String placeholder = "[[" + index + "]]";
            int startIndex = ssb.toString().indexOf(placeholder);
            if (startIndex != -1) {
                ssb = ssb.replace(startIndex, startIndex + placeholder.length(),
                        MessageAttachmentDomKt.createSpannable(command, itemView.getContext()));
            } else {
                // A missing placeholder is only logged; the text is still shown, without the
                // command.
                Logger.log("Command attachment place holder not found.%s", placeholder);
            }
        }
        messageText.setText(ssb);
        messageText.setVisibility(View.VISIBLE);
        return ssb;
    }

    /**
     * Walks the commands in the order they were attached. A no_thanks command or a shared album
     * command takes over the message area and ends the loop, so commands after it are ignored;
     * ordinary commands before it have already been written into the text.
     */
    private void showCommands(final MessageDom message, Set<MessageAttachmentDom.Command> commands) {
        if (commands == null || commands.isEmpty()) {
            return;
        }
        Iterator<MessageAttachmentDom.Command> it = commands.iterator();
        // Placeholders are searched in the message's own text, and each replacement builds on the
        // same builder.
        SpannableStringBuilder ssb = new SpannableStringBuilder(message.getText());
        while (it.hasNext()) {
            MessageAttachmentDom.Command command = it.next();
            if (command.getAction().equals("no_thanks")) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(R.string.text_no_thanks);
                break;
            } else if (command.getAction().equals("shared_album_access_request")
                    || command.getAction().equals("shared_album_access_granted")) {
                messageText.setVisibility(View.GONE);
                showSharedAlbumCommand(message, command);
                break;
            }
            ssb = replaceCommandPlaceholder(command, ssb);
        }
    }

    /**
     * For sensor locations, shows a sensor icon alone. Otherwise shows a marker icon with a bold
     * header line and, when there is a name, the place name on the line below.
     */
    private void showLocation(final MessageAttachmentDom.Location location, final MessageDom message) {
        TextView locationTextView = (TextView) itemView.findViewById(R.id.message_location);
        // Cleared first because the recycled view may still hold a previous message's location
        // text.
        locationTextView.setText(null);
        if (location.isSensor()) {
            locationTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sensor_24dp, 0, 0, 0);
            locationTextView.setVisibility(View.VISIBLE);
        }
        else {
            locationTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_marker_stroke_24dp, 0, 0, 0);
            if (TextUtils.isEmpty(location.getName())) {
                locationTextView.setVisibility(View.GONE);
            } else {
                locationTextView.setVisibility(View.VISIBLE);
                String header = itemView.getContext().getString(R.string.location_message_header);
                Spannable spannable = new SpannableString(header);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                locationTextView.setText(spannable);
                locationTextView.append("\n" + location.getName());
            }
        }
        // The message text is shown only when the message has some.
        messageText.setText(message.getText());
        messageText.setVisibility(TextUtils.isEmpty(message.getText()) ? View.GONE : View.VISIBLE);
        // Leaves the location view visible whichever branch ran above.
        locationTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Lays out the images as square cells in the grid, reusing pooled views, and loads each
     * picture. Cells are sized so that a full row fits in a bubble at most 80% of the screen wide.
     */
    private void showImages(final MessageDom message, Set<MessageAttachmentDom.Image> images) {
        pictures.clear();
        if (images == null || images.isEmpty()) {
            return;
        }
        final int imageCount = images.size();
        if (imageViews == null) {
            imageViews = new ArrayList<>(images.size());
        }
        final float density = itemView.getContext().getResources().getDisplayMetrics().density;
        // One dp margin for each side, in pixels
        final int margin = (int) (1f * density);
        final int leftMargin = ((ViewGroup.MarginLayoutParams) attachmentContainer.getLayoutParams()).leftMargin;
        final int rightMargin = ((ViewGroup.MarginLayoutParams) attachmentContainer.getLayoutParams()).rightMargin;
        final int leftPadding = attachmentContainer.getPaddingLeft();
        final int rightPadding = attachmentContainer.getPaddingRight();
        // Example: a 1000 px screen with density 2 gives a 2 px margin and an 800 px bubble. With
        // 2 columns and 3 images, 2 images per row take 2*2*2 = 8 px of margins. With no container
        // margins or padding, the free width is 792 px and each cell is 396 px.
        final float maxBubbleWidthPx = AppUtils2.getScreenWidth(itemView.getContext()) * 0.8f;
        final int imagesPerRowIfAllFit = Math.min(columnCount, images.size());
        final float horizontalSpace = (maxBubbleWidthPx
                - (imagesPerRowIfAllFit * margin * 2))
                - leftMargin - rightMargin - leftPadding - rightPadding;
        // Width of each grid cell
        final int cellWidth = (int) (horizontalSpace / columnCount);
        // create or re-use image views
        if (imageViews.size() < imageCount) {
            for (int i = imageViews.size(); i < imageCount; i++) {
                final ImageView imageView = new ImageView(imageGrid.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.setMargins(margin, margin, margin, margin);
                layoutParams.width  = cellWidth;
                layoutParams.height = cellWidth; // square cell
                imageView.setLayoutParams(layoutParams);
                imageViews.add(imageView);
            }
        }

        // Trims or extends the grid so it holds exactly imageCount children. Pool views are added
        // in index order, so grid child i is pool entry i; the loop below relies on this when it
        // sets the listener on one and loads the picture into the other.
        final int childCount = imageGrid.getChildCount();
        if (childCount > imageCount) {
            imageGrid.removeViews(imageCount, childCount-imageCount);
        } else if (childCount < imageCount) {
            for (int i = childCount; i < imageCount; i++) {
                final ImageView imageView = imageViews.get(i);
                imageGrid.addView(imageView);
            }
        }
        int i = 0;
        // Iterates in attachment order, so the listener, the loaded picture and the pictures list
        // all share the same index.
        for (final MessageAttachmentDom.Image image : images) {
            // Each listener captures its own image, so a tap opens that picture.
            imageViews.get(i).setOnClickListener(view -> onImageClicked(message, image, view));
            final ImageView imageView = (ImageView) imageGrid.getChildAt(i);
            imageView.setBackgroundResource(R.drawable.background_clickable);
            PictureLoader.showPicture(image.getPicture(), imageView, new PictureType.Grid(null, null));
            pictures.add(image.getPicture());
            i++;
        }
        imageGrid.setVisibility(View.VISIBLE);
        messageText.setText(message.getText());
        messageText.setVisibility(TextUtils.isEmpty(message.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Stretches the bubble to full width and fills the command area with the panel for the action.
     * Access granted gets an open button that passes the album id; access request gets a dismiss
     * button. Old panels are removed first because the row is recycled.
     */
    private void showSharedAlbumCommand(MessageDom message, MessageAttachmentDom.Command command) {
        final Context context = itemView.getContext();
        FrameLayout container = (FrameLayout) itemView.findViewById(R.id.message_commands);
        attachmentContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        View v = null;
        if (command.getAction().equals("shared_album_access_granted")) {
            v = LayoutInflater.from(context).inflate(R.layout.shared_album_access_granted, container, false);
            String albumId = command.getAlbumId();
            v.findViewById(R.id.message_album_open).setOnClickListener(view -> onOpenAlbumClicked(albumId, view));
        } else if (command.getAction().equals("shared_album_access_request")) {
            v = LayoutInflater.from(context).inflate(R.layout.shared_album_access_request, container, false);
            v.findViewById(R.id.message_album_dismiss).setOnClickListener(view -> onRequestAccessClicked(view));
        }
        if (v != null) {
            container.addView(v);
        }
    }

    private void onImageClicked(final MessageDom message, final MessageAttachmentDom.Image image, View view) {
        openMediaViewer(message, image.getPicture().getUrlToken());
    }

    /**
     * Passes the album id to the adapter listener; nothing happens when there is no listener.
     */
    private void onOpenAlbumClicked(String albumId, View view) {
        if (listener != null) {
            listener.onPhraseSelected(albumId);
        }
    }

    private void onRequestAccessClicked(View view) {
        if (listener != null) {
            listener.onPhraseDismissed();
        }
    }

    /**
     * Opens the location screen with a slide animation, passing the title, coordinates, name and
     * sensor flag as extras; the bundle is sized for these five.
     */
    private void onLocationClicked(final MessageAttachmentDom.Location location, View view) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(itemView.getContext(),
                R.anim.slide_from_right, R.anim.slide_to_left);
        Intent intent = new Intent(itemView.getContext(), ShowLocationActivity.class);
        Bundle extras = new Bundle(5);
        extras.putString("EXTRA_TITLE", itemView.getContext().getString(R.string.location_dialogTitle));
        extras.putDouble("LATITUDE", location.getLat());
        extras.putDouble("LONGITUDE", location.getLon());
        extras.putString("LOCATION_ADDRESS", location.getName());
        extras.putBoolean("IS_SENSOR", location.isSensor());
        intent.putExtras(extras);
        itemView.getContext().startActivity(intent, options.toBundle());
    }

    /**
     * Hides every attachment area and clears the row click, since the holder may still show a
     * previous message, then sorts the attachments by type. Images and commands go into
     * insertion-ordered sets, so duplicates by equality are dropped. Each location is shown at
     * once, and the last one owns the row click.
     */
    private void bindAttachments(final MessageDom message) {
        messageText.setVisibility(View.GONE);
        locationView.setVisibility(View.GONE);
        commandContainer.setVisibility(View.GONE);
        imageGrid.setVisibility(View.GONE);
        itemView.setOnClickListener(null);
        Set<MessageAttachmentDom.Image> images = null;
        Set<MessageAttachmentDom.Command> commands = null;
        if (message.getAttachments() != null && message.getAttachments().size() > 0) {
            for (MessageAttachmentDom attachment : message.getAttachments()) {
                if (attachment instanceof MessageAttachmentDom.Image) {
                    MessageAttachmentDom.Image image = ((MessageAttachmentDom.Image) attachment);
                    if (images == null) {
                        images = new LinkedHashSet<>();
                    }
                    images.add(image);
                } else if (attachment instanceof MessageAttachmentDom.Command) {
                    MessageAttachmentDom.Command command = ((MessageAttachmentDom.Command) attachment);
                    if (commands == null) {
                        commands = new LinkedHashSet<>();
                    }
                    commands.add(command);
                } else if (attachment instanceof MessageAttachmentDom.Location) {
                    final MessageAttachmentDom.Location location = ((MessageAttachmentDom.Location) attachment);
                    showLocation(location, message);
                    itemView.setOnClickListener(view -> onLocationClicked(location, view));
                }
            }
        } else {
            // A message with no attachments just shows its text, even when that text is empty.
            messageText.setText(message.getText());
            messageText.setVisibility(View.VISIBLE);
        }
        // Runs after the loop, with images before commands, so command handling can overwrite the
        // text set for images or a location.
        showImages(message, images);
        showCommands(message, commands);
    }

    private void openMediaViewer(MessageDom message, String mediaId) {
        // The cast requires the row to have been inflated with an Activity context.
        MediaViewerActivity.IntentLauncher.startChatPicture((Activity) itemView.getContext(), message.getId(), mediaId);
    }

    /**
     * Shows a single check for sent but unread messages and a double check once read, and an empty
     * icon while transmitting; any other status shows no icon.
     */
    private void updateStatusIcon() {
        Drawable statusDrawable = null;
        switch (message.getTransmissionStatus()) {
            case SENT:
                statusDrawable = AppCompatResources.getDrawable(itemView.getContext(),
                        message.getUnread() ? R.drawable.ic_done_24dp : R.drawable.ic_done_all_24dp);
                break;
            case TRANSMITTING:
                statusDrawable = AppCompatResources.getDrawable(itemView.getContext(),
                        R.drawable.ic_empty_24dp);
                break;
        }
        timeText.setCompoundDrawablesWithIntrinsicBounds(null, null, statusDrawable, null);
        // The animation is started only when the resolved drawable is an AnimationDrawable.
        if (statusDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) statusDrawable).start();
        }
    }

    private void bindContent() {
        // Resets the bubble to wrap its content on each bind, undoing the full width a shared
        // album command may have set on a recycled row.
        attachmentContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        bindAttachments(message);
        timeText.setText(DateFormatter.formatTime(message.getDate()));
        updateStatusIcon();
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        statusIcon.setVisibility(message.getSaved() ? View.VISIBLE : View.INVISIBLE);
    }

    public MessageDom getMessage() {
        return message;
    }

    /**
     * Entry point from the adapter; it must run before any other binding, since the helpers read
     * the stored message and gravity.
     */
    public void bind(MessageListItem.MessageListItemPayload messageListItemPayload) {
        message = messageListItemPayload.getMessage();
        gravity = message.isReceived() ? Gravity.START : Gravity.END;
        bindContent();
        // Runs last, so it sees the text the binding left in place.
        TextViewLinkifyKt.addSourceLinks(messageText, "android-chat");
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
    }
}
