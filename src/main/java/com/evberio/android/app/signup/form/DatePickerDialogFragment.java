/*
 * Shows a platform DatePickerDialog inside a DialogFragment. show stores the start date as millis
 * in the arguments and keeps the listener in a field, and onCreateDialog builds the dialog from
 * both, passing the picked day back as a Date.
 */
package com.evberio.android.app.signup.form;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

/**
 * The birthday picker of the sign-up form; it opens on the given date and hands the chosen one to
 * the listener.
 */
public class DatePickerDialogFragment extends DialogFragment {

    private static final String TAG = "DatePickerDialogFragment";
    private static final String ARG_DATE = "ARG_DATE";

    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public static void show(FragmentManager fragmentManager, Date date, OnDateSelectedListener listener) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_DATE, date.getTime());
        fragment.setArguments(args);
        // The listener is held only in this field, not in the arguments, so an instance the
        // FragmentManager re-creates has none, and the null check below drops the choice.
        fragment.listener = listener;
        fragment.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(requireArguments().getLong(ARG_DATE, System.currentTimeMillis()));
        return new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            if (listener != null) {
                Calendar selected = Calendar.getInstance();
                // clear() zeroes the time fields, so the Date is local midnight of the picked day;
                // months are 0-based, so 5 March arrives as month 2.
                selected.clear();
                selected.set(year, month, day);
                listener.onDateSelected(selected.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
