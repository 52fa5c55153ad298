/*
 * Drives the profile creation step of sign-up: submitProfile sends a SignupData either to a
 * profile update for an already registered account or to a full account creation, and the screen
 * observes the outcome through LiveData. Account creation builds one Rx chain from the sign-up
 * call, the profile edit request and the album refresh, while the update path sends only the edit
 * request. Both paths end in the same success and error handlers. Private extension functions map
 * SignupData into the two request shapes, turning -1 markers into null, filling in a fallback
 * language and parsing the birthday string. Every subscription is added to one CompositeDisposable
 * that onCleared handles.
 */
package com.evberio.android.app.authentication.romeosignup.createprofile

import ac.AlbumDataSource
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.repository.AuthenticationRepository
import com.evberio.android.app.authentication.romeosignup.SignupData
import com.evberio.android.app.authentication.romeosignup.utils.SignupValidationErrorType
import com.evberio.android.app.authentication.signup.SignUpData
import com.evberio.android.app.content.model.login.PasswordBasedCredentials
import com.evberio.android.app.datasources.account.AccountRepository
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.profile.edit.model.EditProfileRepository
import com.evberio.android.app.profile.model.data.GenderOrientationRequest
import com.evberio.android.app.profile.model.data.HobbyInformationRequest
import com.evberio.android.app.profile.model.data.PersonalInformationRequest
import com.evberio.android.app.profile.model.data.SexualInformationRequest
import com.evberio.android.app.profile.model.data.UpdateProfileRequest
import com.evberio.android.app.utils.CrashlyticsInterface
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.util.Date
import javax.inject.Inject
import kotlin.Pair
import lf.AndroidSchedulers
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import xd.applySchedulers

/**
 * ViewModel to handle the creation of a new PRAccount for the Profile creation page
 */
class CreateProfileViewModel @Inject constructor(
    private val authenticationRepository: AuthenticationRepository,
    private val editProfileRepository: EditProfileRepository,
    private val albumDataSource: AlbumDataSource,
    private val accountRepository: AccountRepository,
    private val remoteConfig: RemoteConfig,
    private val crashlytics: CrashlyticsInterface
) : ViewModel() {

    /**
     * Goes from ACCOUNT_CREATION_STARTED, which only createAccount sets, to SUCCESS or ERROR; it
     * is written with value, so writes must happen on the main thread.
     */
    private val uiState = MutableLiveData<CreateProfileUiState>()
    private val profilePictureState = MutableLiveData<Pair<Uri, Boolean>>()
    /**
     * Read from remoteConfig once in init and never written again here, so it keeps the value it
     * had when this ViewModel was built.
     */
    private val featureEnabled = MutableLiveData<Boolean>()
    /**
     * Written with postValue while uiState uses value, so in the same error handler observers see
     * the uiState change first and the error on a later main-thread pass.
     */
    private val validationError = MutableLiveData<SignupValidationErrorType>()
    private val disposables = CompositeDisposable()

    init {
        featureEnabled.value = remoteConfig.isFeatureEnabled()
    }

    fun getUiState(): LiveData<CreateProfileUiState> {
        return uiState
    }

    fun getValidationError(): LiveData<SignupValidationErrorType> {
        return validationError
    }

    fun getFeatureEnabled(): LiveData<Boolean> {
        return featureEnabled
    }

    /**
     * Null data is ignored. The current account value picks the path: a registered account only
     * gets its profile updated, while a null or unregistered account goes through createAccount,
     * which signs up with the email and password.
     */
    fun submitProfile(data: SignupData?) {
        if (data != null) {
            val account = accountRepository.getAccount().value
            if (account != null && account.isRegistered) {
                updateProfile(data.toUpdateProfileRequest())
            } else {
                createAccount(data)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.d()
    }

    /**
     * Emits STARTED at once, before any request runs. The edit request argument is built while the
     * chain is put together, and the handlers run through applySchedulers with the io and
     * main-thread schedulers.
     */
    fun createAccount(data: SignupData?) {
        if (data != null) {
            uiState.value = CreateProfileUiState.ACCOUNT_CREATION_STARTED

            authenticationRepository.signUp(
                data.toSignUpData(),
                PasswordBasedCredentials.Companion.create(data.email, data.password)
            )
                .b(editProfileRepository.editProfile(data.toUpdateProfileRequest()))
                .b(albumDataSource.refreshAlbumList())
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        onAccountCreated()
                    },
                    {
                        onCreateAccountError(it)
                    }
                )
                .addTo(disposables)
        }
    }

    /**
     * Returns true when hobbyInformation is null. Otherwise it is false only if all four drinking
     * values are -1f and goingOut, interests and sports are each null or empty; for example,
     * drinkingSometimes = 0.5f with no lists still gives true.
     */
    private fun hasHobbies(data: SignupData): Boolean {
        data.hobbyInformation?.let {
            return !(it.drinkingAlways == -1f && it.drinkingParty == -1f &&
                it.drinkingNever == -1f && it.drinkingSometimes == -1f &&
                it.goingOut.isNullOrEmpty() && it.interests.isNullOrEmpty() &&
                it.sports.isNullOrEmpty())
        }
        return true
    }

    /**
     * Unlike hasHobbies, a null sexualInformation gives false; any one of the four fields set, say
     * only saferSex, gives true.
     */
    private fun hasSexualInformation(data: SignupData): Boolean {
        data.sexualInformation?.let {
            return it.dickSize != null ||
                it.concision != null ||
                it.analPosition != null ||
                it.saferSex != null
        }
        return false
    }

    private fun onAccountCreated() {
        uiState.value = CreateProfileUiState.ACCOUNT_CREATION_SUCCESS
    }

    /**
     * Shared by both paths. IOException maps to NO_CONNECTION, ServiceUnavailableException to
     * SERVICE_UNAVAILABLE and anything else to GENERAL_ERROR; the error is posted even when
     * uiState then reports success.
     */
    private fun onCreateAccountError(e: Throwable) {
        when (e) {
            is IOException -> validationError.postValue(SignupValidationErrorType.NO_CONNECTION)
            is ApiException.ServiceUnavailableException -> validationError.postValue(SignupValidationErrorType.SERVICE_UNAVAILABLE)
            else -> validationError.postValue(SignupValidationErrorType.GENERAL_ERROR)
        }

        // On the update path the account was already registered and so is non-null, which means a
        // failed update also ends in ACCOUNT_CREATION_SUCCESS, next to the posted error.
        if (accountRepository.getAccount().value != null) {
            // The account exists, so the creation still counts as successful
            uiState.value = CreateProfileUiState.ACCOUNT_CREATION_SUCCESS
        } else {
            uiState.value = CreateProfileUiState.ACCOUNT_CREATION_ERROR
        }
    }

    /**
     * Used only for an already registered account; it reuses the creation handlers, so a
     * successful update also reports ACCOUNT_CREATION_SUCCESS.
     */
    private fun updateProfile(updateProfileRequest: UpdateProfileRequest) {
        editProfileRepository.editProfile(updateProfileRequest)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(
                {
                    onAccountCreated()
                },
                {
                    onCreateAccountError(it)
                }
            )
            .addTo(disposables)
    }

    /**
     * Maps flat SignupData into the nested request that both paths send. For example, a height of
     * 180 passes through while -1 becomes null, and each selected choice is sent as its name.
     */
    private fun SignupData.toUpdateProfileRequest(): UpdateProfileRequest =
        UpdateProfileRequest(
            headline = this.headline,
            personalInformation = PersonalInformationRequest(
                birthday = this.birthday,
                // -1 marks an unset value
                heightInCentimeters = this.personalInformation?.height?.takeIf { it != -1 },
                weightInKilograms = this.personalInformation?.weight?.takeIf { it != -1 },
                targetAge = this.targetAge,
                lookingFor = this.lookingFor.toTypedArray(),
                beardId = this.personalInformation?.beard?.name,
                bodyHairId = this.personalInformation?.bodyHair?.name,
                bodyTypeId = this.personalInformation?.bodyType?.name,
                relationshipId = this.relationship,
                genderOrientation = GenderOrientationRequest(
                    roleId = this.role,
                    sexualityId = this.sexuality
                ),
                smokerId = this.personalInformation?.smoker?.name,
                // Empty spoken languages fall back to the signup language
                languages = if (this.personalInformation?.spokenLanguages?.isEmpty() == true) {
                    // For example, an empty spokenLanguages with language "de" sends ["de"]; a
                    // null list skips this branch, and the else branch then sends null languages.
                    listOf(this.language).toTypedArray()
                } else {
                    this.personalInformation?.spokenLanguages?.map { it.name }?.toTypedArray()
                }
            ),
            sexualInformation = SexualInformationRequest(
                hasSexualInformation(this),
                dickSizeId = this.sexualInformation?.dickSize?.name,
                concisionId = this.sexualInformation?.concision?.name,
                positionId = this.sexualInformation?.analPosition?.name,
                saferSexId = this.sexualInformation?.saferSex?.name
            ),
            hobbyInformation = HobbyInformationRequest(
                hasHobbies(this),
                drinkingAlways = this.hobbyInformation?.drinkingAlways,
                drinkingParty = this.hobbyInformation?.drinkingParty,
                drinkingNever = this.hobbyInformation?.drinkingNever,
                drinkingSometimes = this.hobbyInformation?.drinkingSometimes,
                goingOut = this.hobbyInformation?.goingOut?.map { it.name }?.toTypedArray(),
                interests = this.hobbyInformation?.interests?.map { it.name }?.toTypedArray(),
                sports = this.hobbyInformation?.sports?.map { it.name }?.toTypedArray()
            )
        )

    /**
     * Builds the positional SignUpData for the sign-up call; the birthday is parsed into a Date
     * here, while the update request keeps the raw string.
     */
    private fun SignupData.toSignUpData(): SignUpData =
        SignUpData(
            this.email,
            this.username,
            this.password,
            UserLocation(
                latitude = this.latitude,
                longitude = this.longitude,
                placeNative = this.placeName
            ),
            this.birthday.parseBirthDate(),
            this.language,
            this.marketingConsent
        )

    /**
     * Reads the string as yyyy-MM-dd and returns midnight UTC of that day, so "1990-05-17" becomes
     * the epoch millis of 1990-05-17T00:00Z. Any other format, such as "17.05.1990", is logged
     * with the raw string and gives null.
     */
    private fun String.parseBirthDate(): Date? {
        return try {
            val dateTime = LocalDateTime.of(
                LocalDate.parse(this, DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                LocalTime.MIN
            )
            Date(dateTime.toInstant(ZoneOffset.UTC).toEpochMilli())
        } catch (ex: DateTimeParseException) {
            crashlytics.log("DateTimeParseException of date of birth string '$this' on profile creation")
            null
        }
    }

    /**
     * Starts null and is replaced on each setText call.
     */
    private var text: String? = null

    fun setText(text: String) {
        this.text = text
    }
}
