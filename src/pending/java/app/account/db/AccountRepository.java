package app.account.db;

import async.PendingAction;
import async.PendingResult;

import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.profile.data.model.ProfileDom;

import java.util.List;

/**
 * Writes return a PendingAction and the account list a PendingResult. getProfile returns its value
 * directly, and setCurrentAccount returns nothing.
 */
public interface AccountRepository {
    PendingAction addAccount(PRAccount account);

    PendingAction deleteAccount(PRAccount account);

    PendingResult<List<PRAccount>> getAccounts();

    ProfileDom getProfile(PRAccount account);

    PendingAction removeAccountSession(PRAccount account);

    void setCurrentAccount(PRAccount account);

    PendingAction updateAccount(PRAccount account);

    PendingResult<ProfileDom> updateProfile(ProfileDom profile);
}
