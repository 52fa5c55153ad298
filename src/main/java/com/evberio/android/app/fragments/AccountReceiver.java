/*
 * Listens for a broadcast tied to one MySettingsFragment. On each broadcast it reads the current
 * account from the AccountManager singleton and writes that account's user name into the
 * fragment's itemDesc view.
 */
package com.evberio.android.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.content.provider.AccountManager;

/**
 * On an account update ("ACTION_ACCOUNT_UPDATED") MySettingsFragment shows the account's name as
 * it is stored now.
 */
class AccountReceiver extends BroadcastReceiver {

    private final MySettingsFragment fragment;

    AccountReceiver(MySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PRAccount account = AccountManager.getInstance().getCurrentAccount();
        // Nothing changes if the fragment is detached, itemDesc is null or no account is current.
        if (fragment.isAdded() && fragment.itemDesc != null && account != null) {
            fragment.itemDesc.setText(account.getUserName());
        }
    }
}
