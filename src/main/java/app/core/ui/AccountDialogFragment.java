/*
 * Shows a frameless dialog that displays either an account's user name and round avatar or a plain
 * message. showAccountDialog puts the account into the arguments and adds a new instance, tagged
 * with the class's simple name, through a commit that tolerates saved state. dismissIfShown later
 * finds the dialog by that same tag. When the view is created, onViewCreated reads the arguments
 * back, binds the three views, then fills them from the account, or else from the message.
 */
package app.core.ui;

import app.image.PictureLoader;
import app.imageformat.StringUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evberio.android.app.R;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.data.model.PictureType;
import com.evberio.android.app.profile.data.model.ProfileDom;

public class AccountDialogFragment extends DialogFragment {
    ImageView avatarView;
    TextView nameView;
    TextView messageView;

    /**
     * A null manager, no fragment under the tag, or a detached fragment all leave nothing to do.
     * Dismissing with state loss allowed avoids the exception a normal dismiss throws after the
     * host has saved its state.
     */
    public static void dismissIfShown(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            // The cast assumes that whatever fragment holds this tag is a DialogFragment.
            DialogFragment fragment = (DialogFragment) fragmentManager
                    .findFragmentByTag(AccountDialogFragment.class
                            .getSimpleName());
            // Fragment can only be dismised when it is attached.
            if (fragment != null && !fragment.isDetached()) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * This must run before bindAccount or showMessage, because nameView and messageView are then
     * used without null checks.
     */
    private void bindViews(View rootView) {
        nameView = rootView.findViewById(R.id.account_top_pick_tv_name);
        avatarView = rootView.findViewById(R.id.account_top_pick_iv_avatar);
        messageView = rootView.findViewById(R.id.account_top_pick_tv_message);
    }

    /**
     * The account is stored as a Parcelable under "ACCOUNT_ARG", the key that onViewCreated reads
     * back.
     */
    public static void showAccountDialog(FragmentManager fragmentManager, PRAccount account) {
        Bundle args = new Bundle();
        args.putParcelable("ACCOUNT_ARG", account);
        showDialog(fragmentManager, args);
    }

    private void bindAccount(PRAccount account) {
        nameView.setText(account.getUserName());
        // The profile comes from the application-wide account data source. The avatar is loaded
        // only if this lookup returns a profile and the avatar view was found.
        final ProfileDom profile = EvbeRioApplication.getInstance().getAccountDataSource().getProfile(account);
        if (avatarView != null && profile != null) {
            PictureLoader.showPicture(profile.getPreviewPicture(), avatarView, new PictureType.Round());
        }
    }

    private void showMessage(String message) {
        messageView.setText(message);
    }

    /**
     * A fresh instance is built on every call. The simple class name used as the tag is what
     * dismissIfShown searches for.
     */
    private static void showDialog(FragmentManager fragmentManager, Bundle args) {
        AccountDialogFragment fragment = new AccountDialogFragment();
        fragment.setArguments(args);
        fragment.show(fragmentManager, AccountDialogFragment.class.getSimpleName());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The plain commit is replaced with commitAllowingStateLoss, so showing the dialog after
        // the host saved its state does not throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the app's dialog style drops the default dialog frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PR_DialogFragmentStyle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_account, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both values fall back to null when no arguments bundle was set.
        final PRAccount account = getArguments() != null ? this.getArguments()
                .getParcelable("ACCOUNT_ARG") : null;
        final String message = getArguments() != null ? this.getArguments()
                .getString("MESSAGE_ARG") : null;

        bindViews(view);
        // The account wins when both are present. A null or empty message with no account leaves
        // the views as inflated.
        if (account != null) {
            bindAccount(account);
        } else if (!StringUtils.isNullOrEmpty(message)) {
            showMessage(message);
        }
    }

}
