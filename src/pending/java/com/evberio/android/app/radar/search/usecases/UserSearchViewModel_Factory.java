/*
 * Creates UserSearchViewModel instances from six injected dependencies. get() reads every provider
 * and hands the values to the static newInstance, which calls the view model's constructor.
 * Callers can also use newInstance to build a view model from values they already hold, without
 * going through the providers.
 */
package com.evberio.android.app.radar.search.usecases;

import response.ResponseHandler;

import account.AccountProvider;

import datasource.UserSearchDataSource;
import datasource.ViewSettingsDataSource;

import W5.d_2;

import com.evberio.android.app.radar.model.RadarItemFactory;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class UserSearchViewModel_Factory implements d_2<UserSearchViewModel> {
    /**
     * Fields are sorted by name, not by constructor order, and each is assigned once in the
     * constructor.
     */
    private Provider<AccountProvider> accountProvider;
    private Provider<CompositeDisposable> compositeDisposableProvider;
    private Provider<RadarItemFactory> factoryProvider;
    private Provider<ResponseHandler> responseHandlerProvider;
    private Provider<UserSearchDataSource> userSearchDataSourceProvider;
    private Provider<ViewSettingsDataSource> viewSettingsDataSourceProvider;

    /**
     * Parameter order matches newInstance and get(), so a new dependency must go in the same
     * position in all three. The providers are stored without being checked or called.
     */
    public UserSearchViewModel_Factory(Provider<UserSearchDataSource> userSearchDataSourceProvider, Provider<RadarItemFactory> factoryProvider, Provider<AccountProvider> accountProvider, Provider<ResponseHandler> responseHandlerProvider, Provider<CompositeDisposable> compositeDisposableProvider, Provider<ViewSettingsDataSource> viewSettingsDataSourceProvider) {
        this.userSearchDataSourceProvider = userSearchDataSourceProvider;
        this.factoryProvider = factoryProvider;
        this.accountProvider = accountProvider;
        this.responseHandlerProvider = responseHandlerProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.viewSettingsDataSourceProvider = viewSettingsDataSourceProvider;
    }

    /**
     * Argument order is data source, item factory, account, response handler, disposables, view
     * settings; this differs from field order, so keep it matching the constructor.
     */
    public static UserSearchViewModel newInstance(UserSearchDataSource userSearchDataSource, RadarItemFactory factory, AccountProvider account, ResponseHandler responseHandler, CompositeDisposable compositeDisposable, ViewSettingsDataSource viewSettingsDataSource) {
        // Passes the arguments straight through, so a null value reaches the constructor
        // unchanged.
        return new UserSearchViewModel(userSearchDataSource, factory, account, responseHandler, compositeDisposable, viewSettingsDataSource);
    }

    @Override
    public UserSearchViewModel get() {
        // Resolves all six providers on every call, so each call yields a new view model; if any
        // provider throws, nothing is constructed.
        return newInstance(this.userSearchDataSourceProvider.get(), this.factoryProvider.get(), this.accountProvider.get(), this.responseHandlerProvider.get(), this.compositeDisposableProvider.get(), this.viewSettingsDataSourceProvider.get());
    }
}
