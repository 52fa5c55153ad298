package app.travel.date;

import com.evberio.android.app.travel.travel_overview.data.TravelLocation;

import app.travel.TravelAnalyticsTracker;

public abstract interface TravelOverviewView {
  public abstract void hideEmptyState();

  public abstract void hideRetryButton();

  public abstract void hideRetryOption();

  public abstract void hideLoader();

  /**
   * Takes a resource id, whereas title, subtitle, city and country are passed as ready strings.
   */
  public abstract void showErrorMessage(int messageRes);

  public abstract void showRetryButton();

  public abstract void showLoader();

  public abstract void showLocationPicker();

  public abstract void showTravelList();

  public abstract void showConfirmation();

  public abstract void showTitle(java.lang.String title);

  public abstract void showSubtitle(java.lang.String subtitle);

  public abstract void showTravelItem(TravelAnalyticsTracker travel);

  public abstract void showCity(java.lang.String city);

  public abstract void showCountry(java.lang.String country);

  public abstract void updateTravelItem(TravelAnalyticsTracker travel);

  /**
   * firstVisibleHistogramDate is a boxed Long and may be null. The other two dates are primitives
   * and always present.
   */
  public abstract void showDateRange(long startDate, long fromFirstHistogramDate,
      java.lang.Long firstVisibleHistogramDate, boolean updateTimes);

  public abstract void showSearchHint(java.lang.String hint);

  public abstract void showOrigin(TravelLocation origin);

  public abstract void showDestination(TravelLocation destination);
}
