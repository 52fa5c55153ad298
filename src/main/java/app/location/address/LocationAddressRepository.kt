/*
 * Wraps callback-style LocationResolver lookups in RxJava Maybes, with one resolver each for
 * recent locations, the active location and sign-up. Each subscription adds a private callback as
 * a listener on its resolver, ties listener removal to the emitter's cancellable, and only then
 * asks the resolver to resolve. When the resolver reports back, the callback passes the map to a
 * helper. That helper succeeds with the whole map or its first entry, completes empty on a null or
 * empty map, or forwards an error.
 */
package app.location.address

import com.evberio.android.app.location.address.data.model.UserAddress
import com.evberio.android.app.location.data.model.UserLocation
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import javax.inject.Inject

/**
 * Turns [UserLocation]s into [UserAddress]es through the [LocationResolver]s
 * for recent, active and sign-up locations.
 */
class LocationAddressRepository(
    private val recentLocationsAddressManager: LocationResolver,
    private val activeLocationAddressManager: LocationResolver,
    private val signUpAddressManager: LocationResolver,
) : AddressGeocoder {

    /**
     * The injected constructor builds three separate resolver instances, so a listener added for
     * one kind of lookup is not registered on the other two.
     */
    @Inject
    constructor() : this(
        LocationResolver("pref_cached_location_address_objects"),
        LocationResolver("pref_current_location_address_object"),
        LocationResolver("signup"),
    )

    /**
     * Each call registers its own listener on the shared recent-locations resolver until its Maybe
     * ends or is disposed. The emitter receives the whole map, or completes when nothing was
     * resolved.
     */
    override fun geocodeAll(locations: List<UserLocation>): Maybe<MutableMap<String, UserAddress>> =
        Maybe.create { emitter -> subscribeRecent(locations, emitter) }

    /**
     * Uses the active-location resolver and succeeds with only the first resolved address, or
     * completes empty when nothing resolves.
     */
    override fun resolveAddress(activeLocation: UserLocation): Maybe<UserAddress> =
        Maybe.create { emitter -> subscribeActive(activeLocation, emitter) }

    /**
     * Same shape as resolveAddress but backed by the sign-up resolver, so it shares listeners with
     * no other method here.
     */
    override fun reverseGeocode(userLocation: UserLocation): Maybe<UserAddress> =
        Maybe.create { emitter -> subscribeSignUp(userLocation, emitter) }

    private fun subscribeRecent(
        locations: List<UserLocation>,
        emitter: MaybeEmitter<MutableMap<String, UserAddress>>,
    ) {
        // resolveAll submits nothing for an empty list, so no result would ever end this emitter.
        if (locations.isEmpty()) return emitter.onComplete()
        // Registering the listener and the cancellable before resolveAll matters: a result
        // delivered synchronously during resolveAll would otherwise reach no listener, and the
        // Maybe would never end.
        val listener = RecentAddressesCallback(this, emitter)
        recentLocationsAddressManager.addListener(listener)
        // RxJava runs this cancellable on disposal and after any terminal event, so each listener
        // lives for exactly one result and does not receive later results meant for other calls.
        emitter.setCancellable { recentLocationsAddressManager.removeListener(listener) }
        recentLocationsAddressManager.resolveAll(locations)
    }

    private fun subscribeActive(
        location: UserLocation,
        emitter: MaybeEmitter<UserAddress>,
    ) {
        val listener = ActiveAddressCallback(this, emitter)
        activeLocationAddressManager.addListener(listener)
        emitter.setCancellable { activeLocationAddressManager.removeListener(listener) }
        activeLocationAddressManager.resolve(location)
    }

    private fun subscribeSignUp(
        userLocation: UserLocation,
        emitter: MaybeEmitter<UserAddress>,
    ) {
        val listener = SignUpAddressCallback(this, emitter)
        signUpAddressManager.addListener(listener)
        emitter.setCancellable { signUpAddressManager.removeListener(listener) }
        signUpAddressManager.resolve(userLocation)
    }

    /**
     * Shared by the recent-locations callback. A null map and an empty map both end in onComplete,
     * for example {} completes with no value.
     */
    private fun emitAddresses(
        emitter: MaybeEmitter<MutableMap<String, UserAddress>>,
        addresses: MutableMap<String, UserAddress>?,
    ) {
        // A result may arrive after the subscriber disposed; returning early skips emitting into a
        // finished emitter.
        if (emitter.isDisposed) return

        if (!addresses.isNullOrEmpty()) {
            emitter.onSuccess(addresses)
        } else {
            emitter.onComplete()
        }
    }

    /**
     * Same outcome rules as emitAddresses, but emits a single address; for example {"a" to x, "b"
     * to y} emits x when the map iterates in that order.
     */
    private fun emitFirstAddress(
        emitter: MaybeEmitter<UserAddress>,
        addresses: MutableMap<String, UserAddress>?,
    ) {
        if (emitter.isDisposed) return

        if (!addresses.isNullOrEmpty()) {
            emitter.onSuccess(pickFirstAddress(addresses))
        } else {
            emitter.onComplete()
        }
    }

    /**
     * Takes the first pair in the map's iteration order; callers check non-emptiness first because
     * first() throws NoSuchElementException on an empty list.
     */
    private fun pickFirstAddress(addresses: Map<String, UserAddress>): UserAddress {
        return addresses.toList().first().second
    }

    /**
     * Holds the repository only to reach its private emit helpers; tryOnError drops the error
     * quietly if the emitter is already disposed or terminated.
     */
    private class ActiveAddressCallback(
        private val repository: LocationAddressRepository,
        private val emitter: MaybeEmitter<UserAddress>,
    ) : LocationResolver.Listener {
        override fun onError(throwable: Throwable) {
            emitter.tryOnError(throwable)
        }

        override fun onAddressesResolved(addresses: MutableMap<String, UserAddress>?) {
            repository.emitFirstAddress(emitter, addresses)
        }

        override fun onLocationUpdated(location: UserLocation?) {
            // Location updates are ignored here.
        }
    }

    private class SignUpAddressCallback(
        private val repository: LocationAddressRepository,
        private val emitter: MaybeEmitter<UserAddress>,
    ) : LocationResolver.Listener {
        override fun onError(throwable: Throwable) {
            emitter.tryOnError(throwable)
        }

        override fun onAddressesResolved(addresses: MutableMap<String, UserAddress>?) {
            repository.emitFirstAddress(emitter, addresses)
        }

        override fun onLocationUpdated(location: UserLocation?) {
            // Location updates are ignored here.
        }
    }

    /**
     * Unlike the other two callbacks, this passes the whole resolved map on rather than just its
     * first address.
     */
    private class RecentAddressesCallback(
        private val repository: LocationAddressRepository,
        private val emitter: MaybeEmitter<MutableMap<String, UserAddress>>,
    ) : LocationResolver.Listener {
        override fun onError(throwable: Throwable) {
            emitter.tryOnError(throwable)
        }

        override fun onAddressesResolved(addresses: MutableMap<String, UserAddress>?) {
            repository.emitAddresses(emitter, addresses)
        }

        override fun onLocationUpdated(location: UserLocation?) {
            // Location updates are ignored here.
        }
    }
}
