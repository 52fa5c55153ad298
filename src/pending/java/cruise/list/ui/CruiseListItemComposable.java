/*
 * Captures the eighteen arguments of one list-item render and replays them when invoked with a
 * composer and a change mask. The constructor stores each argument in a final field. invoke then
 * forwards all of them, followed by the composer and mask, to CruiseListItemKt.cruiseListItem in
 * constructor order. This lets the holder be passed around as a two-argument p_2 callable.
 */
package cruise.list.ui;

import androidx.compose.runtime.Composer;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.profile.data.model.ProfileDom;

import java.util.List;

import app.pool.IntStringPair;

import app.functional.l_2;
import app.functional.p_2;

public final class CruiseListItemComposable implements p_2 {
    public final PictureDom picture;
    public final boolean isVerified;
    public final String location;
    public final boolean isFavorite;
    /**
     * The boxed Integer and Boolean types let unreadCount and isBlocked hold null, unlike the
     * primitive flags.
     */
    public final Integer unreadCount;
    public final IntStringPair actionState;
    public final Boolean isBlocked;
    public final String statusText;
    public final List tags;
    public final ProfileDom profile;
    public final boolean isSelected;
    public final l_2 onClick;
    public final p_2 trailingContent;
    public final int widthPx;
    public final int heightPx;
    public final OnlineStatus onlineStatus;
    public final String nickname;
    public final String subtitle;

    /**
     * Parameter order differs from field declaration order, and invoke follows this constructor
     * order, so both must change together with cruiseListItem's signature.
     */
    public CruiseListItemComposable(PictureDom picture, OnlineStatus onlineStatus, String nickname, String subtitle, boolean isVerified, String location, boolean isFavorite, Integer unreadCount, IntStringPair actionState, Boolean isBlocked, String statusText, List tags, ProfileDom profile, boolean isSelected, l_2 onClick, p_2 trailingContent, int widthPx, int heightPx) {
        this.picture = picture;
        this.onlineStatus = onlineStatus;
        this.nickname = nickname;
        this.subtitle = subtitle;
        this.isVerified = isVerified;
        this.location = location;
        this.isFavorite = isFavorite;
        this.unreadCount = unreadCount;
        this.actionState = actionState;
        this.isBlocked = isBlocked;
        this.statusText = statusText;
        this.tags = tags;
        this.profile = profile;
        this.isSelected = isSelected;
        this.onClick = onClick;
        this.trailingContent = trailingContent;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    /**
     * Casts changed to Integer rather than Number, so a mask boxed as any other type fails with
     * ClassCastException; the result of cruiseListItem is returned unchanged.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return CruiseListItemKt.cruiseListItem(this.picture, this.onlineStatus, this.nickname, this.subtitle, this.isVerified, this.location, this.isFavorite, this.unreadCount, this.actionState, this.isBlocked, this.statusText, this.tags, this.profile, this.isSelected, this.onClick, this.trailingContent, this.widthPx, this.heightPx, (Composer) composer, (Integer) changed);
    }
}
