/*
 * Gives Hilt a singleton AppUpdateService, created by Retrofit from the Retrofit.Builder named
 * "reauth". Because of @Singleton, build() and create() run once per application component.
 */
package app.update.di2

import com.evberio.android.app.app_update.data.AppUpdateService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object AppUpdateModule {

    @Provides
    @Singleton
    fun provideAppUpdateService(@Named("reauth") retrofit: Retrofit.Builder) = retrofit.build()
        .create(AppUpdateService::class.java)

}
