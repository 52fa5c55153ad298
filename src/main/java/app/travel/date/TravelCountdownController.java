/*
 * Declares the commands a trip form controller accepts: choosing start or end dates, setting the
 * comment, saving, deleting, restarting, cancelling or leaving, plus start and dispose.
 */
package app.travel.date;

import java.util.Date;

public abstract interface TravelCountdownController {
  public abstract void setTravelDate(Date date, boolean isStartDate);

  public abstract void saveTrip();

  public abstract void deleteTrip();

  public abstract void leaveForm();

  public abstract void dispose();

  public abstract void setComment(java.lang.String comment);

  public abstract void pickEndDate();

  public abstract void pickStartDate();

  public abstract void restartTripNow();

  public abstract void cancelEdit();

  public abstract void start();
}
