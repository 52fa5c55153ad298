package app.travel.date;

import java.util.Date;

/**
 * Contract of the presenter that TravelOverviewViewInjector injects into TravelFormFragment.
 */
public abstract interface TravelCountdownController {
  public abstract void setTravelDate(Date date, boolean updateTimes);

  public abstract void showProgress();

  public abstract void hideProgress();

  public abstract void showEmptyState();

  public abstract void dispose();

  public abstract void showMessage(java.lang.String message);

  public abstract void refresh();

  public abstract void reset();

  public abstract void clearSelection();

  public abstract void requestLocation();

  public abstract void start();
}
