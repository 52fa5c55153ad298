/*
 * Provides a SignupValidationErrorMapper built from the given Context, through a provider method
 * annotated @Singleton.
 */
package app.di

import android.content.Context
import com.evberio.android.app.authentication.signup.data.SignupValidationErrorMapper
import javax.inject.Singleton

internal class SignupDataModule {
    @Singleton fun provideSignupRepository(context: Context): SignupValidationErrorMapper {
        return SignupValidationErrorMapper(context)
    }
}
