package com.evberio.android.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRLoginNotification;
import com.evberio.android.app.content.model.SelectableOption;
import com.evberio.android.app.content.model.profile.PRHeightInformation;
import com.evberio.android.app.content.model.profile.PRPersonalInformation;
import com.evberio.android.app.content.model.profile.PRWeightInformation;
import com.evberio.android.app.fragments.CancelSubscriptionDialog;
import com.evberio.android.app.fragments.CoachmarkDialogFragment;
import com.evberio.android.app.fragments.QueueableDialogFragment;
import com.evberio.android.app.fragments.profile.SelectionDialogListener;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;


/**
 * Static helpers for dialogs and croutons; the private constructor prevents instances.
 */
public final class WidgetHelper {

    public static final Configuration DEFAULT_CONFIG;
    public static final Configuration INFINITE_CONFIG;
    private static final Style DEFAULT_STYLE;
    private static final String TAG = WidgetHelper.class.getSimpleName();

    public enum SELECTION_MODE {
        SINGLE, MULTI
    }

    ;

    static {
        Configuration.Builder builder = new Configuration.Builder();
        // Three seconds with fade in and out. This is also the fallback when createCrouton gets a
        // null configuration.
        builder.setInAnimation(android.R.anim.fade_in).setOutAnimation(android.R.anim.fade_out).
                setDuration(Configuration.DURATION_SHORT);
        DEFAULT_CONFIG = builder.build();

        builder = new Configuration.Builder();
        // An infinite crouton stays until it is hidden, e.g. by the tap handler in
        // CroutonClickListener.
        builder.setDuration(Configuration.DURATION_INFINITE);
        INFINITE_CONFIG = builder.build();

        Style.Builder styleBuilder = new Style.Builder(Style.INFO);
        styleBuilder.setConfiguration(DEFAULT_CONFIG);
        DEFAULT_STYLE = styleBuilder.build();
    }

    @SuppressLint("NewApi")
    public static void showCopyDialog(Context context, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater
                .inflate(R.layout.custom_dialog_copy, null);
        final TextView text = (TextView) layout.findViewById(R.id.custom_dialog_copy_text);
        text.setText(message);
        dialog.setTitle(R.string.title_copy_dialog);
        dialog.setView(layout);
        dialog.setCancelable(true);
        final Dialog dialogInstance = dialog.create();
        // The callback needs the dialog instance, so the dialog is created before the callback is
        // attached and shown only afterwards.
        text.setCustomSelectionActionModeCallback(new CopyActionModeCallback(dialogInstance, context));
        dialogInstance.show();
    }

    public static void showIntegerPickerDialog(Context context, String title, int value, int minValue,
                                               int maxValue, IntegerSelectedListener listener) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View numberPickerLayout = inflater.inflate(R.layout.custom_dialog_view_simple_integer_picker,
                null);

        NumberPicker picker = (NumberPicker) numberPickerLayout.findViewById(R.id.picker);
        // Min and max are set before the value, so the value is placed within the final range.
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        // No wrap-around, so scrolling stops at minValue and maxValue.
        picker.setWrapSelectorWheel(false);

        DialogInterface.OnClickListener clickListener =
                new NumberPickerClickListener(listener, picker, minValue, maxValue);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(true);
        dialog.setTitle(title);
        dialog.setView(numberPickerLayout);
        dialog.setPositiveButton(R.string.btn_ok, clickListener);
        // Cancel and back only close the dialog; the listener runs only on OK.
        dialog.setNegativeButton(R.string.btn_cancel, null);

        AlertDialog dialogInstance = dialog.create();
        dialogInstance.show();
    }

    /**
     * This method creates a Dialog. This dialog is a simple message dialog with an OK button which
     * dismisses the dialog. The dialog itself can be closed using the back button. The dialog is
     * not shown yet.
     *
     * @param context The current context. This is usually the calling activity.
     * @param title   The title for the dialog.
     * @param message The message for the dialog.
     * @return An instance of the created dialog.
     */
    public static AlertDialog createResourceMessageDialog(Context context, int title, int message) {
        return createTitledMessageDialog(context, context.getString(title), context.getString(message));
    }

    /**
     * This method creates a Dialog. This dialog is a simple message dialog with an OK button which
     * dismisses the dialog. The dialog itself can be closed using the back button. This dialog has
     * no title and is not shown yet.
     *
     * @param context The current context. This is usually the calling activity.
     * @param message The message for the dialog.
     * @return An instance of the created dialog.
     */
    public static AlertDialog createMessageDialog(Context context, int message) {
        return createTitledMessageDialog(context, null, context.getString(message));
    }

    public static AlertDialog createTitledMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.btn_ok, null);
        return dialog.create();
    }

    public static Dialog showConfirmDialog(Context context, int message, BooleanCallback dialogCallback) {
        return showConfirmDialog(context, context.getString(message), dialogCallback);
    }

    public static Dialog showConfirmDialog(Context context,
                                           CharSequence message,
                                           BooleanCallback dialogCallback) {
        return createConfirmDialog(context,
                message,
                context.getString(R.string.btn_ok),
                context.getString(R.string.btn_cancel),
                dialogCallback);
    }

    public static Dialog createConfirmDialog(Context context,
                                             CharSequence message,
                                             String positiveButton,
                                             String negativeButton,
                                             BooleanCallback dialogCallback) {
        // One listener serves both buttons, and the callback gets true only for the positive one.
        // Closing with back calls neither, so the callback may never run.
        DialogInterface.OnClickListener dialogListener = new BooleanClickListener(dialogCallback);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setPositiveButton(positiveButton, dialogListener);
        dialog.setNegativeButton(negativeButton, dialogListener);

        return dialog.create();
    }


    public static Dialog showMultiSelectDialog(Context context, int title, List<SelectableOption> values,
                                               SelectionDialogListener callback) {
        return createMultiSelectDialog(context, context.getString(title), values, callback);
    }

    /**
     * This method creates a dialog which allows the user to select multiple items from a given
     * list. You will get a list with the user's selection as a callback.
     *
     * @param context  The current context. The context from the calling activity will be just fine
     * @param title    The title of the dialog to display
     * @param values   The list of selectable values. This list will be included into the dialog
     * @param callback The callback which will deliver the result
     * @return A fully initialized dialog. This dialog is not shown yet.
     */
    public static Dialog createMultiSelectDialog(Context context, String title,
                                                 List<SelectableOption> values,
                                                 SelectionDialogListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        SelectionAdapter adapter = new SelectionAdapter(context, values, SELECTION_MODE.MULTI);

        // The confirm listener gets the same list the adapter edits, so it sees the selections.
        builder.setPositiveButton(R.string.btn_ok, new MultiSelectConfirmListener(callback, values));
        builder.setNegativeButton(R.string.btn_cancel, null);

        ListView listView = new ListView(context);

        builder.setView(listView);

        View headerView = LayoutInflater.from(context).inflate(R.layout.enum_dialog_list_item, null,
            false);
        // Inflated from the list item layout and added before setAdapter, which older ListView
        // versions require. The header takes position 0.
        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);

        AlertDialog dialog = builder.create();
        // Gets the header and the adapter and runs when the dialog is shown.
        dialog.setOnShowListener(new SelectAllShowListener(headerView, adapter));

        return dialog;
    }

    public static Dialog createSelectionDialog(Context context, String title,
                                               List<SelectableOption> values, boolean sort, final SelectionDialogListener callback,
                                               WidgetHelper.SELECTION_MODE selectionMode) {

        if (sort) {
            // Sorts the caller's list in place. The adapter and the confirm listener then both
            // work on that same list.
            Collections.sort(values, new SelectableOption.LabelComparator(context));
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);

        SelectionAdapter adapter = new SelectionAdapter(context, values, selectionMode);
        // No click listener here; each row gets its own SelectionItemClickListener in
        // SelectionAdapter.getView.
        dialog.setAdapter(adapter, null);

        dialog.setPositiveButton(R.string.btn_ok, new SelectionConfirmListener(callback, values));
        dialog.setNegativeButton(R.string.btn_cancel, null);

        return dialog.create();
    }

    /**
     * Creates a rating dialog for the given {@link com.evberio.android.app.fragments.profile.RatingCallback}
     * receiver. This dialog is not opened yet and needs {@link Dialog#show()} to be called on it.
     *
     * @param context      The current context which is needed to retrieve several strings, etc.
     * @param dialogValue  The callback which receives the selected rating.
     * @param title        The string resource of the rated property, 0 for no title
     * @param leftText     The description for the left part of the rating (the bad part)
     * @param rightText    The description for the right part of the rating (the good part)
     * @param initialValue The initial value that should be stored into the rating dialog (the predefined rating)
     * @return The dialog object which could be shown then when needed.
     */
    public static Dialog createRatingDialog(Context context,
                                            com.evberio.android.app.fragments.profile.RatingCallback dialogValue,
                                            int title, String leftText, String rightText,
                                            float initialValue) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(true);
        // 0 means no title. Otherwise the rated property's name is formatted into the title
        // string.
        if (title != 0) {
            dialog.setTitle(context.getString(R.string.rating_dialog_title, context.getString(title)));
        }
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ratingDialogLayout = inflater.inflate(R.layout.custom_dialog_view_rating, null);

        // set the texts as descriptions for the current rating system
        ((TextView) ratingDialogLayout.findViewById(R.id.leftText)).setText(leftText);
        ((TextView) ratingDialogLayout.findViewById(R.id.rightText)).setText(rightText);

        // An initialValue that matches no tag leaves no view selected. It is still reported on OK
        // unless the user picks another one.
        RatingDialogListener listener = new RatingDialogListener(dialogValue,
                ratingDialogLayout.findViewWithTag(String.valueOf(initialValue)),
                initialValue);
        // The steps 0, 0.25, 0.5, 0.75 and 1.0 are exact in float, so the tags looked up are
        // "0.0", "0.25", "0.5", "0.75" and "1.0". The layout must have a view with each tag, or
        // setOnClickListener throws NullPointerException.
        for (float i = 0f; i <= 1f; i += 0.25f) {
            final View view = ratingDialogLayout.findViewWithTag(String.valueOf(i));
            view.setOnClickListener(listener);
        }

        dialog.setView(ratingDialogLayout);
        dialog.setPositiveButton(R.string.btn_set, listener);
        // The clear button reports -1 as the rating.
        dialog.setNegativeButton(R.string.btn_clear, listener);

        return dialog.create();
    }

    @SuppressLint("NewApi")
    public static QueueableDialogFragment createPersonalInformationFragment(Context context,
                                                                 com.evberio.android.app.fragments.profile.PersonalInformationCallback listener,
                                                                 String title,
                                                                 boolean onlyBirthdate,
                                                                 PRPersonalInformation personalInformation) {
        WidgetHelper.PersonalInfoDialogFragment dialog = new WidgetHelper.PersonalInfoDialogFragment();
        dialog.setListener(listener);

        Bundle args = new Bundle();
        args.putString("KEY_TITLE_ID", title);
        // With null information only the title is stored. onlyBirthdate is then not stored either,
        // and the fragment uses its defaults for everything else.
        if (personalInformation != null) {
            // The birthdate is taken from headline; the fragment parses it as yyyy-MM-dd.
            args.putString("KEY_BIRTHDATE_ID", personalInformation.headline);
            args.putInt("KEY_AGE_ID", personalInformation.age);
            if (personalInformation.height != null) {
                args.putInt("KEY_HEIGHT_ID", personalInformation.height.value);
            }

            if (personalInformation.weight != null) {
                args.putInt("KEY_WEIGHT_ID", personalInformation.weight.value);
            }
            args.putBoolean("KEY_ONLY_BIRTHDATE", onlyBirthdate);
        }
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("NewApi")
    public static QueueableDialogFragment createPersonalInformationFragment(Context context,
                                                                 com.evberio.android.app.fragments.profile.PersonalInformationCallback listener,
                                                                 String title,
                                                                 PRPersonalInformation personalInformation) {

        return createPersonalInformationFragment(context, listener, title, false, personalInformation);
    }

    /**
     * This method creates a dialog which allows the user to select a range of ages. A maximum age of 127 stands
     * for "no upper limit".
     *
     * @param context      The current context. This could be just the activity from which this dialog is called
     *                     from.
     * @param initialValue The listener which receives the selected range once the user confirms the dialog.
     * @param title        The title of the dialog. If this is not given, no title would be shown.
     * @param minAge       The initial minimal age to show
     * @param maxAge       The initial maximum age to show
     * @return The dialog object which could be shown with {@link Dialog#show()}
     */
    public static Dialog createTargetAgeDialog(Context context, RangeSelectedListener initialValue,
                                               String title,
                                               int minAge, int maxAge) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rangeView = (RelativeLayout) inflater.inflate(R.layout.custom_dialog_view_target_age,
                null);
        RangeBar rangeBar = (RangeBar) rangeView.findViewById(R.id.target_age_rangebar);
        TargetAgeDialogListener listener = new TargetAgeDialogListener(initialValue,
                minAge, maxAge, rangeBar,
                (TextView) rangeView.findViewById(R.id.minAge),
                (TextView) rangeView.findViewById(R.id.maxAge));

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(true);
        if (title != null) {
            dialog.setTitle(title);
        }
        rangeBar.setOnRangeBarChangeListener(listener);

        dialog.setView(rangeView);
        dialog.setPositiveButton(R.string.btn_ok, listener);
        dialog.setNegativeButton(R.string.btn_cancel, null);
        return dialog.create();
    }

    @SuppressLint("NewApi")
    public static void showLoginNotification(final Context context, PRLoginNotification notification,
                                             DialogInterface.OnDismissListener dialogDismissListener) {

        // A notification without a message shows nothing, and the dismiss listener is never
        // called.
        if (notification.message != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(notification.message);
            dialog.setCancelable(false);
            String buttonText = context.getString(R.string.btn_ok);
            if (!TextUtils.isEmpty(notification.buttonText)) {
                buttonText = notification.buttonText;
            }

            // With an action, the positive button runs it and a cancel button is added. Without
            // one, the positive button just dismisses.
            if (!TextUtils.isEmpty(notification.action)) {
                dialog.setPositiveButton(buttonText, new LoginNotificationClickListener(context, notification));
                dialog.setNegativeButton(R.string.btn_cancel, null);
            } else {
                dialog.setPositiveButton(buttonText, null);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // if this is an OS prior to Honeycomb, we can not use setOnDismissListener
                // on AlertDialog.Builder directly. That's why we create the AlertDialog
                // manually and show it then.
                AlertDialog dialogInstance = dialog.create();
                dialogInstance.setOnDismissListener(dialogDismissListener);
                dialogInstance.show();
            } else {
                // just use AlertDialog.Builder here
                dialog.setOnDismissListener(dialogDismissListener);
                dialog.create().show();
            }
        }
    }

    /**
     * This method shows an info crouton popup window if possible
     *
     * @param context The context to display the info in. Should be an Activity
     * @param message The message (resource ID) to display
     * @return true if the crouton has been shown, false if it's impossible to show it (e.g. no activity present)
     */
    public static boolean showInfoCrouton(Context context, int message) {
        return showInfoCrouton(context, context.getString(message));
    }

    public static boolean showInfoCrouton(Context context, String message) {
        return showInfoCrouton2(context, message);
    }

    /**
     * This method shows a modal progress dialog to the user. This dialog is not cancelable which means
     * that the user is not able to cancel this dialog by himself. Only the caller can dismiss it.
     *
     * @param context The context for the progress dialog. The context of the caller would be fine here
     * @param message The message to display.
     * @return An instance of the {@link ProgressDialog} to dismiss the dialog later on
     */
    public static ProgressDialog showProgressDialog(Context context, int message) {
        // Both flags are false (not indeterminate, not cancelable), so only the caller can dismiss
        // it.
        return ProgressDialog.show(context, null, context.getString(message),
                false, false);
    }

    public static ProgressDialog showProgressDialog(Context context, int message, boolean progress) {
        // The boolean is passed as the cancelable flag, with no cancel listener.
        return ProgressDialog.show(context, null, context.getString(message),
                false, progress, null);
    }

    public static void showErrorDialog(Context context, int message, DialogInterface.OnClickListener listener) {
        showErrorDialog(context, context.getString(message), listener);
    }

    public static void showErrorDialog(final Context context, final String message, final DialogInterface.OnClickListener listener) {
        if (isContextAlive(context)) {
            // Dialogs have to be built and shown on the main thread, so calls from other threads
            // post the work there. Liveness is checked here, at the time of the call.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Not cancelable: OK is the only way out, and the listener, which may be null,
                // runs on it.
                new AlertDialog.Builder(context).setTitle(R.string.title_error).setMessage(
                        message).setPositiveButton(R.string.btn_ok,
                        listener).setCancelable(false).create().show();
            } else {
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(new ErrorDialogRunnable(context, message, listener));
            }
        }
    }

    public static Crouton showErrorCrouton(Context context, int messageId) {
        return showErrorCrouton(context, context.getString(messageId));
    }

    public static Crouton showErrorCrouton(Context context, String message) {
        return showCrouton(context, null, message, R.layout.crouton_error_layout, 0, DEFAULT_CONFIG);
    }

    public static Crouton showWarningCrouton(Context context, String message) {
        return showCrouton(context, null, message, R.layout.crouton_warning_layout, 0, DEFAULT_CONFIG);
    }

    public static Crouton showNotificationCrouton(Context context, String title, String message, Configuration duration) {
        return showCrouton(context, title, message, R.layout.crouton_notification_layout, 0, duration);
    }

    public static Crouton showCrouton(Context context, String title, String message, int layoutId, int backgroundResource, Configuration configuration) {

        // Returns null for a null or finishing activity, or when no crouton could be made.
        if (!isContextAlive(context)) {
            return null;
        }
        Crouton crouton = createCrouton(context, layoutId, title, message, backgroundResource, configuration);
        if (crouton == null) {
            return null;
        }

        // Off the main thread the crouton is posted, so the returned crouton may not be on screen
        // yet.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            crouton.show();
        } else {
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new ShowCroutonRunnable(crouton));
        }

        return crouton;
    }

    private static Crouton createCrouton(Context context, int layoutId, String title, String message, int backgroundResource, Configuration configuration) {
        Crouton crouton;
        if (layoutId > 0) {
            View viewLayout = LayoutInflater.from(context).inflate(layoutId, null);

            // check if we need some space to avoid the transparent actionbar
            if (context instanceof Activity && hasActionBarOverlay((Activity) context)) {
                View topContainer = viewLayout.findViewById(R.id.topContainer);
                if (topContainer != null) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
                    lp.setMargins(0, DisplayUtils.getActionBarHeight(((Activity) context)), 0, 0);
                }
            }

            if (viewLayout != null) {
                TextView titleView = (TextView) viewLayout.findViewById(R.id.crouton_title);
                if (titleView != null) {
                    titleView.setText(title);
                    // A null title removes the view (GONE). A null message below is only hidden
                    // (INVISIBLE) and keeps its space.
                    titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);
                }

                TextView messageView = (TextView) viewLayout.findViewById(R.id.crouton_message);
                if (messageView != null) {
                    messageView.setText(message);
                    messageView.setVisibility(message != null ? View.VISIBLE : View.INVISIBLE);
                }

                ImageView iconView = (ImageView) viewLayout.findViewById(R.id.crouton_icon);
                // The icon is shown only for a positive resource id. With 0, the layout's own
                // visibility stays.
                if (iconView != null && backgroundResource > 0) {
                    iconView.setImageResource(backgroundResource);
                    iconView.setVisibility(View.VISIBLE);
                }
            }

            // The context is cast to Activity on both branches, so a non-Activity context throws
            // ClassCastException.
            crouton = Crouton.make((Activity) context, viewLayout);
            // A null configuration falls back to the three-second default.
            crouton.setConfiguration(configuration == null ? DEFAULT_CONFIG : configuration);
            viewLayout.setOnClickListener(new CroutonClickListener(crouton));
        } else {
            // The text-only path uses DEFAULT_STYLE; it ignores both the title and the
            // configuration argument.
            crouton = Crouton.makeText((Activity) context, message, DEFAULT_STYLE);
            crouton.setOnClickListener(new CroutonClickListener(crouton));
        }
        return crouton;
    }

    public static boolean showInfoCrouton2(Context context, int message) {
        return showInfoCrouton2(context, context.getString(message));
    }

    public static boolean showInfoCrouton2(Context context, String message) {
        Crouton crouton = showNotificationCrouton(context, null, message, DEFAULT_CONFIG);
        return crouton != null;

    }

    private static boolean isContextAlive(Context context) {
        boolean isAlive = true;

        // Null counts as dead. A context that is not an Activity is always treated as alive.
        if (context == null) {
            isAlive = false;
        } else if (context instanceof Activity) {
            isAlive = !((Activity) context).isFinishing();
        }

        return isAlive;
    }

    private static boolean hasActionBarOverlay(Activity context) {
        boolean hasOverlay = false;

        if (context != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(
                        new int[]{R.attr.windowActionBarOverlay});
                hasOverlay = typedArray.getBoolean(0, false);
            } finally {
                if (typedArray != null) {
                    // A TypedArray must be recycled after use; the finally block does it even if
                    // reading fails. A missing attribute reads as false.
                    typedArray.recycle();
                }
            }
        }

        return hasOverlay;
    }

    /**
     * Shows queued dialog fragments one at a time under one fragment tag. The head of the queue is
     * the fragment on screen, and it is only removed when its dismissal advances the queue.
     */
    public static class DialogFragmentManager {
        private LinkedList<QueueableDialogFragment> fragmentQueue;
        private FragmentActivity activity;
        private static final String TAG = DialogFragmentManager.class.getSimpleName();

        public DialogFragmentManager(FragmentActivity activity, Bundle savedInstanceState) {
            if (activity == null) {
                throw new IllegalArgumentException("FragmentActivity must not be null!");
            }
            this.activity = activity;
            // initialize the fragment queue and take over the state, if possible
            fragmentQueue = new LinkedList<>();
            restoreState(savedInstanceState);
        }

        public void enqueue(QueueableDialogFragment conductor) {
            // All queue changes are synchronized on the list itself.
            synchronized (fragmentQueue) {
                // Decided before adding. A fragment is shown at once only when nothing is queued
                // and no dialog is showing under the shared tag; otherwise it waits for a later
                // dismissal.
                boolean showImmediate = fragmentQueue.isEmpty() && !isDialogShowing();
                fragmentQueue.add(conductor);
                if (showImmediate) showFragment(conductor);
            }
        }

        /**
         * Wraps the fragment's own dismiss listener, so that listener still runs before the queue
         * moves on.
         */
        private final class DismissForwarder implements QueueableDialogFragment.DismissListener {
            private final QueueableDialogFragment.DismissListener delegate;

            public DismissForwarder(QueueableDialogFragment.DismissListener delegate) {
                this.delegate = delegate;
            }

            @Override
            public void onDismissed() {
                if (delegate != null) {
                    delegate.onDismissed();
                }
                showNextFragment();
            }
        }

        private void showNextFragment() {
            // never show the next fragment while a dialog is still showing
            if (isDialogShowing()) return;

            synchronized (fragmentQueue) {
                // The head is the fragment just dismissed, so it is dropped before the new head is
                // shown.
                if (fragmentQueue.size() > 0) fragmentQueue.poll();
                if (fragmentQueue.size() > 0) showFragment(fragmentQueue.peek());
            }
        }

        private void showFragment(QueueableDialogFragment conductor) {
            if (conductor != null) {
                // add a listener for dismissing the dialog
                conductor.setDismissListener(new DismissForwarder(conductor.getDismissListener()));
                // While the activity is finishing, nothing is shown, but the fragment stays at the
                // head.
                if (!activity.isFinishing()) {
                    conductor.show(activity.getSupportFragmentManager(), "DIALOG_FRAGMENT_TAG");
                }
            }
        }

        private boolean isDialogShowing() {
            // Must match the tag used in showFragment and dismissCurrent.
            final String tag = "DIALOG_FRAGMENT_TAG";
            DialogFragment currentFrag = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (currentFrag != null) {
                Dialog currentDialog = currentFrag.getDialog();
                return (currentDialog != null && currentDialog.isShowing());
            } else {
                return false;
            }
        }

        public void dismissCurrent() {
            final String tag = "DIALOG_FRAGMENT_TAG";
            DialogFragment currentFrag = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (currentFrag != null) {
                // saveState reaches this while the activity state is being saved. A plain dismiss
                // could then throw IllegalStateException.
                currentFrag.dismissAllowingStateLoss();
            }
        }

        public void clear() {
            dismissCurrent();

            synchronized (fragmentQueue) {
                fragmentQueue.clear();
            }
        }

        /**
         * This mapping from type to class must stay in step with getDescriptorType, so a saved
         * fragment comes back as the same class. An unknown or null descriptor gives null; enqueue
         * stores it and showFragment skips it.
         */
        private QueueableDialogFragment createFragment(ProxyDialogFragmentDescriptor descriptor) {
            QueueableDialogFragment result = null;
            if (descriptor != null) {
                switch (descriptor.type) {
                    case COACHMARK:
                        result = new CoachmarkDialogFragment();
                        break;
                    case ALERTDIALOG:
                        result = new CancelSubscriptionDialog();
                        break;
                    default:
                        // could not find the correct fragment to instantiate, stop it here
                        result = null;
                        break;
                }
                if (result != null) {
                    result.setArguments(descriptor.arguments);
                }
            }
            return result;
        }

        private ProxyDialogFragmentDescriptor.Type getDescriptorType(QueueableDialogFragment fragment) {
            ProxyDialogFragmentDescriptor.Type result;
            if (fragment instanceof CoachmarkDialogFragment) {
                result = ProxyDialogFragmentDescriptor.Type.COACHMARK;
            } else if (fragment instanceof CancelSubscriptionDialog) {
                result = ProxyDialogFragmentDescriptor.Type.ALERTDIALOG;
            } else {
                // could not find the correct type for this fragment, stop it here
                result = null;
            }
            return result;
        }

        public void restoreState(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                ArrayList<ProxyDialogFragmentDescriptor> descriptors = savedInstanceState.getParcelableArrayList("KEY_HEAD");
                if (descriptors != null) {
                    for (ProxyDialogFragmentDescriptor descriptor : descriptors) {
                        enqueue(createFragment(descriptor));
                    }
                    // Removed once consumed, so a second restoreState with the same bundle does
                    // not enqueue the dialogs twice. The constructor already calls this method.
                    savedInstanceState.remove("KEY_HEAD");
                }
            }
        }

        /**
         * Saves every queued fragment, including the one on screen, as its type plus its
         * arguments. Null entries are skipped. After a successful save, the current dialog is
         * dismissed and the queue is empty, so the dialogs only come back through restoreState.
         */
        public void saveState(Bundle outState) {
            if (outState != null) {
                // create a List to temporarily store the fragments
                ArrayList<ProxyDialogFragmentDescriptor> descriptors = new ArrayList<>();

                // save a List of descriptors for all fragments
                for (QueueableDialogFragment conductorFragment : fragmentQueue) {
                    if (conductorFragment == null) {
                        continue;
                    } else {
                        ProxyDialogFragmentDescriptor.Type type = getDescriptorType(conductorFragment);
                        if (type == null) {
                            // this fragment can't be described, so no state is saved at all
                            return;
                        }
                        Bundle arguments = conductorFragment.getArguments();

                        // add this descriptor to the List
                        descriptors.add(new ProxyDialogFragmentDescriptor(type, arguments));
                    }
                }

                // nullify and forget about the fragments, they will be restored from their
                // descriptors
                clear();

                outState.putParcelableArrayList("KEY_HEAD", descriptors);
            }
        }

        public static class ProxyDialogFragmentDescriptor implements Parcelable {
            public Type type;
            public Bundle arguments;

            public ProxyDialogFragmentDescriptor(Type type, Bundle arguments) {
                this.type = type;
                this.arguments = arguments;
            }

            /**
             * Reads in the same order writeToParcel writes: the type first, then the bundle.
             */
            public ProxyDialogFragmentDescriptor(Parcel in) {
                this.type = (Type) in.readSerializable();
                this.arguments = in.readBundle();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                // The order must match the Parcel constructor.
                out.writeSerializable(type);
                out.writeBundle(arguments);
            }

            public static final Creator<ProxyDialogFragmentDescriptor> CREATOR = new ProxyDialogFragmentDescriptorCreator();

            public enum Type {
                COACHMARK,
                ALERTDIALOG;
            }
        }
    }

    private static class CroutonClickListener implements android.view.View.OnClickListener {
        private Crouton crouton;

        public CroutonClickListener(Crouton crouton) {
            if (crouton == null) {
                throw new IllegalArgumentException("Crouton can not be null");
            }
            this.crouton = crouton;
        }

        @Override
        public void onClick(View v) {
            // Tapping hides any crouton made here, including those with INFINITE_CONFIG.
            Crouton.hide(crouton);
        }
    }

    private static class NumberPickerClickListener implements DialogInterface.OnClickListener {
        private final IntegerSelectedListener listener;
        private final NumberPicker picker;
        private final int minValue;
        private final int maxValue;

        public NumberPickerClickListener(IntegerSelectedListener listener, NumberPicker picker,
                                         int minValue, int maxValue) {
            this.listener = listener;
            this.picker = picker;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Focus is cleared first so a value still being edited in the picker is applied before
            // getValue.
            picker.clearFocus();
            // Clamped to the range. For example, with 18..99 a value of 120 becomes 99.
            int value = Math.max(minValue, Math.min(picker.getValue(), maxValue));
            listener.onValueSelected(value);
        }
    }

    public static class BooleanClickListener implements DialogInterface.OnClickListener {
        private final BooleanCallback callback;

        public BooleanClickListener(BooleanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A null callback is allowed; clicks are then ignored.
            if (callback != null) {
                callback.onResult(which == AlertDialog.BUTTON_POSITIVE);
            }
        }
    }

    /**
     * This class is the listener for the target age range dialog
     */
    private static class TargetAgeDialogListener implements DialogInterface.OnClickListener,
            RangeBar.OnRangeBarChangeListener {
        private final WidgetHelper.RangeSelectedListener listener;
        private int minIndex;
        private int maxIndex;
        private final RangeBar rangeBar;
        private final TextView minLabel;
        private final TextView maxLabel;
        private final String defaultLabel;

        public TargetAgeDialogListener(RangeSelectedListener listener, int minAge, int maxAge,
                                       RangeBar rangeBar, TextView minView, TextView maxView) {
            this.listener = listener;
            // minAge must be 0 or an age accepted by toAbsoluteAge, or this constructor throws
            // IllegalArgumentException.
            this.minIndex = toAbsoluteAge(minAge);
            // 127 is the "no upper limit" value callers pass. It is not in the age table, so it is
            // turned into 100 (index 49) first; converting 127 directly would throw.
            if (maxAge == 127) {
                // in display mode, use our maximum age as a full age
                maxAge = 100;
            }
            this.maxIndex = toAbsoluteAge(maxAge);
            this.minLabel = minView;
            this.maxLabel = maxView;

            Context c = rangeBar.getContext();
            defaultLabel = c.getString(R.string.profile_age_range_dialog_default);
            this.rangeBar = rangeBar;

            this.minLabel.setText(minAge == 0 ? defaultLabel : String.valueOf(minAge));
            // After the substitution above, both 127 and 100 show the default label, and so does a
            // minimum of 0.
            this.maxLabel.setText(maxAge == 100 ? defaultLabel : String.valueOf(maxAge));

            rangeBar.setThumbIndices(3, 45);
            rangeBar.setThumbIndices(minIndex, maxIndex);
        }

        /**
         * The rangebar alone only supports a few ints. These int values will be transformed into
         * absolute ages here in this method.
         *
         * @param displayAge The index (from 0..49)
         * @return The age as displayed in the app (absolute positive integer >= 0)
         */
        private int toDisplayAge(int displayAge) {
            int result;

            // Index to age: 1 -> 18, 33 -> 50, 34 -> 52, 45 -> 74, then 46 -> 80, 47 -> 90, 48 ->
            // 99 and 49 -> 100. Index 0 means no lower limit. This table and toAbsoluteAge must
            // stay exact inverses on every age they accept.
            if (displayAge == 0) {
                result = 0;
            } else if (displayAge >= 1 && displayAge <= 33) {
                result = 17 + displayAge; // evenly spaced years from 18 to 50
            } else if (displayAge >= 34 && displayAge <= 45) {
                result = (displayAge - 8) * 2; // each 2 years from 52 to 74 (34 -> 52, 45 -> 74)
            } else if (displayAge == 46) {
                result = 80;
            } else if (displayAge == 47) {
                result = 90;
            } else if (displayAge == 48) {
                result = 99;
            } else if (displayAge == 49) {
                // shown with the default label, stands for "no upper limit"
                result = 100;
            } else {
                throw new IllegalArgumentException("Illegal display value: " + displayAge);
            }
            return result;
        }

        private int toAbsoluteAge(int realAge) {
            // Inverse of toDisplayAge. Anything outside the table throws, e.g. 51 or 75. Odd ages
            // from 53 to 73 drop to the even step below through integer division: 53 gives 8 + 53
            // / 2 = 8 + 26 = 34, the same index as 52.
            int result = 0;
            if (realAge == 0) {
                result = 0;
            } else if (realAge >= 18 && realAge <= 50) {
                result = realAge - 17;
            } else if (realAge >= 52 && realAge <= 74) {
                result = 8 + realAge / 2;
            } else if (realAge == 80) {
                result = 46;
            } else if (realAge == 90) {
                result = 47;
            } else if (realAge == 99) {
                result = 48;
            } else if (realAge == 100) {
                result = 49;
            } else {
                throw new IllegalArgumentException("Illegal absolute value: " + realAge);
            }
            return result;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            int min = toDisplayAge(minIndex);
            int max = toDisplayAge(maxIndex);
            // Index 49 comes back as 100 and is reported as 127, so the caller gets back the same
            // "no upper limit" value it passed in. A minimum of 0 is passed through unchanged.
            listener.onRangeSelected(min, (max == 100 ? 127 : max));
        }

        @Override
        public void onIndexChangeListener(RangeBar rangeBar, int small, int large) {
            updateMinAge(small);
            updateMaxAge(large);
        }

        private void updateMinAge(int minAge) {
            // Unchanged indices are skipped, so when only one end moves, the other label is not
            // rewritten.
            if (minAge != minIndex) {
                this.minIndex = minAge;

                // get the display ages for the chosen range items
                int min = toDisplayAge(this.minIndex);
                minLabel.setText(min == 0 ? defaultLabel : String.valueOf(min));
            }
        }

        private void updateMaxAge(int maxAge) {
            if (maxAge != maxIndex) {
                this.maxIndex = maxAge;

                // get the display ages for the chosen range items
                int max = toDisplayAge(this.maxIndex);
                maxLabel.setText(max == 100 ? defaultLabel : String.valueOf(max));
            }
        }
    }

    /**
     * This class is the listener for the personal information dialog
     */
    private static class PersonalInfoDialogListener implements DialogInterface.OnClickListener,
            DatePicker.OnDateChangedListener, SeekBar.OnSeekBarChangeListener {
        private final com.evberio.android.app.fragments.profile.PersonalInformationCallback listener;
        private int heightCm;
        private int weightKg;
        private String birthdate;
        private int age;
        private final SimpleDateFormat dateFormat;
        private final TextView heightLabel;
        private final TextView weightLabel;

        public PersonalInfoDialogListener(com.evberio.android.app.fragments.profile.PersonalInformationCallback listener,
                                          TextView heightLabel, TextView weightLabel, String birthdate,
                                          int age, int heightCm,
                                          int weightKg, SeekBar heightSeekBar, SeekBar weightSeekBar) {
            this.listener = listener;
            this.heightLabel = heightLabel;
            this.weightLabel = weightLabel;
            this.heightCm = heightCm;
            this.weightKg = weightKg;
            this.birthdate = birthdate;
            this.age = age;
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // The listener is attached before setProgress, so this call can already run
            // onProgressChanged. That rewrites the label and sets its tag to true.
            if (heightSeekBar != null) {
                heightSeekBar.setOnSeekBarChangeListener(this);
                // Height is linear with 150 cm at position 0, e.g. 180 cm -> 30. onProgressChanged
                // reverses this with progress + 150.
                heightSeekBar.setProgress(heightCm - 150);
            }
            if (weightSeekBar != null) {
                weightSeekBar.setOnSeekBarChangeListener(this);
                weightSeekBar.setProgress(toAbsoluteWeight(weightKg));
            }
        }

        /**
         * This method decodes the given seek bar position into a readable weight
         *
         * @param absoluteWeight The seek bar position
         * @return The decoded weight
         */
        private int toDisplayWeight(int absoluteWeight) {
            int result = 0;
            // Positions 0 to 80 are whole kilograms from 45 to 125, e.g. 30 -> 75. Positions 81 to
            // 87 are coarser steps up to 200. Any other position throws.
            if (absoluteWeight >= 0 && absoluteWeight <= 80) {
                result = 45 + absoluteWeight;
            } else if (absoluteWeight == 81) {
                result = 130;
            } else if (absoluteWeight == 82) {
                result = 135;
            } else if (absoluteWeight == 83) {
                result = 140;
            } else if (absoluteWeight == 84) {
                result = 150;
            } else if (absoluteWeight == 85) {
                result = 160;
            } else if (absoluteWeight == 86) {
                result = 180;
            } else if (absoluteWeight == 87) {
                result = 200;
            } else {
                throw new IllegalArgumentException("Illegal display weight: " + absoluteWeight);
            }
            return result;
        }

        /**
         * The readable weight will be encoded into a seek bar position
         *
         * @param realWeight The real weight in kg we would like to convert
         * @return The seek bar position for this weight
         */
        private int toAbsoluteWeight(int realWeight) {
            int result = 0;
            // Inverse of toDisplayWeight. It accepts only 45 to 125 and the seven listed larger
            // values. For example 44, 128 or 190 throws, so a stored weight outside this set makes
            // the dialog listener's constructor throw.
            if (realWeight >= 45 && realWeight <= 125) {
                result = realWeight - 45;
            } else if (realWeight == 130) {
                result = 81;
            } else if (realWeight == 135) {
                result = 82;
            } else if (realWeight == 140) {
                result = 83;
            } else if (realWeight == 150) {
                result = 84;
            } else if (realWeight == 160) {
                result = 85;
            } else if (realWeight == 180) {
                result = 86;
            } else if (realWeight == 200) {
                result = 87;
            } else {
                throw new IllegalArgumentException("Illegal absolute weight: " + realWeight);
            }
            return result;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the OK button delivers values. The cancel button has no listener in the
            // fragment.
            if (which == AlertDialog.BUTTON_POSITIVE) {
                if (listener != null) {
                    listener.onPersonalInformationSelected(this.birthdate, this.age, this.heightCm,
                            this.weightKg);
                }
                // Tags are null or Boolean. Only a label tagged true leads to an extra callback.
                if (listener instanceof PersonalInfoListener) {
                    if (heightLabel.getTag() != null && (Boolean) heightLabel.getTag()) {
                        ((PersonalInfoListener) listener).onHeightSelected(this.heightCm);
                    }
                    if (weightLabel.getTag() != null && (Boolean) weightLabel.getTag()) {
                        ((PersonalInfoListener) listener).onWeightSelected(this.weightKg);
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.heightSeekBar:
                    heightCm = progress + 150;
                    heightLabel.setText(DisplayUtils.formatHeight(seekBar.getContext(), heightCm));
                    // The Boolean tag marks the value as changed; onClick reads it to decide on
                    // the extra PersonalInfoListener callbacks.
                    heightLabel.setTag(true);
                    break;
                case R.id.weightSeekBar:
                    weightKg = toDisplayWeight(progress);
                    weightLabel.setText(DisplayUtils.formatWeight(seekBar.getContext(), weightKg,
                            DisplayUtils.convertWeight(weightKg)));
                    weightLabel.setTag(true);
                    break;
                default:
                    // ignore that
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // ignore
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // ignore
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            Calendar today = Calendar.getInstance();
            Calendar selected = Calendar.getInstance();
            // month is zero-based both here and in Calendar, so it is passed on unchanged.
            selected.set(year, month, day);
            // Age is the difference in years, reduced by one when this year's day of the birthday
            // has not come yet. Example: today is day 100, the birthday is day 150 and 30 years
            // apart, so the age is 29.
            this.age = today.get(Calendar.YEAR) - selected.get(Calendar.YEAR);

            // check if this year didn't pass yet, if so, we can't count it in
            if (today.get(Calendar.DAY_OF_YEAR) < selected.get(Calendar.DAY_OF_YEAR)) {
                this.age--;
            }

            // Written as yyyy-MM-dd, the same pattern the fragment parses when it reads the
            // birthdate back.
            birthdate = dateFormat.format(selected.getTime());
        }
    }

    public static class PersonalInfoDialogFragment extends QueueableDialogFragment {
        /**
         * Set through setListener rather than the arguments, so a fragment recreated by the system
         * starts with null. The dialog listener checks for null before reporting.
         */
        private com.evberio.android.app.fragments.profile.PersonalInformationCallback listener = null; // the listener for this dialog

        /**
         * This method will initialize the dialog for this fragment class.
         *
         * @param savedInstanceState The saved instance bundle. Not used here
         * @return The created and initialized dialog, ready to be displayed.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            // A missing key reads as false. That is always the case when
            // createPersonalInformationFragment got no PRPersonalInformation.
            boolean onyBirthdate = getArguments().getBoolean("KEY_ONLY_BIRTHDATE", false);
            // Missing height or weight falls back to the DEFAULT values. A missing age reads as 0.
            final int heightCm = getArguments().getInt("KEY_HEIGHT_ID",
                    PRHeightInformation.DEFAULT.value);
            final int weightKg = getArguments().getInt("KEY_WEIGHT_ID",
                    PRWeightInformation.DEFAULT.value);
            final int age = getArguments().getInt("KEY_AGE_ID");
            final String birthdate = getArguments().getString("KEY_BIRTHDATE_ID");
            View personalInfoLayout =
                    LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog_view_personal_information,
                            null);
            dialog.setView(personalInfoLayout);
            dialog.setTitle(getArguments().getString("KEY_TITLE_ID"));
            TextView heightView = (TextView)personalInfoLayout.findViewById(R.id.heightValue);
            TextView weightView = (TextView) personalInfoLayout.findViewById(R.id.weightValue);
            View weightSeek = personalInfoLayout.findViewById(R.id.weightSeekBar);
            View heightSeek = personalInfoLayout.findViewById(R.id.heightSeekBar);
            // Only the views are hidden; the listener still holds height and weight and reports
            // them on OK.
            if (onyBirthdate) {
                personalInfoLayout.findViewById(R.id.header2).setVisibility(View.GONE);
                heightView.setVisibility(View.GONE);
                heightSeek.setVisibility(View.GONE);
                personalInfoLayout.findViewById(R.id.header3).setVisibility(View.GONE);
                weightView.setVisibility(View.GONE);
                weightSeek.setVisibility(View.GONE);
            }
            PersonalInfoDialogListener headerLayout =
                    new PersonalInfoDialogListener(listener,
                            heightView,
                            weightView, birthdate, age, heightCm,
                            weightKg, (SeekBar) heightSeek,
                            (SeekBar) weightSeek);

            // initialize the datepicker to the given birthdate (or to 18 years ago if nothing
            // is set here)
            Calendar defaultBirthday = Calendar.getInstance();
            if (!TextUtils.isEmpty(birthdate)) {
                // An unparseable birthdate is ignored, which leaves the picker at today's date
                // rather than 18 years back.
                try {
                    defaultBirthday.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthdate));
                } catch (ParseException e) {
                    // ignore that
                }
            } else {
                defaultBirthday.add(Calendar.YEAR, -18);
            }
            ((DatePicker) personalInfoLayout.findViewById(R.id.datePicker)).init(defaultBirthday.get(
                    Calendar.YEAR), defaultBirthday.get(Calendar.MONTH),
                    defaultBirthday.get(Calendar.DAY_OF_MONTH),
                    headerLayout);

            // set the display values for weight and height here
            heightView.setText(DisplayUtils.formatHeight(getActivity(),
                            heightCm));
            weightView.setText(DisplayUtils.formatWeight(getActivity(),weightKg,
                            DisplayUtils.convertWeight(weightKg)));

            dialog.setNegativeButton(getString(R.string.btn_cancel), null);
            dialog.setPositiveButton(getString(R.string.btn_ok), headerLayout);

            return dialog.create();
        }

        public void setListener(com.evberio.android.app.fragments.profile.PersonalInformationCallback listener) {
            this.listener = listener;
        }
    }

    /**
     * This class is the listener for the rating dialog
     */
    private static class RatingDialogListener implements DialogInterface.OnClickListener,
            View.OnClickListener {
        private final com.evberio.android.app.fragments.profile.RatingCallback listener;
        private float value;
        private View selectedView;

        public RatingDialogListener(com.evberio.android.app.fragments.profile.RatingCallback listener,
                                    View initialView, float defaultValue) {
            this.listener = listener;
            this.value = defaultValue;
            this.selectedView = initialView;
            if (initialView != null) {
                selectedView.setSelected(true);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    listener.onRatingSelected(value);
                } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                    listener.onRatingSelected(-1f);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The tag is parsed back into the rating, so every clickable tag must be a float
            // string.
            value = Float.valueOf((String) v.getTag());
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            v.setSelected(true);
            selectedView = v;
        }
    }

    /**
     * onClick calls these extra methods only for a value whose label was tagged as changed.
     */
    public interface PersonalInfoListener extends com.evberio.android.app.fragments.profile.PersonalInformationCallback {
        void onHeightSelected(int heightCm);
        void onWeightSelected(int weightKg);
    }

    /**
     * This is a simple selection adapter to be use in dialogs. The adapter provides selection items
     * to Android's dialog views. The dialog views then apply a UI element to the SelectableOption
     * values (most probably a checkbox) and let the user choose some custom values. Those changes
     * will be transparently applied to the internal list.
     */
    static class SelectionAdapter extends BaseAdapter {

        private Context context;
        SELECTION_MODE mode;
        CheckBox selectAllBox = null;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        static class ViewHolder {
            TextView valueView;
            CheckBox checkBox;
            int position;
        }

        private List<SelectableOption> items;

        public SelectionAdapter(Context context, List<SelectableOption> options, SELECTION_MODE mode) {
            super();
            if (options == null) {
                throw new IllegalArgumentException();
            }
            this.context = context;
            // The caller's list is held directly; selection changes are written into its
            // SelectableOption objects.
            this.items = options;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Returns the SelectableOption object at the given position, or null if there is none
         */
        public SelectableOption getItemAt(int position) {
            return items != null && position < getCount() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every valid position gets id 1, and others get -1; the ids carry no identity.
            return items != null && position < getCount() ? 1L : -1L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.enum_dialog_list_item, parent, false);
                holder = new ViewHolder();
                holder.position = position;
                holder.valueView = (TextView) convertView.findViewById(
                        R.id.enum_dialog_list_item_value);
                holder.checkBox = (CheckBox) convertView.findViewById(
                        R.id.enum_dialog_list_item_check);
                // Associate the holder with this view
                convertView.setTag(holder);
                convertView.setOnClickListener(new SelectionItemClickListener(this));
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Rows are reused for other positions, so the stored position is refreshed on
                // every bind.
                holder.position = position;
            }

            // The check box always mirrors option.selected, since options are edited in place.
            SelectableOption option = holder != null ? getItemAt(holder.position) : null;
            if (option != null) {
                if (holder.valueView != null) {
                    holder.valueView.setText(option.getLabel(context));
                }
                if (holder.checkBox != null) {
                    holder.checkBox.setChecked(option.selected);
                }
            } else {
                if (holder.valueView != null) {
                    holder.valueView.setText(null);
                }
                if (holder.checkBox != null) {
                    holder.checkBox.setChecked(false);
                }
            }

            return convertView;
        }

        @Override
        public boolean isEmpty() {
            return items == null || getCount() == 0;
        }

        /**
         * This method updates the selection state of the checkbox used for selecting all checkboxes
         */
        final void updateSelectAllState() {
            if (selectAllBox != null) {
                boolean allChecked = true;
                // An empty list counts as all selected, so the select-all box ends up checked.
                for (int i = 0; i < getCount(); i++) {
                    if (!getItemAt(i).selected) {
                        allChecked = false;
                        break;
                    }
                }
                selectAllBox.setChecked(allChecked);
            }
        }

        public void setSelectAllBox(CheckBox checkBox) {
            if (checkBox != null) {
                selectAllBox = checkBox;
                updateSelectAllState();
            }
        }

        public void setAllSelected(boolean isSelected) {
            for (int i = 0; i < getCount(); i++) {
                getItemAt(i).selected = isSelected;
            }
            // Notifies the list so visible rows rebind and show the new check state.
            this.notifyDataSetChanged();
        }
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    public interface IntegerSelectedListener {
        void onValueSelected(int value);
    }

    /**
     * For target ages, maxValue 127 means no upper limit and minValue 0 means no lower limit.
     */
    public interface RangeSelectedListener {
        void onRangeSelected(int minValue, int maxValue);
    }

    private WidgetHelper() {
    }
}
