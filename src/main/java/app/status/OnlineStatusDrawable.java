/*
 * Builds a state list drawable with one icon for each online status, each shown for that status's
 * state attributes. Its bounds come from the small icon size and padding dimension resources.
 */
package app.status;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.evberio.android.app.R;
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;

import androidx.appcompat.content.res.AppCompatResources;

public class OnlineStatusDrawable extends StateListDrawable {

    private final float padding;
    private float width;
    private float height;

    /**
     * Uses the small icon size dimension for both width and height.
     */
    public OnlineStatusDrawable(Context context) {
        this(context, context.getResources().getDimension(R.dimen.icon_size_small), context.getResources().getDimension(R.dimen.icon_size_small));
    }

    public OnlineStatusDrawable(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        padding = context.getResources().getDimension(R.dimen.icon_padding_small);
        OnlineStatus[] values = OnlineStatus.values();
        // Adds one state for each status in the enum's declaration order; a StateListDrawable
        // shows the first state that matches the view's state.
        for (OnlineStatus status : values) {
            addState(status.getAttrRes(), AppCompatResources.getDrawable(context, status.getIcon()));
        }

        // The cast applies before halving, so a padding of 5.6 gives 5 / 2 = 2 for the left and
        // top offsets; right and bottom are the full width and height, not widened by the offset.
        setBounds((int) padding / 2, (int) padding / 2, (int) width, (int) height);
    }

}
