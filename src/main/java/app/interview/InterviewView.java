/*
 * Declares what an interview screen can be told to do: set or hide its title, subtitle, footer and
 * message by resource id, show errors or a picture Uri, toggle price text, start an intent for a
 * result, and add one view for each ProfileStat in one of several layouts. The title, subtitle,
 * footer and message calls return kotlin.Unit, while the rest return void.
 */
package app.interview;

import android.content.Intent;
import android.net.Uri;

import app.profile.navigation.ProfileStat;

import com.evberio.android.app.core.data.preferences.AppPreferences;

import kotlin.Unit;

/**
 * Item callbacks pass the ProfileStat along with an int position, except setSelectedValuesText and
 * beginValueTransition, which pass only the stat.
 */
public interface InterviewView {
    Unit setFooterText(int id);

    Unit hideFooterText();

    Unit hideTitle();

    /**
     * requestCode travels with the intent so that the later result can be matched to this request.
     */
    void startIntentForResult(Intent intent, int requestCode);

    Unit hideSubtitle();

    Unit setSubtitle(int id);

    Unit hideMessage();

    /**
     * Takes a resource id and returns Unit rather than void.
     */
    Unit setTitle(int id);

    void showPictureUri(Uri uri);

    void showMessage(String error);

    void showBlockingError();

    void addSingleChoiceSliderView(ProfileStat item, int position);

    void addChoiceStatView(ProfileStat profileStat, int position);

    void addGridStatView(ProfileStat profileStat, int position);

    void addTargetAgeSliderView(ProfileStat profileStat, int position);

    void addMultiChoiceChipView(ProfileStat profileStat, int position);

    void addStatBindingView(ProfileStat profileStat, int position);

    /**
     * Slider stat views are the only ones that also receive the AppPreferences.
     */
    void addSliderStatView(AppPreferences preferences, ProfileStat profileStat, int position);
    void showFinishSectionSubtitle();

    void showFinishSectionFooter();

    void hidePriceText();
    void addSlideTextView(ProfileStat profileStat,int position);

    void setSelectedValuesText(ProfileStat profileStat);

    void addSingleChoiceStatView(ProfileStat item,int position);

    void beginValueTransition(ProfileStat item);

    void addHeadlineStatView(ProfileStat item, int position);
    void showPriceText();

    void addGridChoiceView(ProfileStat item, int idx);

    void addPictureSlotView(ProfileStat item, int idx);

    void addPictureStatView(ProfileStat item, int idx);
}
