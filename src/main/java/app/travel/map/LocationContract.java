/*
 * Declares the actions of a map location presenter: saving and updating coordinates, reacting to
 * drags, showing user or travel locations, centering, and disposing.
 */
package app.travel.map;

import com.evberio.android.app.location.data.model.UserLocation;
import com.evberio.android.app.travel.travel_overview.data.TravelLocation;

public interface LocationContract {

  void saveLocation();

  void updateLocation(double lat, double lon);

  void onMapDragged();

  void showUserLocation(UserLocation userLocation);

  void showTravelLocation(TravelLocation travelLocation);

  void centerMap();

  void dispose();

}
