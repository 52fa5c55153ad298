/*
 * A frameless loading dialog, shown through static helpers that store either an account or a
 * message in its arguments. On view creation it shows the account's email and, when available, the
 * profile picture; without an account it shows the message instead. Every instance uses the
 * canonical class name as its tag, which is how dismiss finds it.
 */
package com.evberio.android.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.core.data.settings.model.ImageSize;
import com.evberio.android.app.content.model.profile.PRProfile;
import com.evberio.android.app.content.provider.AccountManager;
import com.evberio.android.app.content.provider.ImageConfigProvider;
import app.image.ImageLoader;
import app.imageformat.StringUtils;

public class LoadingFragment extends DialogFragment {

	/**
	 * The view fields are optional bindings and may be null when the layout lacks them.
	 */
	TextView mUserText;
	
	SimpleDraweeView mUserIcon;

	TextView mMessage;

	Unbinder unbinder;
	
	
	/**
	 * The account travels as a Parcelable under ACCOUNT_ARG, so it is stored in the arguments
	 * bundle.
	 */
	public static void showForAccount(FragmentManager fragmentManager, PRAccount account) {
		Bundle args = new Bundle();
		args.putParcelable("ACCOUNT_ARG", account);
		showWithArguments(fragmentManager, args);
	}
	
	private void bindAccount(PRAccount account) {
		mUserText.setText(account.getEmail());

		// The profile is looked up by the account's user id; the picture loads only when the icon
		// view, the profile, its user and the picture format all exist.
		PRProfile profile = AccountManager.getInstance().getProfile(account.getUserId());
		ImageSize pictureFormat = ImageConfigProvider.getInstance().getPictureFormat();

		if ((mUserIcon != null) && (profile != null) && (pictureFormat != null) && (profile.user != null)) {
			ImageLoader.load(profile.user.picture, pictureFormat, mUserIcon);
		}
	}

	private void showMessage(final String message) {
		mMessage.setText(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The style must be set in onCreate, before the dialog is built.
		setStyle(STYLE_NO_FRAME, R.style.LoadingDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_loading_layout, container, false);
		unbinder = ButterKnife.bind(this, v);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The arguments must be non-null, which the static helpers guarantee; when both keys are
		// present the account wins, and with neither the layout stays as inflated.
		PRAccount account = getArguments().getParcelable("ACCOUNT_ARG");
		String message = getArguments().getString("MESSAGE_ARG");
		if (account != null) {
			bindAccount(account);
		} else if (!StringUtils.isNullOrEmpty(message)) {
			showMessage(message);
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Showing is done through the caller's manager with commitAllowingStateLoss, so showing
		// after state is saved does not throw, but the dialog may be missing after a restore.
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	private static void showWithArguments(FragmentManager fragmentManager, Bundle args) {
		LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setArguments(args);
		// The shared tag is what lets dismiss find the instance later.
		loadingFragment.show(fragmentManager, LoadingFragment.class.getCanonicalName());
	}

	public static void showWithMessage(FragmentManager fragmentManager, String message) {
		Bundle args = new Bundle();
		args.putString("MESSAGE_ARG", message);
		showWithArguments(fragmentManager, args);
	}
	
	/**
	 * Does nothing when no fragment with the tag is present; it dismisses with state loss allowed,
	 * matching show.
	 */
	public static void dismiss(FragmentManager fragmentManager) {
		Fragment fragment = fragmentManager.findFragmentByTag(LoadingFragment.class.getCanonicalName());
		if (fragment != null) {
			((DialogFragment) fragment).dismissAllowingStateLoss();
		}
	}
}
