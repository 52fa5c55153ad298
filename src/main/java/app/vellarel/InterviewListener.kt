package app.vellarel

import app.profile.navigation.ProfileStat

/**
 * Written from its callers: what an interview slide tells the interview screen (its activity, which
 * hands each call to the interview presenter).
 */
interface InterviewListener {
    /** A stat of the slide got an answer: it is stored and the buttons follow. */
    fun onResultReceived(result: ProfileStat)

    /** A stat changed without an answer to store (the picture slide): the buttons follow. */
    fun onProfileStatSelected(profileStat: ProfileStat)

    /** The slide closes the interview. */
    fun onSkip()
}
