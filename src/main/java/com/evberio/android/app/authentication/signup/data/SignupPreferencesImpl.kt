/*
 * Persists the signup flow's state in a private SharedPreferences file: the SignupModel as a JSON
 * string under one key, and the current screen name as a plain string under another. The save and
 * delete calls return Completables whose work runs only on subscribe. The load methods read the
 * preferences at once when called and wrap the result in Single.just. Reads and writes go through
 * getPreferences, while clearing opens the same file through the application singleton. When
 * nothing is stored, loading falls back to a new SignupModel and the LETS_START screen.
 */
package com.evberio.android.app.authentication.signup.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.evberio.android.app.authentication.signup.data.model.SignupModel
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import com.evberio.android.app.core.EvbeRioApplication
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import app.core.support.JsonHelper

/**
 * Takes care of storing/retrieving all data local from the signup flow
 */
class SignupPreferencesImpl @Inject constructor(
    private val application: EvbeRioApplication
) : SignupDataSource {

    companion object {
        private const val SIGNUP_MODEL_PREF = "signupModelPref"
        private const val SIGNUP_SCREEN_NAME_PREF = "signupScreenNamePref"
    }

    /**
     * The anonymous Gson TypeToken subclass keeps the SignupModel type at runtime for JsonHelper.
     */
    private val signupModelTypeToken: TypeToken<SignupModel> = object : TypeToken<SignupModel>() {}

    override fun deleteSignupModel(): Completable {
        // Clearing wipes the whole preferences file, so the stored screen name is removed along
        // with the model.
        return Completable.fromCallable { clearAll() }
    }

    override fun saveSignupModel(signupModel: SignupModel): Completable =
        Completable.fromCallable { saveModel(signupModel) }

    override fun saveScreenName(signupScreenName: String): Completable {
        return Completable.fromAction { storeScreenName(signupScreenName) }
    }

    override fun loadSignupModel(): Single<SignupModel> {
        // Runs when the method is called, not on subscribe; a missing or empty stored string
        // yields a default SignupModel().
        val model: SignupModel = loadObject(SIGNUP_MODEL_PREF, signupModelTypeToken) ?: SignupModel()

        return Single.just(model)
    }

    /**
     * valueOf needs the exact name of an enum constant; any other stored string throws
     * IllegalArgumentException at call time, outside the Single.
     */
    override fun loadScreenName(): Single<SignupScreenName> =
        Single.just(
            SignupScreenName.valueOf(
                readString(
                    SIGNUP_SCREEN_NAME_PREF,
                    "LETS_START"
                )
            )
        )

    private fun clearPreferences() {
        val prefs = EvbeRioApplication.instance.getSharedPreferences(
            "romeoSignupPreference",
            Context.MODE_PRIVATE
        )
        // apply writes asynchronously, unlike the commit used in saveString.
        prefs.edit().clear().apply()
    }

    private fun clearAll() {
        clearPreferences()
    }

    private fun <T : Any> loadObject(key: String, type: TypeToken<T>?): T? {
        val jsonString: String = readString(key, "")
        // An empty string stands for "nothing stored", because readString is given "" as its
        // default.
        return if (jsonString.isEmpty()) null else JsonHelper.fromJsonType<T>(jsonString, type?.type)
    }

    private fun storeScreenName(signupScreenName: String) {
        saveString(
            SIGNUP_SCREEN_NAME_PREF,
            signupScreenName
        )
    }

    private fun getPreferences(): SharedPreferences {
        return application.getSharedPreferences(
            "romeoSignupPreference",
            Context.MODE_PRIVATE
        )
    }

    private fun saveModel(signupModel: SignupModel) {
        saveObject(
            signupModel,
            SIGNUP_MODEL_PREF,
            signupModelTypeToken
        )
    }

    /**
     * The !! throws if JsonHelper returns null, so a failed serialization makes the Completable
     * fail.
     */
    private fun <T> saveObject(t: Any?, key: String, type: TypeToken<T>?) {
        saveString(
            key,
            JsonHelper.toJsonWithType(
                t,
                type
            )!!
        )
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; the save methods above
     * ignore this result.
     */
    fun saveString(key: String, value: String): Boolean {
        val editor: SharedPreferences.Editor = getPreferences().edit()
        editor.putString(key, value)
        return editor.commit()
    }

    /**
     * A null from getString is turned into "", so callers never see null.
     */
    private fun readString(key: String, defaultVal: String): String =
        getPreferences().getString(key, defaultVal) ?: ""

}
