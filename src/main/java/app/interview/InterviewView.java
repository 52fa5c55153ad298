package app.interview;

import android.content.Intent;
import android.net.Uri;

import app.profile.navigation.ProfileStat;

import com.evberio.android.app.core.data.preferences.AppPreferences;

import kotlin.Unit;

/**
 * Item callbacks pass the ProfileStat along with an int position, except onItemOpened and
 * onItemRemoved, which pass only the stat.
 */
public interface InterviewView {
    Unit setTextColorValue(int id);

    Unit getToolbarValue();

    Unit getContextValue();

    void startIntentForResult(Intent intent, int requestCode);

    Unit getArgumentsValue();

    Unit setTextValue(int id);

    Unit getResourcesValue();

    /**
     * Takes a resource id and returns s_2 rather than void.
     */
    Unit setTitle(int contactProfile);

    void openUri(Uri borderUri);

    void showMessage(String error);

    void onBackPressed();

    void onItemSelected(ProfileStat item, int position);

    void onItemDeleted(ProfileStat profileStat, int position);

    void onItemShared(ProfileStat profileStat, int position);

    void onItemUpdated(ProfileStat profileStat, int position);

    void onItemReported(ProfileStat profileStat, int position);

    /**
     * The position parameter is named oldPosition, unlike the other item callbacks.
     */
    void onItemRated(ProfileStat profileStat, int oldPosition);

    void applyPreference(AppPreferences preferences, ProfileStat profileStat, int position);
    void showSectionText();

    void showProgress();

    void hideProgress();
    void onItemChanged(ProfileStat profileStat,int position);

    void onItemOpened(ProfileStat profileStat);

    void onItemHidden(ProfileStat item,int position);

    void onItemRemoved(ProfileStat item);

    void onItemMove(ProfileStat item, int position);
    void showPriceText();

    void onItemLongClick(ProfileStat item, int idx);

    void onItemClick(ProfileStat item, int idx);

    void onItemSwipe(ProfileStat item, int idx);
}
