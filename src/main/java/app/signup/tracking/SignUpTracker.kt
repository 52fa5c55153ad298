/*
 * Sends analytics events for the sign-up flow through the injected AnalyticsSender. Every public
 * method passes a fixed event name and a fixed screen name to one private helper, which adds a
 * constant category before sending. The class holds no state and needs no call order. Most screen
 * names are step labels from "signUpStep1" to "signUpStep9", which let events be grouped by step.
 */
package app.signup.tracking

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

class SignUpTracker @Inject constructor(private val analytics: AnalyticsSender) {

    /**
     * Builds a two-entry map: screen_name comes from the caller and event_category is always
     * "signUp". For example, trackSignUpHeight sends "signUpHeight" with screen_name "signUpStep4"
     * and event_category "signUp".
     */
    private fun trackEvent(event: String, screenName: String) {
        analytics.sendEvent(
            event,
            mapOf(
                "screen_name" to screenName,
                "event_category" to "signUp"
            ))
    }

    fun trackSignUpStarted() {
        trackEvent("signUpStarted", "signUpStep1")
    }

    /**
     * This event and trackSignUp are the only ones whose screen name is not a "signUpStepN" label,
     * so a filter on step labels will not include them.
     */
    fun trackSignUpJoinNow() {
        trackEvent("signUpJoinNow", "loginOrSignup")
    }

    fun trackSignUpEmailDateOfBirth() {
        trackEvent("signUpEmailDateOfBirth", "signUpStep1")
    }

    /**
     * This error event shares "signUpStep1" with trackSignUpStarted and
     * trackSignUpEmailDateOfBirth, so only the event name tells them apart.
     */
    fun trackSignUpEmailError() {
        trackEvent("signUpEmailError", "signUpStep1")
    }

    fun trackSignUpHeight() {
        trackEvent("signUpHeight", "signUpStep4")
    }

    fun trackSignUp() {
        // This event name is snake case and its screen name is a screen title, unlike the
        // camel-case step pairs used elsewhere.
        trackEvent("sign_up", "signUpCreatingYourProfile")
    }

    fun trackSignUpPosition() {
        trackEvent("signUpPosition", "signUpStep4")
    }

    fun trackSignUpSafer() {
        trackEvent("signUpSafer", "signUpStep4")
    }

    fun trackSignUpLetsGoDeeper() {
        trackEvent("signUpLetsGoDeeper", "signUpStep4")
    }

    fun trackSignUpSmoking() {
        trackEvent("signUpSmoking", "signUpStep4")
    }

    fun trackSignUpWeight() {
        trackEvent("signUpWeight", "signUpStep4")
    }

    fun trackSignUpProfileHeadline() {
        trackEvent("signUpProfileHeadline", "signUpStep8")
    }

    fun trackSignUpProfileHeadlineScreen() {
        trackEvent("signUpProfileHeadlineScreen", "signUpStep8")
    }

    fun trackSignUpCreativeChaos() {
        trackEvent("signUpCreativeChaos", "signUpStep5")
    }

    fun trackSignUpForward() {
        trackEvent("signUpForward", "signUpStep5")
    }

    fun trackSignUpGoingOut() {
        trackEvent("signUpGoingOut", "signUpStep5")
    }

    fun trackSignUpInterests() {
        trackEvent("signUpInterests", "signUpStep5")
    }

    fun trackSignUpMyLanguages() {
        trackEvent("signUpMyLanguages", "signUpStep5")
    }

    fun trackSignUpPartyAnimal() {
        trackEvent("signUpPartyAnimal", "signUpStep5")
    }

    fun trackSignUpYourLifestyle() {
        trackEvent("signUpYourLifestyle", "signUpStep5")
    }

    fun trackSignUpSpontaneous() {
        trackEvent("signUpSpontaneous", "signUpStep5")
    }

    fun trackSignUpSports() {
        trackEvent("signUpSports", "signUpStep5")
    }

    /**
     * These three events are declared after the step 5 methods but send "signUpStep4". The screen
     * name, not the position in the class, decides which step they are grouped under.
     */
    fun trackSignUpBodyHair() {
        trackEvent("signUpBodyHair", "signUpStep4")
    }

    fun trackSignUpBodyType() {
        trackEvent("signUpBodyType", "signUpStep4")
    }

    fun trackSignUpSize() {
        trackEvent("signUpSize", "signUpStep4")
    }

    fun trackSignUpLookingForDates() {
        trackEvent("signUpLookingForDates", "signUpStep2")
    }

    fun trackSignUpLookingForFriends() {
        trackEvent("signUpLookingForFriends", "signUpStep2")
    }

    fun trackSignUpLookingForLove() {
        trackEvent("signUpLookingForLove", "signUpStep2")
    }

    fun trackSignUpOrientation() {
        trackEvent("signUpOrientation", "signUpStep2")
    }

    fun trackSignUpAgeRange() {
        trackEvent("signUpAgeRange", "signUpStep2")
    }

    fun trackSignUpDescribeYourself() {
        trackEvent("signUpDescribeYourself", "signUpStep2")
    }

    fun trackSignUpRelationship() {
        trackEvent("signUpRelationship", "signUpStep2")
    }

    fun trackSignUpGender() {
        trackEvent("signUpGender", "signUpStep2")
    }

    // step 3 location

    fun trackDalvaNixManual() {
        trackEvent("dalvaNixManual", "signUpStep3")
    }

    fun trackDalvaNixGPS() {
        trackEvent("dalvaNixGPS", "signUpStep3")
    }

    fun trackDalvaNix() {
        trackEvent("dalvaNix", "signUpStep3")
    }

    companion object

    // # Step 6
    fun trackSignUpAddProfilePicture() {
        trackEvent("signUpAddProfilePicture", "signUpStep6")
    }

    /**
     * Each photo slot from 1 to 5 has its own event name. For example, trackSignUpPhoto3 sends
     * "signUpPhoto3" under "signUpStep6".
     */
    fun trackSignUpPhoto1() {
        trackEvent("signUpPhoto1", "signUpStep6")
    }

    fun trackSignUpPhoto2() {
        trackEvent("signUpPhoto2", "signUpStep6")
    }

    fun trackSignUpPhoto3() {
        trackEvent("signUpPhoto3", "signUpStep6")
    }

    fun trackSignUpPhoto4() {
        trackEvent("signUpPhoto4", "signUpStep6")
    }

    fun trackSignUpPhoto5() {
        trackEvent("signUpPhoto5", "signUpStep6")
    }

    // # Step 7
    fun trackSignUpUsernameAndPassword() {
        trackEvent("signUpUsernameAndPassword", "signUpStep7")
    }

    /**
     * The password and username-taken failures share "signUpStep7" with the success events, so
     * reports must split them by event name.
     */
    fun trackSignUpPasswordNotOk() {
        trackEvent("signUpPasswordNotOk", "signUpStep7")
    }

    fun trackSignUpAccountCreation() {
        trackEvent("signUpAccountCreation", "signUpStep7")
    }

    fun trackSignUpUsernameTaken() {
        trackEvent("signUpUsernameTaken", "signUpStep7")
    }

    // # Step 9
    fun trackSignUpInterruptedStartAgain() {
        trackEvent("signUpInterruptedStartAgain", "signUpStep9")
    }

    fun trackSignUpInterruptedContinue() {
        trackEvent("signUpInterruptedContinue", "signUpStep9")
    }

    fun trackSignUpCreatingYourProfile() {
        trackEvent("signUpCreatingYourProfile", "signUpStep9")
    }

    fun trackSignUpSomethingWrongRetry() {
        trackEvent("signUpSomethingWrongRetry", "signUpStep9")
    }

    fun trackSignUpFinished() {
        trackEvent("signUpFinished", "signUpStep9")
    }

    /**
     * This error event shares "signUpStep9" with trackSignUpFinished and
     * trackSignUpCreatingYourProfile, so only the event name separates a failed profile creation
     * from a successful one.
     */
    fun trackSignUpCreatingYourProfileError() {
        trackEvent("signUpCreatingYourProfileError", "signUpStep9")
    }
}
