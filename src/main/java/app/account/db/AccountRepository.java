package app.account.db;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.profile.data.model.ProfileDom;

import java.util.List;

/**
 * Writes return a Completable and the account list a PendingResult. getProfile returns its value
 * directly, and setCurrentAccount returns nothing.
 */
public interface AccountRepository {
    Completable addAccount(PRAccount account);

    Completable deleteAccount(PRAccount account);

    Single<List<PRAccount>> getAccounts();

    ProfileDom getProfile(PRAccount account);

    Completable removeAccountSession(PRAccount account);

    void setCurrentAccount(PRAccount account);

    Completable updateAccount(PRAccount account);

    Single<ProfileDom> updateProfile(ProfileDom profile);
}
