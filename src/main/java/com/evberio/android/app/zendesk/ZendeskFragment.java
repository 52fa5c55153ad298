package com.evberio.android.app.zendesk;

import androidx.fragment.app.Fragment;

/**
 * The fragment that {@link ZendeskActivity} hosts in its body. Its host implements
 * {@link OnFinishListener} and closes when told the fragment is done.
 */
public class ZendeskFragment extends Fragment {

    public interface OnFinishListener {
        void onFinish();
    }

    public static ZendeskFragment newInstance() {
        return new ZendeskFragment();
    }
}
