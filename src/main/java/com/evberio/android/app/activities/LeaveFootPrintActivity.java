/*
 * Shows a list of footprints defined in resources and, once the user confirms one, sends it to the
 * sender whose id came in this activity's launching intent. loadFootPrints builds the items and
 * FootPrintAdapter binds them, tagging each row's view with its FootPrint. A click reads that tag
 * and starts DelayedWearableActivity for a result under request code 100. When that screen returns
 * RESULT_OK, the footprint key is read from the result data and passed with the sender id to the
 * shared component's sendFootprint, and this screen closes.
 */
package com.evberio.android.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.SmartwatchApplication;

import java.util.ArrayList;

public class LeaveFootPrintActivity extends Activity implements WearableListView.ClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leave_footprint_activity_layout);

        // Get the list component from the layout of the activity
        WearableListView listView =
                (WearableListView) findViewById(R.id.list);

        // Assign an adapter to the list
        listView.setAdapter(new FootPrintAdapter(this, loadFootPrints()));
        // Set a click listener
        listView.setClickListener(this);

        loadFootPrints();
    }

    /**
     * Each entry of the foot_prints typed array points to a string array laid out as key, message,
     * image name; entries whose reference resolves to 0 are skipped. The image name is resolved to
     * a drawable id here so binding needs no lookup; for example, the name star gives the id of
     * drawable star, or 0 when no such drawable exists.
     */
    private ArrayList<FootPrint> loadFootPrints() {
        ArrayList<FootPrint> footPrintArrayList = new ArrayList<>();
        String[] footPrintStrings;

        //get the footprints from the resources
        Resources resources = getResources();
        TypedArray ta = resources.obtainTypedArray(R.array.foot_prints);
        final int n = ta.length();
        for (int i = 0; i < n; i++) {
            int id = ta.getResourceId(i, 0);
            if (id > 0) {
                footPrintStrings = resources.getStringArray(id);
                FootPrint fp = new FootPrint();
                // Each inner array must hold at least three items, or these index reads throw
                // ArrayIndexOutOfBoundsException.
                fp.footPrintKey = footPrintStrings[0];
                fp.message = footPrintStrings[1];
                fp.imageName = footPrintStrings[2];
                fp.imageResId = getResources().getIdentifier(footPrintStrings[2], "drawable", getPackageName());
                footPrintArrayList.add(fp);
            }
        }
        // A TypedArray must be recycled once read; this happens after the loop because
        // getResourceId needs it still open.
        ta.recycle(); // Important!!!

        return footPrintArrayList;
    }

    /**
     * The confirmation screen shows the large variant of the image, so an image name of star looks
     * up drawable star_big. The footprint key travels in this intent so it comes back in the
     * result data.
     */
    private void startDelayedActivity(FootPrint fp) {
        Intent openOnPhoneIntent = new Intent(this, DelayedWearableActivity.class);
        openOnPhoneIntent.putExtra("DELAYED_WEARABLE_ACTIVITY_IMAGE_KEY", fp.imageName + "_big");
        openOnPhoneIntent.putExtra("KEY_PUSH_FOOTPRINT_SELECTED", fp.footPrintKey);
        openOnPhoneIntent.putExtra("DELAYED_WEARABLE_ACTIVITY_MESSAGE_KEY", fp.message);
        startActivityForResult(openOnPhoneIntent, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the 100 used in startDelayedActivity. A cancelled result
        // leaves this list open so another footprint can be picked.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                //the user confirmed, send the footprint
                SmartwatchApplication.getInstance().getMainComponent().sendFootprint(getIntent().getStringExtra("KEY_MESSAGE_SENDER_ID"), data.getStringExtra("KEY_PUSH_FOOTPRINT_SELECTED"));
                finish();
            }
        }
    }

    @Override
    public void onClick(WearableListView.ViewHolder itemViewHolder) {
        // The tag was set in onBindViewHolder, so it is the FootPrint currently shown in that row.
        startDelayedActivity((FootPrint) itemViewHolder.itemView.getTag());
    }

    @Override
    public void onTopEmptyRegionClick() {

    }

    // Adapter showing the footprints of the resources
    private static final class FootPrintAdapter
            extends WearableListView.Adapter {

        private final ArrayList<FootPrint> footPrints;
        private final LayoutInflater mInflater;

        // Provide a viewholder to cache inflated views for your layout
        public WearableListView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            return new WearableListView.ViewHolder(mInflater
                    .inflate(R.layout.leave_footprint_activity_list_item, null));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        // Provide the adapter with an ArrayList generated from a resource string array
        private FootPrintAdapter(Context context, ArrayList<FootPrint> footPrints) {
            this.footPrints = footPrints;
            mInflater = LayoutInflater.from(context);
        }

        // Set the view and drawable objects in the viewholder
        // and bind each list item with its corresponding ArrayList entry.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder itemHolder,
                                     int position) {
            TextView view = (TextView) itemHolder.itemView
                    .findViewById(R.id.name);
            ImageView circle = (ImageView) itemHolder.itemView
                    .findViewById(R.id.circle);
            FootPrint fp = footPrints.get(position);
            view.setText(fp.message);
            circle.setImageResource(fp.imageResId);

            // Storing the item on the view lets onClick recover it without tracking positions.
            itemHolder.itemView.setTag(fp);

        }


        // Return the size of your dataset
        @Override
        public int getItemCount() {
            return footPrints.size();
        }
    }

    /**
     * Holder for one resource entry: imageResId is used by the list, and imageName is used to
     * build the large image name for the confirmation screen.
     */
    private static class FootPrint {
        public String footPrintKey;
        public int imageResId;
        public String imageName;
        public String message;
    }
}
