package presenter;

import com.evberio.android.app.R;
import com.evberio.android.app.fragments.FeedbackFragment;
import com.evberio.android.app.fragments.OnlineStatusFragment;
import com.evberio.android.app.fragments.SettingsFragment;

import javax.inject.Inject;

/**
 * Used by sidemenu/factory/FactoryFragmentActivity: picks the fragment and the title for the id
 * the side menu sends (KEY_FRAGMENT_ID): the online status, the support (feedback) and the
 * settings fragment. An unknown id shows nothing.
 */
public class FactoryPresenter {

    private final FactoryView view;
    private int fragmentId = -1;

    @Inject
    public FactoryPresenter(FactoryView view) {
        this.view = view;
    }

    /** Keeps the id and sets the toolbar title that belongs to it. */
    public void start(int fragmentId) {
        this.fragmentId = fragmentId;
        int title = titleOf(fragmentId);
        if (title != 0) {
            view.setupToolbar(title);
        }
    }

    /** Shows the fragment that belongs to the id given to start. */
    public void showInitialFragment() {
        Class<?> fragment = fragmentOf(fragmentId);
        if (fragment != null) {
            view.showFragment(fragment.getName());
        }
    }

    private static int titleOf(int id) {
        if (id == R.id.my_profile_fragment_feedback) {
            return R.string.title_support;
        } else if (id == R.id.my_profile_fragment_onlinestatus) {
            return R.string.menu_online_status;
        } else if (id == R.id.my_profile_fragment_settings) {
            return R.string.menu_settings;
        }
        return 0;
    }

    private static Class<?> fragmentOf(int id) {
        if (id == R.id.my_profile_fragment_feedback) {
            return FeedbackFragment.class;
        } else if (id == R.id.my_profile_fragment_onlinestatus) {
            return OnlineStatusFragment.class;
        } else if (id == R.id.my_profile_fragment_settings) {
            return SettingsFragment.class;
        }
        return null;
    }
}
