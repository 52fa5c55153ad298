package com.evberio.android.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The online status page that sidemenu/factory/FactoryFragmentActivity hosts. The side menu opens
 * it for result (request 1206) and reads the chosen status from the extra "ONLINE_STATUS_EXTRA" of
 * a RESULT_OK answer, so a tap on a status answers that way and closes the screen. Listed are the
 * statuses that have a title.
 */
public class OnlineStatusFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final List<OnlineStatus> statuses = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (OnlineStatus status : OnlineStatus.values()) {
            if (status.getTitle() != -1) {
                statuses.add(status);
                titles.add(getString(status.getTitle()));
            }
        }

        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = requireActivity();
                Intent data = new Intent();
                data.putExtra("ONLINE_STATUS_EXTRA", (java.io.Serializable) statuses.get(position));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
        return list;
    }
}
