package com.evberio.android.app.fragments;

/**
 * The coach-mark kind of queued dialog; {@link com.evberio.android.app.utils.WidgetHelper.DialogFragmentManager}
 * restores it by this type from its saved arguments.
 */
public class CoachmarkDialogFragment extends QueueableDialogFragment {
}
