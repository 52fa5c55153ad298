/*
 * Callbacks for camera moves, search text, a saved-location notice and status text.
 */
package app.travel.map;

public interface MapCallback {

  void moveCamera(double lat, double lon, float zoom);

  void setSearchText(String text);

  void notifyLocationSaved();

  void showStatusText();

  void hideStatusText();
}
