/*
 * Holds fourteen arguments of a simpler list-item render and forwards them, plus a composer and
 * change mask, to CruiseListItemKt.profileListItem when invoked. Unlike CruiseListItemComposable,
 * it carries no statusText, tags, isSelected or onClick, and it calls a different render function.
 */
package cruise.list.ui;

import androidx.compose.runtime.Composer;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.profile.data.model.ProfileDom;

import app.pool.IntStringPair;

import app.functional.p_2;

public final class CruiseListItemComposableSimple implements p_2 {
    public final PictureDom picture;
    public final boolean isVerified;
    public final String location;
    public final boolean isFavorite;
    public final Integer unreadCount;
    public final IntStringPair actionState;
    public final Boolean isBlocked;
    public final ProfileDom profile;
    public final p_2 trailingContent;
    public final int widthPx;
    public final int heightPx;
    public final OnlineStatus onlineStatus;
    public final String nickname;
    public final String subtitle;

    /**
     * Arguments are stored without checks, and invoke passes them on in this same order, so
     * reordering parameters here means reordering the call too.
     */
    public CruiseListItemComposableSimple(PictureDom picture, OnlineStatus onlineStatus, String nickname, String subtitle, boolean isVerified, String location, boolean isFavorite, Integer unreadCount, IntStringPair actionState, Boolean isBlocked, ProfileDom profile, p_2 trailingContent, int widthPx, int heightPx) {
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
        this.profile = profile;
        this.trailingContent = trailingContent;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    /**
     * The composer argument is cast to Composer and the mask to Integer, so a caller must pass
     * exactly those types or get a ClassCastException.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return CruiseListItemKt.profileListItem(this.picture, this.onlineStatus, this.nickname, this.subtitle, this.isVerified, this.location, this.isFavorite, this.unreadCount, this.actionState, this.isBlocked, this.profile, this.trailingContent, this.widthPx, this.heightPx, (Composer) composer, (Integer) changed);
    }
}
