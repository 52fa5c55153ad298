/*
 * Drives the create-profile step of sign-up: it turns a SignupModel into either a full account
 * registration or a profile update and reports progress through LiveData. `createProfile` picks
 * the path. It updates the profile when a session-bearing account already exists and otherwise
 * runs `signUp`, which chains registration, profile edit and album refresh. Both paths run on the
 * io scheduler, observe on the main thread and end in `publishSuccess` or `handleError`. All
 * subscriptions share one CompositeDisposable that is cleared with the ViewModel.
 */
package app.signup.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountRepository
import app.auth.repository.AuthRepositoryImpl
import app.crashlytics.CrashlyticsInterface
import app.util.extensions.applyCompletableSchedulers
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.account.data.local.model.PasswordBasedCredentials
import com.evberio.android.app.authentication.signup.create_profile.CreateProfileUiState
import com.evberio.android.app.authentication.signup.data.SignupValidationErrorType
import com.evberio.android.app.authentication.signup.data.model.SignUpData
import com.evberio.android.app.authentication.signup.data.model.SignupModel
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.profile.data.model.GenderOrientationRequest
import com.evberio.android.app.profile.data.model.HobbyInformationRequest
import com.evberio.android.app.profile.data.model.PersonalInformationRequest
import com.evberio.android.app.profile.data.model.SexualInformationRequest
import com.evberio.android.app.profile.data.model.UpdateProfileRequest
import profile.repository.ProfileRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import java.io.IOException
import java.util.Date
import javax.inject.Inject

/**
 * Observers read `uiState` for STARTED/SUCCESS/ERROR progress and `validationErrors` for the
 * reason a request failed; both are exposed as read-only LiveData over private mutable fields.
 */
class CreateProfileViewModel @Inject constructor(
    private val authenticationRepository: AuthRepositoryImpl,
    private val editProfileRepository: ProfileRepository,
    private val albumDataSource: AlbumDataSource,
    private val accountRepository: AccountRepository,
    private val crashlytics: CrashlyticsInterface
) : ViewModel() {
    /**
     * Written with `value`, so it must only be set on the main thread, which the schedulers used
     * below guarantee for the subscribe callbacks.
     */
    private val _uiState = MutableLiveData<CreateProfileUiState?>()
    /**
     * Written with `postValue`, so the error reaches observers on a later main-thread pass, after
     * the `_uiState` change made in the same `handleError` call.
     */
    private val _validationErrors = MutableLiveData<SignupValidationErrorType?>()
    private val disposables = CompositeDisposable()
    private var text: String? = null

    val uiState: LiveData<CreateProfileUiState?>
        get() = _uiState

    val validationErrors: LiveData<SignupValidationErrorType?>
        get() = _validationErrors

    fun setText(text: String) {
        this.text = text
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending chains here keeps their callbacks from writing to LiveData after the
        // ViewModel is gone.
        disposables.clear()
    }

    /**
     * Produces the `enabled` flag of the sexual section: true as soon as any one of the four
     * fields is non-null.
     */
    private fun hasSexualInformation(signupModel: SignupModel): Boolean {
        return signupModel.sexualInformation?.dickSize != null
                || signupModel.sexualInformation?.concision != null
                || signupModel.sexualInformation?.analPosition != null
                || signupModel.sexualInformation?.saferSex != null
    }

    /**
     * Produces the `enabled` flag of the hobby section; the float ratings use -1f as their unset
     * marker, and the lists count only when non-empty.
     */
    private fun hasHobbies(signupModel: SignupModel): Boolean {
        return signupModel.hobbyInformation?.clubbing != -1f
                || signupModel.hobbyInformation?.communication != -1f
                || signupModel.hobbyInformation?.planning != -1f
                || signupModel.hobbyInformation?.tidiness != -1f
                || !signupModel.hobbyInformation?.goingOut.isNullOrEmpty()
                || !signupModel.hobbyInformation?.interests.isNullOrEmpty()
                || !signupModel.hobbyInformation?.sports.isNullOrEmpty()
    }

    /**
     * Profile-only path for an account that already has a session; it reuses the same success and
     * error handling as the full sign-up chain.
     */
    private fun updateProfile(updateProfileGraphQlRequest: UpdateProfileRequest) {
        editProfileRepository.editMyProfile(updateProfileGraphQlRequest)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe({ publishSuccess() }, { handleError(it) })
            .addTo(disposables)
    }

    /**
     * Builds the registration payload; `birthDate` is null when `dateOfBirth` does not parse, and
     * the registration is still attempted.
     */
    private fun toSignUpData(signupModel: SignupModel): SignUpData {
        return SignUpData(
            name = signupModel.name,
            email = signupModel.emailAddress,
            password = signupModel.password,
            location = UserLocation(
                lat = signupModel.latitude,
                lon = signupModel.longitude,
                isSensor = signupModel.isSensor
            ),
            birthDate = parseBirthDate(signupModel.dateOfBirth),
            language = signupModel.language,
            securityToken = signupModel.securityToken
        )
    }

    /**
     * Enum-valued fields are sent by their `name`; height and weight use -1 as "not set", which is
     * sent as null, so a height of -1 becomes null while 180 is sent as 180.
     */
    private fun toUpdateProfileRequest(signupModel: SignupModel): UpdateProfileRequest {
        return UpdateProfileRequest(
            headline = signupModel.headline,
            personal = PersonalInformationRequest(
                birthdate = signupModel.dateOfBirth,
                height = if (signupModel.personalInformation?.height == -1) null else signupModel.personalInformation?.height,
                weight = if (signupModel.personalInformation?.weight == -1) null else signupModel.personalInformation?.weight,
                targetAge = signupModel.targetAge,
                beard = signupModel.personalInformation?.beard?.name,
                bodyHair = signupModel.personalInformation?.bodyHair?.name,
                bodyType = signupModel.personalInformation?.bodyType?.name,
                smoker = signupModel.personalInformation?.smoker?.name,
                relationship = signupModel.relationship,
                genderOrientation = GenderOrientationRequest(
                    gender = signupModel.gender,
                    orientation = signupModel.orientation
                ),
                // Without chosen languages the preferred language is sent instead
                spokenLanguages = signupModel.personalInformation?.getLanguages()?.let { languages ->
                    if (languages.isEmpty()) {
                        // With no languages chosen and language "de", the request carries the
                        // one-element array ["de"]; when personalInformation is null, the whole
                        // field stays null.
                        listOf(signupModel.language).toTypedArray()
                    } else {
                        languages.map {
                            it.name
                        }.toTypedArray()
                    }
                },
                lookingFor = signupModel.lookingFor.toTypedArray()
            ),
            sexual = SexualInformationRequest(
                enabled = hasSexualInformation(signupModel),
                saferSex = signupModel.sexualInformation?.saferSex?.name,
                analPosition = signupModel.sexualInformation?.analPosition?.name,
                dickSize = signupModel.sexualInformation?.dickSize?.name,
                concision = signupModel.sexualInformation?.concision?.name
            ),
            hobby = HobbyInformationRequest(
                enabled = hasHobbies(signupModel),
                clubbing = signupModel.hobbyInformation?.clubbing,
                communication = signupModel.hobbyInformation?.communication,
                planning = signupModel.hobbyInformation?.planning,
                tidiness = signupModel.hobbyInformation?.tidiness,
                goingOut = signupModel.hobbyInformation?.goingOut?.map {
                    it.name
                }?.toTypedArray(),
                sports = signupModel.hobbyInformation?.sports?.map {
                    it.name
                }?.toTypedArray(),
                interests = signupModel.hobbyInformation?.interests?.map {
                    it.name
                }?.toTypedArray()
            )
        )
    }

    /**
     * For example, "1990-05-17" parses to midnight of that day in UTC, giving a Date whose epoch
     * millis mark 1990-05-17T00:00Z regardless of the device time zone.
     */
    private fun parseBirthDate(dateString: String): Date? {
        try {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val localDate = LocalDate.parse(dateString, formatter)
            val localDateTime = LocalDateTime.of(localDate, LocalTime.MIN)
            return Date(localDateTime.toInstant(ZoneOffset.UTC).toEpochMilli())
        } catch (e: DateTimeParseException) {
            // Only parse failures are caught: they are logged to Crashlytics with the raw string,
            // and the method falls back to null.
            crashlytics.log("DateTimeParseException of date of birth string '$dateString' on profile creation")
            return null
        }
    }

    /**
     * Maps the failure to a user-facing error: IOException becomes NO_CONNECTION,
     * ServiceUnavailableException becomes SERVICE_UNAVAILABLE, and any other throwable becomes
     * GENERAL_ERROR.
     */
    private fun handleError(e: Throwable) {
        when(e) {
            is IOException -> {
                _validationErrors.postValue(SignupValidationErrorType.NO_CONNECTION)
            }

            is ApiException.ServiceUnavailableException -> {
                _validationErrors.postValue(SignupValidationErrorType.SERVICE_UNAVAILABLE)
            }

            else -> {
                _validationErrors.postValue(SignupValidationErrorType.GENERAL_ERROR)
            }
        }

        // An error after registration has succeeded, such as a failed profile edit or album
        // refresh, still leaves a stored account, so the flow is reported as successful. Only a
        // missing account yields ACCOUNT_CREATION_ERROR.
        if(accountRepository.getCurrentAccount() != null) {
            _uiState.value = CreateProfileUiState.ACCOUNT_CREATION_SUCCESS
        } else {
            _uiState.value = CreateProfileUiState.ACCOUNT_CREATION_ERROR
        }
    }


    private fun publishSuccess() {
        _uiState.value = CreateProfileUiState.ACCOUNT_CREATION_SUCCESS
    }

    /**
     * A null model is ignored without touching either LiveData.
     */
    fun signUp(signup: SignupModel?) {
        if (signup == null) return

        _uiState.value = CreateProfileUiState.ACCOUNT_CREATION_STARTED

        // The three Completables run strictly in order through andThen. A failure at any step
        // skips the remaining ones and goes straight to `handleError`, so success is published
        // only after the albums were refreshed.
        authenticationRepository.signup(
            signupData = toSignUpData(signup),
            credentials = PasswordBasedCredentials.fromPlainPassword(
                username = signup.name,
                plainPassword = signup.password
            )
        ).andThen(
            editProfileRepository.editMyProfile(
                toUpdateProfileRequest(signup)
            )
        ).andThen(
            albumDataSource.refreshAlbums()
        ).applyCompletableSchedulers(
            Schedulers.io(),
            AndroidSchedulers.mainThread()
        ).subscribe({
            publishSuccess()
        }, {
            handleError(it)
        }).addTo(disposables)
    }

    /**
     * Entry point for the screen. It chooses between editing an existing session's profile and a
     * full sign-up, and does nothing for a null model.
     */
    fun createProfile(signupModel: SignupModel?) {
        signupModel?.let {
            val currentAccount = accountRepository.getCurrentAccount()

            // The safe cast means an account that is not a PRAccount, or one without a session id,
            // falls through to a fresh sign-up.
            if(currentAccount != null && (currentAccount as? PRAccount)?.hasSessionId() == true) {
                updateProfile(
                    updateProfileGraphQlRequest = toUpdateProfileRequest(it)
                )
            } else {
                signUp(it)
            }
        }
    }
}
