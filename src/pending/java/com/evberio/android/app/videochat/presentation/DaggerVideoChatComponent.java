/*
 * Assembles the video chat dependencies and injects a VideoChatActivity. A Builder takes a
 * VideoChatModule, and build hands it to VideoChatComponentImpl, whose inject fills the activity's
 * fields. Most of those values come from module provider methods; the account data source and the
 * Firebase id wrapper come from id-keyed SwitchingProviders created once per component.
 */
package com.evberio.android.app.videochat.presentation;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.evberio.android.app.datasources.account.AccountDataSource;
import com.evberio.android.app.firebase.FirebaseIdWrapperImpl;
import com.evberio.android.app.utils.AppBuildConfig;
import com.evberio.android.app.videochat.VideoCallUtils;

import f8.c_2;
import f8.f_2;

import javax.inject.Provider;

public final class DaggerVideoChatComponent {
    private DaggerVideoChatComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private VideoChatModule videoChatModule;

        private Builder() {
        }

        /**
         * Returns this builder for chaining; the stored module is what build later hands to the
         * component.
         */
        public Builder setVideoChatModule(VideoChatModule module) {
            this.videoChatModule = f_2.b(module);
            return this;
        }

        /**
         * Each call creates a separate component from the same module, so providers are not shared
         * between components.
         */
        public VideoChatComponent build() {
            f_2.a(this.videoChatModule, VideoChatModule.class);
            return new VideoChatComponentImpl(this.videoChatModule);
        }
    }

    private static final class VideoChatComponentImpl implements VideoChatComponent {
        private Provider<FirebaseIdWrapperImpl> firebaseIdWrapperImplProvider;
        private Provider<AccountDataSource> provideAccountDataSourceProvider;
        private final VideoChatComponentImpl videoChatComponentImpl;
        private final VideoChatModule videoChatModule;

        private VideoChatComponentImpl(VideoChatModule module) {
            // Assigned before initialize runs, because initialize passes this final field to the
            // SwitchingProviders, which would otherwise capture null.
            this.videoChatComponentImpl = this;
            this.videoChatModule = module;
            initialize(module);
        }

        static VideoChatModule getVideoChatModule(VideoChatComponentImpl component) {
            return component.videoChatModule;
        }

        /**
         * One provider class serves several bindings: the integer id chosen in initialize selects
         * which object get builds.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final int id;
            private final VideoChatComponentImpl videoChatComponentImpl;

            SwitchingProvider(VideoChatComponentImpl component, int id) {
                this.videoChatComponentImpl = component;
                this.id = id;
            }

            @Override
            public T get() {
                int id = this.id;
                // Id 0 calls the module's account data source factory on every get, reading the
                // module through the component.
                if (id == 0) {
                    return (T) VideoChatModule_ProvideAccountDataSourceFactory.proxyProvideAccountDataSource(VideoChatComponentImpl.getVideoChatModule(this.videoChatComponentImpl));
                }
                if (id == 1) {
                    // Id 1 constructs a new FirebaseIdWrapperImpl on each get; nothing here caches
                    // it.
                    return (T) new FirebaseIdWrapperImpl();
                }
                // Any other id is a wiring error; initialize only creates ids 0 and 1.
                throw new AssertionError(this.id);
            }
        }

        private void initialize(VideoChatModule module) {
            this.provideAccountDataSourceProvider = new SwitchingProvider<>(this.videoChatComponentImpl, 0);
            this.firebaseIdWrapperImplProvider = new SwitchingProvider<>(this.videoChatComponentImpl, 1);
        }

        /**
         * Fills six activity fields in order: presenter, account data source, VideoCallUtils,
         * account provider, a new AppBuildConfig and the tracker. The same activity object is
         * returned.
         */
        @CanIgnoreReturnValue
        private VideoChatActivity injectVideoChatActivity(VideoChatActivity videoChatActivity) {
            VideoChatActivity_MembersInjector.injectPresenter(videoChatActivity, VideoChatModule_ProvideVideoChatPresenterFactory.proxyProvideVideoChatPresenter(this.videoChatModule));
            VideoChatActivity_MembersInjector.injectAccountDataSource(videoChatActivity, this.provideAccountDataSourceProvider.get());
            VideoChatActivity_MembersInjector.injectVideoCallUtils(videoChatActivity, createVideoCallUtils());
            VideoChatActivity_MembersInjector.injectAccountProvider(videoChatActivity, VideoChatModule_ProvideAccountProviderFactory.proxyProvideAccountProvider(this.videoChatModule));
            VideoChatActivity_MembersInjector.injectAppBuildConfig(videoChatActivity, new AppBuildConfig());
            VideoChatActivity_MembersInjector.injectVideoChatTracker(videoChatActivity, VideoChatModule_ProvideVideoChatTrackerFactory.proxyProvideVideoChatTracker(this.videoChatModule));
            return videoChatActivity;
        }

        private VideoCallUtils createVideoCallUtils() {
            // Passes the two SwitchingProviders, each wrapped by c_2.a, instead of resolved
            // values; a new VideoCallUtils is built for each injection.
            return new VideoCallUtils(c_2.a(this.provideAccountDataSourceProvider), c_2.a(this.firebaseIdWrapperImplProvider));
        }

        @Override
        public void inject(VideoChatActivity videoChatActivity) {
            injectVideoChatActivity(videoChatActivity);
        }
    }
}
