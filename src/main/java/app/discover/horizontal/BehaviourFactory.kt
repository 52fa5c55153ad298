/*
 * Builds a new discover lane object for each kind of lane, giving it the dependencies injected
 * here together with the arguments of the call. Callers pass the user location and a
 * CompositeDisposable. Most methods convert the location with toGeoPosition() and pass the
 * disposable on, so the lane's Rx subscriptions live in the caller's container and end when the
 * caller disposes it. No method changes the factory's fields, so the calls can be made in any
 * order and any number of times.
 */
package app.discover.horizontal

import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.remote_config.RemoteConfig
import app.crashlytics.CrashlyticsInterface
import contacts.repository.ContactsRemoteDataSource
import app.discover2.DiscoverRepository
import app.discover2.HorizontalListUserRepository
import app.discover2.PopularUserRepository
import app.travel.lane.DiscoverTracker
import com.evberio.android.app.location.data.model.UserLocation
import app.radar.adapter.RadarItemFactory
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import com.evberio.android.app.picturesiliked.data.PicturesILikedDataSource
import com.evberio.android.app.picturesiliked.tracking.PictureILikedTracker
import response.ResponseHandler

/**
 * Two RadarItemFactory parameters are injected. ContactLane is built with radarItemFactory, and
 * every other lane that takes a factory gets factory. remoteConfig is read only by the popular
 * lane.
 */
class BehaviourFactory @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListUserRepository,
    private val horizontalListPopularUserRepository: PopularUserRepository,
    private val factory: RadarItemFactory,
    private val discoverDataSource: DiscoverRepository,
    private val contactsRemoteDataSource: ContactsRemoteDataSource,
    private val picturesILikedDataSource: PicturesILikedDataSource,
    private val discoverTracker: DiscoverTracker,
    private val responseHandler: ResponseHandler,
    private val radarItemFactory: RadarItemFactory,
    private val crashlyticsInterface: CrashlyticsInterface,
    private var remoteConfig: RemoteConfig,
    private val pictureILikedTracker: PictureILikedTracker,
) : DiscoverBehaviourFactory {
    /**
     * The position is taken from userLocation once, when the lane is built. A later location
     * change reaches the lane only through its setPosition. The arguments are positional, so their
     * order has to match the lane's constructor.
     */
    override fun createBedBreakfastBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): HorizontalListBedBreakfastBehaviour {
        return HorizontalListBedBreakfastBehaviour(
            application,
            horizontalListUserRepository,
            factory,
            compositeDisposable,
            discoverTracker,
            crashlyticsInterface,
            userLocation.toGeoPosition(),
            responseHandler
        )
    }

    /**
     * The blog lane gets no location and no CompositeDisposable, so nothing it subscribes to is
     * added to the caller's container.
     */
    override fun createBlogBehaviour(): BlogLane {
        return BlogLane(
            application,
            discoverDataSource
        )
    }

    /**
     * The arguments are positional, and responseHandler comes before crashlyticsInterface here,
     * which is the reverse of the bed-and-breakfast lane. Keep the order in step with
     * DistanceLane's constructor when editing.
     */
    override fun createDistanceBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): DistanceLane {
        return DistanceLane(
            application,
            horizontalListUserRepository,
            factory,
            compositeDisposable,
            discoverTracker,
            responseHandler,
            crashlyticsInterface,
            userLocation.toGeoPosition(),
        )
    }

    /**
     * No location is passed, so the lane's position keeps its default of null until setPosition is
     * called. Named arguments make the order independent of the constructor.
     */
    override fun createPicturesILikedBehaviour(compositeDisposable: CompositeDisposable): HorizontalPicturesILikedBehaviour {
        return HorizontalPicturesILikedBehaviour(
            picturesILikedDataSource = picturesILikedDataSource,
            factory = factory,
            pictureILikedTracker = pictureILikedTracker,
            compositeDisposable = compositeDisposable,
            responseHandler = responseHandler,
            crashlyticsInterface = crashlyticsInterface
        )
    }

    /**
     * userLocation is accepted to fit the interface but is not passed on, so ContactLane is built
     * without a position. It is the only lane that receives radarItemFactory.
     */
    override fun createContactsBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): ContactLane {
        return ContactLane(
            application,
            contactsRemoteDataSource,
            compositeDisposable,
            radarItemFactory,
            responseHandler,
            crashlyticsInterface
        )
    }

    /**
     * This is the only lane built with the popular-user repository and remoteConfig. Its crash
     * reporter parameter is named crashReporter, not crashlyticsInterface.
     */
    override fun createPopularBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): PopularUserLaneBehaviour {
        return PopularUserLaneBehaviour(
            application,
            horizontalListPopularUserRepository,
            factory = factory,
            compositeDisposable = compositeDisposable,
            discoverTracker = discoverTracker,
            responseHandler = responseHandler,
            crashReporter = crashlyticsInterface,
            position = userLocation.toGeoPosition(),
            remoteConfig = remoteConfig
        )
    }

    /**
     * compositeDisposable comes before factory in this positional list, unlike the other lanes.
     * Swapping them would bind each argument to the wrong parameter whenever the types allow it.
     */
    override fun createNewestBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): HorizontalListNewestUserBehaviour {
        return HorizontalListNewestUserBehaviour(
            application,
            horizontalListUserRepository,
            compositeDisposable,
            factory,
            discoverTracker,
            responseHandler,
            crashlyticsInterface,
            userLocation.toGeoPosition()
        )
    }

    /**
     * position is passed by name after six positional arguments.
     */
    override fun createOnlineBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): HorizontalListLastOnlineUserBehaviour {
        return HorizontalListLastOnlineUserBehaviour(
            application,
            horizontalListUserRepository,
            factory,
            compositeDisposable,
            discoverTracker,
            responseHandler,
            crashlyticsInterface,
            position = userLocation.toGeoPosition()
        )
    }

    /**
     * The traveller lane gets no responseHandler and no crash reporter, only the repository,
     * factory, disposable, tracker and position.
     */
    override fun createTravellersBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): TravellerLaneBehaviour {
        return TravellerLaneBehaviour(
            application,
            horizontalListUserRepository,
            factory,
            compositeDisposable,
            discoverTracker,
            position = userLocation.toGeoPosition(),
        )
    }
}
