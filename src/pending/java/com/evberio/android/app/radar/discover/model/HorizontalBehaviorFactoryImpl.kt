/*
 * Builds each horizontal lane behaviour of the discover screen from one set of injected
 * dependencies. Each create method returns a new object, so all lanes built by one factory share
 * these dependency instances. Callers supply the per-screen parts: a UserLocation, converted with
 * toGeoPosition at creation, and the CompositeDisposable the behaviour registers its subscriptions
 * in, as the bed and breakfast lane does in loadData and fetch. The lanes receive different
 * subsets of the dependencies, so only some of them get a ResponseHandler or a
 * CrashlyticsInterface.
 */
package com.evberio.android.app.radar.discover.model

import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.dataremote.contacts.ContactsRemoteDataSource
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.radar.discover.model.likedbyme.PicturesILikedDataSource
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.utils.CrashlyticsInterface
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import responses.ResponseHandler
import tracking.PictureILikedTracker

/**
 * factory and radarItemFactory are separate RadarItemFactory parameters. Only
 * createContactBehaviour uses radarItemFactory; every other lane that takes an item factory gets
 * factory, including the newest lane, whose own parameter is named radarItemFactory.
 */
class HorizontalBehaviorFactoryImpl @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListUserDataSource,
    private val horizontalListPopularUserRepository: HorizontalListPopularDataSource,
    private val factory: RadarItemFactory,
    private val discoverDataSource: DiscoverDataSource,
    private val contactsRemoteDataSource: ContactsRemoteDataSource,
    private val picturesILikedDataSource: PicturesILikedDataSource,
    private val discoverTracker: DiscoverTracker,
    private val responseHandler: ResponseHandler,
    private val radarItemFactory: RadarItemFactory,
    private val crashlyticsInterface: CrashlyticsInterface,
    private var remoteConfig: RemoteConfig,
    private val pictureILikedTracker: PictureILikedTracker
) : HorizontalBehaviorFactory {

    /**
     * Takes no location or disposable; the blog lane gets only the application and
     * DiscoverDataSource.
     */
    override fun createBlogBehaviour(): HorizontalListBlogBehaviour {
        return HorizontalListBlogBehaviour(application, discoverDataSource)
    }

    /**
     * The behaviour holds the GeoPosition produced here at creation.
     * HorizontalListBedBreakfastBehaviour can later replace it through setGeoPosition.
     */
    override fun createBedBreakfastBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable) =
        HorizontalListBedBreakfastBehaviour(
            application = application,
            horizontalListUserRepository = horizontalListUserRepository,
            factory = factory,
            compositeDisposable = compositeDisposable,
            discoverTracker = discoverTracker,
            crashlyticsInterface = crashlyticsInterface,
            geoPosition = userLocation.toGeoPosition(),
            responseHandler = responseHandler
        )

    /**
     * Needs no location, and it gets PictureILikedTracker rather than DiscoverTracker.
     */
    override fun createPicturesILikedBehaviour(compositeDisposable: CompositeDisposable) =
        HorizontalPicturesILikedBehaviour(
            picturesILikedDataSource = picturesILikedDataSource,
            factory = factory,
            pictureILikedTracker = pictureILikedTracker,
            compositeDisposable = compositeDisposable,
            responseHandler = responseHandler,
            crashlyticsInterface = crashlyticsInterface
        )

    /**
     * Only the popular lane receives RemoteConfig and HorizontalListPopularDataSource; the other
     * user lanes built here share HorizontalListUserDataSource.
     */
    override fun createPopularUserBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable) =
        HorizontalListPopularUserBehaviour(
            application = application,
            horizontalListPopularUserRepository = horizontalListPopularUserRepository,
            factory = factory,
            compositeDisposable = compositeDisposable,
            discoverTracker = discoverTracker,
            responseHandler = responseHandler,
            crashlyticsInterface = crashlyticsInterface,
            geoPosition = userLocation.toGeoPosition(),
            remoteConfig = remoteConfig
        )

    /**
     * Built without ResponseHandler or CrashlyticsInterface, unlike the distance, newest and last
     * online lanes.
     */
    override fun createTravelerBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable) =
        HorizontalListTravelerUserBehaviour(
            application = application,
            horizontalListUserRepository = horizontalListUserRepository,
            factory = factory,
            compositeDisposable = compositeDisposable,
            discoverTracker = discoverTracker,
            geoPosition = userLocation.toGeoPosition()
        )

    /**
     * userLocation is not passed on; this lane reads from ContactsRemoteDataSource instead of a
     * geo search.
     */
    override fun createContactBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable) =
        HorizontalListContactBehaviour(
            application = application,
            contactsRemoteDataSource = contactsRemoteDataSource,
            compositeDisposable = compositeDisposable,
            radarItemFactory = radarItemFactory,
            responseHandler = responseHandler,
            crashlyticsInterface = crashlyticsInterface
        )

    /**
     * Same dependency set as createDistanceUserBehaviour; only the behaviour class differs.
     */
    override fun createLastOnlineUserBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable) =
        HorizontalListLastOnlineUserBehaviour(
            application = application,
            horizontalListUserRepository = horizontalListUserRepository,
            factory = factory,
            compositeDisposable = compositeDisposable,
            discoverTracker = discoverTracker,
            responseHandler = responseHandler,
            crashlyticsInterface = crashlyticsInterface,
            geoPosition = userLocation.toGeoPosition()
        )

    override fun createDistanceUserBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable) =
        HorizontalListDistanceUserBehaviour(
            application = application,
            horizontalListUserRepository = horizontalListUserRepository,
            factory = factory,
            compositeDisposable = compositeDisposable,
            discoverTracker = discoverTracker,
            responseHandler = responseHandler,
            crashlyticsInterface = crashlyticsInterface,
            geoPosition = userLocation.toGeoPosition()
        )

    override fun createNewestUserBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable) =
        HorizontalListNewestUserBehaviour(
            application = application,
            horizontalListUserRepository = horizontalListUserRepository,
            compositeDisposable = compositeDisposable,
            radarItemFactory = factory,
            discoverTracker = discoverTracker,
            responseHandler = responseHandler,
            crashlyticsInterface = crashlyticsInterface,
            geoPosition = userLocation.toGeoPosition()
        )
}
