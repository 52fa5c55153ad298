package com.evberio.android.app.fragments.profile;

/** Hears the confirmed personal information dialog: birth date (yyyy-MM-dd), age, height, weight. */
public interface PersonalInformationCallback {
    void onPersonalInformationSelected(String birthdate, int age, int heightCm, int weightKg);
}
