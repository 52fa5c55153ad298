/*
 * Persists signup progress in a private SharedPreferences file, with the form state stored as Gson
 * JSON under one key and the current screen name stored as a plain string under another. Writes
 * are passed as lambdas to a_2.p or a_2.o. Reads hit the store when the getter runs and fall back
 * to an empty SignupFormState or LETS_START. clear wipes the whole file.
 */
package com.evberio.android.app.content

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.authentication.signup.SignupFormState
import com.evberio.android.app.authentication.signup.SignupScreenName
import r6.a_2
import r6.y_2
import javax.inject.Inject
import json.JsonUtils

class SignupPreferencesImpl @Inject constructor(
    private val application: EvbeRioApplication
) : SignupPreferences {

  private val signupModelTypeToken = SignupModelTypeToken()

  override fun clear(): a_2 {
    return a_2.p {
      clearPreferences()
    }
  }

  private fun getPrefs(): SharedPreferences {
    return application.getSharedPreferences(SIGNUP_PREFERENCES, Context.MODE_PRIVATE)
  }

  private fun <T> putJson(o: Any, key: String, token: TypeToken<T>) {
    val json = JsonUtils.toJson(o, token)
    putString(key, json!!)
  }

  private fun <T> getJson(key: String, token: TypeToken<T>): T? {
    val json = getStringPref(key, "")
    // A missing key reads as an empty string, which counts as nothing stored, so the result is
    // null.
    return if (json.isEmpty()) null else JsonUtils.fromJson(json, token.type)
  }

  private fun getStringPref(key: String, defValue: String): String {
    return getPrefs().getString(key, defValue).orEmpty()
  }

  fun putString(key: String, value: String): Boolean {
    val editor = getPrefs().edit()
    editor.putString(key, value)
    return editor.commit()
  }

  override fun setSignupModel(signupModel: SignupFormState): a_2 {
    return a_2.p { putJson(signupModel, SIGNUP_MODEL_PREF, signupModelTypeToken) }
  }

  override fun getSignupModel(): y_2<SignupFormState> {
    // The stored value is read when this method runs, before y_2.s is called, and a fresh
    // SignupFormState is used when nothing was saved.
    return y_2.s(getJson(SIGNUP_MODEL_PREF, signupModelTypeToken) ?: SignupFormState())
  }

  override fun setSignupScreenName(signupScreenName: String): a_2 {
    return a_2.o { putString(SIGNUP_SCREEN_NAME_PREF, signupScreenName) }
  }

  override fun getSignupScreenName(): y_2<SignupScreenName> {
    // A stored name that matches no SignupScreenName constant makes valueOf throw
    // IllegalArgumentException here.
    return y_2.s(SignupScreenName.valueOf(getStringPref(SIGNUP_SCREEN_NAME_PREF, "LETS_START")))
  }

  private class SignupModelTypeToken : TypeToken<SignupFormState>()

  companion object {
    private const val SIGNUP_PREFERENCES = "romeoSignupPreference"
    private const val SIGNUP_SCREEN_NAME_PREF = "signupScreenNamePref"
    private const val SIGNUP_MODEL_PREF = "signupModelPref"

    /**
     * Clears the same file through the application singleton; apply() updates memory at once and
     * writes to disk in the background.
     */
    private fun clearPreferences() {
      EvbeRioApplication.getInstance().getSharedPreferences(SIGNUP_PREFERENCES, Context.MODE_PRIVATE)
          .edit()
          .clear()
          .apply()
    }
  }
}
