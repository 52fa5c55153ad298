/*
 * Has one create method per lane kind, each returning the shared DiscoverBehaviour type, so
 * callers can treat all lanes alike.
 */
package app.discover.horizontal

import com.evberio.android.app.location.data.model.UserLocation
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Builds the behaviour of each discover lane. The lane's loads are added to the given
 * [CompositeDisposable], so disposing it cancels them.
 */
interface DiscoverBehaviourFactory {
    /**
     * The blog lane takes neither a location nor a disposable container.
     */
    fun createBlogBehaviour(): DiscoverBehaviour
    /**
     * Passing one container to several lanes lets a single dispose cancel all their loads
     * together.
     */
    fun createDistanceBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): DiscoverBehaviour
    fun createOnlineBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): DiscoverBehaviour
    fun createNewestBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): DiscoverBehaviour
    fun createTravellersBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): DiscoverBehaviour
    fun createPopularBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): DiscoverBehaviour
    fun createBedBreakfastBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): DiscoverBehaviour
    /**
     * This lane takes the container but no UserLocation.
     */
    fun createPicturesILikedBehaviour(compositeDisposable: CompositeDisposable): DiscoverBehaviour
    fun createContactsBehaviour(userLocation: UserLocation, compositeDisposable: CompositeDisposable): DiscoverBehaviour
}
