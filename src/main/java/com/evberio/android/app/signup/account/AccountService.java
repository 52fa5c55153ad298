package com.evberio.android.app.signup.account;

import android.content.Context;

import com.evberio.android.app.R;
import com.evberio.android.app.core.network.ErrorMessageMapper;

import javax.inject.Inject;

/**
 * The text that a failed sign-up request shows, as the error mapper resolves it (unknown error when
 * it knows none).
 */
public class AccountService {

    private final ErrorMessageMapper errorMessageMapper;

    @Inject
    public AccountService(ErrorMessageMapper errorMessageMapper) {
        this.errorMessageMapper = errorMessageMapper;
    }

    public String getErrorMessage(Context context, Throwable throwable) {
        return context.getString(errorMessageMapper.mapErrorStringId(throwable, R.string.error_unknown));
    }
}
