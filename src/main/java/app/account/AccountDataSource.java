package app.account;

import androidx.lifecycle.LiveData;

import com.evberio.android.app.authentication.account.data.local.model.Credentials;
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.authentication.account.data.remote.model.ValidatePasswordResponse;
import com.evberio.android.app.authentication.core.data.model.PutSessionResponse;
import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.profile.data.model.ProfileResponse;
import com.evberio.android.app.talvotia.core.data.model.SearchSettings;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import com.evberio.android.app.authentication.account.data.remote.model.AccountResponse;

import java.util.List;

/**
 * The stored accounts, the account in use and its profile. The account and profile in use are
 * published as LiveData.
 */
public interface AccountDataSource {
    void clearSession();

    /** The account in use. */
    LiveData<PRAccount> getAccount();

    default LiveData<PRAccount> getAccountLiveData() {
        return getAccount();
    }

    default LiveData<PRAccount> accountLiveData() {
        return getAccount();
    }

    default LiveData<PRAccount> currentAccount() {
        return getAccount();
    }

    /** The account in use, or null. */
    default PRAccount getCurrentAccount() {
        return getAccount().getValue();
    }

    /** Every stored account. */
    Single<List<PRAccount>> getAccounts();

    boolean hasNoAccounts();

    default boolean hasAccounts() {
        return !hasNoAccounts();
    }

    /** Fetches the own profile and stores it with the account's email and rejection state. */
    Completable refreshAccount();

    Single<ProfileResponse> fetchProfile();

    /**
     * The signed-in account as the server has it now (its e-mail among it).
     */
    Single<AccountResponse> loadAccount();

    Completable refreshProfileData();

    Completable deleteAccount(PRAccount account);

    List<PRAccount> loadAccounts();

    Single<PutSessionResponse> putSession();

    Single<ValidatePasswordResponse> validatePassword(String password, String username);

    /** The profile of the account in use. */
    LiveData<ProfileDom> getProfile();

    default LiveData<ProfileDom> profileLiveData() {
        return getProfile();
    }

    default LiveData<ProfileDom> getProfileLiveData() {
        return getProfile();
    }

    /** The stored profile of the given account, or null. */
    ProfileDom getProfile(PRAccount account);

    void setActiveAccount(PRAccount account);

    Completable clearCurrentAccount(PRAccount account);

    SearchSettings getSearchSettings();

    Completable updateUserName(String userName, PRAccount account);

    Completable updateEmail(String newEmail, String password);

    default Completable changeEmail(String newEmail, String password) {
        return updateEmail(newEmail, password);
    }

    Completable updateOnlineStatus(OnlineStatus onlineStatus, PRAccount account);

    default Completable setOnlineStatus(OnlineStatus onlineStatus, PRAccount account) {
        return updateOnlineStatus(onlineStatus, account);
    }

    Completable updatePassword(String newPassword, Credentials credentials, PRAccount account);

    Completable resendVerificationEmail();

    /** Stores the Plus status of the account locally, in the background. */
    void updatePlusStatus(boolean plus, PRAccount account);

    default void setProfileHidden(boolean plus, PRAccount account) {
        updatePlusStatus(plus, account);
    }

    Single<ProfileDom> saveProfile(ProfileDom profile);

    default Single<ProfileDom> syncProfile(ProfileDom profile) {
        return saveProfile(profile);
    }

    Completable saveAccount(PRAccount account);

    default Completable updateAccount(PRAccount account) {
        return saveAccount(account);
    }
}
