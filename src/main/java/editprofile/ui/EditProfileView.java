/*
 * Declares the callbacks that drive an edit-profile screen: clearing fields and closing, showing
 * or hiding loading, progress and the keyboard, and displaying profile data such as name,
 * location, online status, pictures, albums, stats, links and privacy items. Every method returns
 * void, so an implementation only renders and sends nothing back. Outcomes such as a save arrive
 * as further calls, like showSaveSuccess or showError.
 */
package editprofile.ui;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.core.ui.PRTextLink;
import com.evberio.android.app.location.data.model.UserLocation;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;
import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.profile.ui.ProfileListItem;

import app.profile.navigation.ProfileStat;

import java.util.List;

public interface EditProfileView {
    void clearFields();

    void finishView();

    void hideKeyboard();

    void hideLoading();

    void showAlbum(PRAlbum album);

    void showAlbumTitle(PRAlbum album, String title);

    void showAvatar(ProfileStat stat);

    void showBanner(ProfileStat stat);

    void showCover(ProfileStat stat);

    void showEmptyState();

    void showError(int messageId);

    void showIcon(ProfileStat stat);

    void showLink(ProfileStat stat, PRTextLink link);

    void showLoading();

    void showLocation(UserLocation userLocation);

    void showName(String name);

    void showOnlineStatus(OnlineStatus onlineStatus);

    void showPhoto(ProfileStat stat);

    void showPicture(PictureDom picture);

    /**
     * The wildcard lets callers pass a List of any ProfileListItem subtype without copying it.
     */
    void showPrivacyOptions(List<? extends ProfileListItem> items);

    void showProfile(ProfileDom profile);

    void showProgress(int progress);

    void showSaveSuccess();

    void showStats(ProfileStat firstStat, ProfileStat secondStat, ProfileStat thirdStat);
}
