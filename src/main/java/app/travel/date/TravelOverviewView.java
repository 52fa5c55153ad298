package app.travel.date;

import com.evberio.android.app.travel.travel_overview.data.TravelLocation;

import app.travel.TravelAnalyticsTracker;

public abstract interface TravelOverviewView {
  public abstract void clearErrors();

  public abstract void hideSummary();

  public abstract void showLocationSummary();

  public abstract void showDeleteAction();

  /**
   * Takes a resource id, whereas the comment, date summary and date errors are passed as ready strings.
   */
  public abstract void showErrorMessage(int messageRes);

  public abstract void hideDeleteAction();

  public abstract void confirmCancel();

  public abstract void showCommentHint();

  public abstract void closeForm();

  public abstract void showDeleteDialog();

  public abstract void showComment(java.lang.String comment);

  public abstract void showDateSummary(java.lang.String displayPeriod);

  public abstract void showSelectionError(TravelAnalyticsTracker tracker);

  public abstract void showFutureDateError(java.lang.String maxStartDate);

  public abstract void showDurationLimitError(java.lang.String maxDurationIsoPeriod);

  public abstract void confirmRestartNow(TravelAnalyticsTracker tracker);

  /**
   * defaultPreferenceMillis is a boxed Long and may be null. The other two dates are primitives
   * and always present.
   */
  public abstract void showDateRange(long startMillis, long endMillis,
      java.lang.Long defaultPreferenceMillis, boolean singleDaySelection);

  public abstract void showLocationName(java.lang.String locationName);

  public abstract void showStartDate(TravelLocation location);

  public abstract void showEndDate(TravelLocation location);
}
