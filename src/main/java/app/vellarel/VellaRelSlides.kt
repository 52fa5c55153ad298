/*
 * Defines the profile interview slides as five lists and indexes all of them by name. Each slide's
 * name is the simple class name of the first stat in its stats array. That array holds the simple
 * class names of the ProfileStat types the slide covers. All lists are built when an instance is
 * constructed, so each instance holds its own slide objects.
 */
package app.vellarel

import app.profile.navigation.ProfileStat.AlbumSectionStat2
import app.profile.navigation.ProfileStat.AnalPositionStat
import app.profile.navigation.ProfileStat.BodyHairStat
import app.profile.navigation.ProfileStat.BodyTypeStat
import app.profile.navigation.ProfileStat.ClubbingStat
import app.profile.navigation.ProfileStat.CommunicationStat
import app.profile.navigation.ProfileStat.ConcisionStat
import app.profile.navigation.ProfileStat.DickSizeStat
import app.profile.navigation.ProfileStat.EthnicityStat
import app.profile.navigation.ProfileStat.GenderPreferenceStat
import app.profile.navigation.ProfileStat.GenderStat
import app.profile.navigation.ProfileStat.HeadlineStat
import app.profile.navigation.ProfileStat.HeightStat
import app.profile.navigation.ProfileStat.LookingForStat
import app.profile.navigation.ProfileStat.OrientationPreferenceStat
import app.profile.navigation.ProfileStat.OrientationStat
import app.profile.navigation.ProfileStat.PlanningStat
import app.profile.navigation.ProfileStat.PreviewPictureStat
import app.profile.navigation.ProfileStat.RelationshipStat
import app.profile.navigation.ProfileStat.SaferSexStat
import app.profile.navigation.ProfileStat.SelectPictureStat
import app.profile.navigation.ProfileStat.SmStat
import app.profile.navigation.ProfileStat.SpokenLanguagesStat
import app.profile.navigation.ProfileStat.TargetAgeStat
import app.profile.navigation.ProfileStat.TidinessStat
import app.profile.navigation.ProfileStat.WeightStat
import app.profile.navigation.ProfileStat.WelcomeStat
import com.evberio.android.app.R

/**
 * Takes no arguments and exposes only read-only properties; every property is computed once, in
 * declaration order, during construction.
 */
class VellaRelSlides {

    /**
     * Three single-stat slides and the only group where every slide sets title, footer and
     * subfooter resources; the slides in the other groups leave at least one of them at its
     * constructor default.
     */
    val firstGroup = listOf(
        VellaRelSlide(
            arrayOf(WelcomeStat::class.java.simpleName),
            WelcomeStat::class.java.simpleName,
            titleRes = R.string.profile_interview_welcome_title,
            footerRes = R.string.profile_interview_welcome_footer,
            subFooterRes = R.string.profile_interview_welcome_subfooter
        ),
        VellaRelSlide(
            arrayOf(SelectPictureStat::class.java.simpleName),
            SelectPictureStat::class.java.simpleName,
            titleRes = R.string.profile_interview_pictures_title,
            footerRes = R.string.mypr_profile_profile_picture_footer_selection,
            subFooterRes = R.string.profile_interview_pictures_subfooter
        ),
        VellaRelSlide(
            arrayOf(PreviewPictureStat::class.java.simpleName),
            PreviewPictureStat::class.java.simpleName,
            titleRes = R.string.profile_interview_pictures_title_two,
            footerRes = R.string.profile_interview_pictures_subfooter_one,
            subFooterRes = R.string.profile_interview_pictures_footer_two
        )
    )

    /**
     * Six single-stat slides that set only titleRes, so footerRes and subFooterRes keep the
     * constructor default of -2 and editProfileStats starts empty.
     */
    val secondGroup = listOf(
        VellaRelSlide(
            arrayOf(GenderStat::class.java.simpleName),
            GenderStat::class.java.simpleName,
            titleRes = R.string.profile_interview_page2_title_1
        ),
        VellaRelSlide(
            arrayOf(OrientationStat::class.java.simpleName),
            OrientationStat::class.java.simpleName,
            titleRes = R.string.profile_interview_page2_title_2
        ),
        VellaRelSlide(
            arrayOf(GenderPreferenceStat::class.java.simpleName),
            GenderPreferenceStat::class.java.simpleName,
            titleRes = R.string.profile_interview_page2_title_3
        ),
        VellaRelSlide(
            arrayOf(OrientationPreferenceStat::class.java.simpleName),
            OrientationPreferenceStat::class.java.simpleName,
            titleRes = R.string.profile_interview_page2_title_4
        ),
        VellaRelSlide(
            arrayOf(LookingForStat::class.java.simpleName),
            LookingForStat::class.java.simpleName,
            titleRes = R.string.profile_interview_page2_title_5
        ),
        VellaRelSlide(
            arrayOf(TargetAgeStat::class.java.simpleName),
            TargetAgeStat::class.java.simpleName,
            titleRes = R.string.profile_interview_page2_title_6
        )
    )

    /**
     * Seven slides. The second covers both HeightStat and WeightStat under the name HeightStat; it
     * overrides footerRes with -1 and leaves titleRes at its default. The BodyTypeStat and
     * BodyHairStat slides share one title resource.
     */
    val thirdGroup = listOf(
        VellaRelSlide(
            arrayOf(RelationshipStat::class.java.simpleName),
            RelationshipStat::class.java.simpleName,
            titleRes = R.string.profile_interview_page3_title_1
        ),
        VellaRelSlide(
            arrayOf(HeightStat::class.java.simpleName, WeightStat::class.java.simpleName),
            HeightStat::class.java.simpleName,
            footerRes = -1,
            subFooterRes = R.string.mypr_profile_description_footer
        ),
        VellaRelSlide(
            arrayOf(EthnicityStat::class.java.simpleName),
            EthnicityStat::class.java.simpleName,
            titleRes = R.string.profile_interview_page3_title_3
        ),
        VellaRelSlide(
            arrayOf(BodyTypeStat::class.java.simpleName),
            BodyTypeStat::class.java.simpleName,
            titleRes = R.string.mypr_profile_profile_bodyType_title
        ),
        VellaRelSlide(
            arrayOf(BodyHairStat::class.java.simpleName),
            BodyHairStat::class.java.simpleName,
            titleRes = R.string.mypr_profile_profile_bodyType_title
        ),
        VellaRelSlide(
            arrayOf(HeadlineStat::class.java.simpleName),
            HeadlineStat::class.java.simpleName,
            titleRes = R.string.profile_interview_headline_title
        ),
        VellaRelSlide(
            arrayOf(SpokenLanguagesStat::class.java.simpleName),
            SpokenLanguagesStat::class.java.simpleName,
            titleRes = R.string.profile_interview_spoken_languages_title
        )
    )

    /**
     * Both slides pair two stats and take the first one's name, so looking up the ClubbingStat or
     * TidinessStat name in slidesByName finds no slide.
     */
    val fourthGroup = listOf(
        VellaRelSlide(
            arrayOf(CommunicationStat::class.java.simpleName, ClubbingStat::class.java.simpleName),
            CommunicationStat::class.java.simpleName,
            titleRes = R.string.profile_interview_your_tastes_title
        ),
        VellaRelSlide(
            arrayOf(PlanningStat::class.java.simpleName, TidinessStat::class.java.simpleName),
            PlanningStat::class.java.simpleName,
            titleRes = R.string.view_profile_slide_edit_profile_planning_header
        )
    )

    /**
     * Five slides; the DickSizeStat slide also carries ConcisionStat, which gets no entry of its
     * own in slidesByName.
     */
    val fifthGroup = listOf(
        VellaRelSlide(
            arrayOf(AnalPositionStat::class.java.simpleName),
            AnalPositionStat::class.java.simpleName,
            titleRes = R.string.profile_interview_kinky_stuff_title_1
        ),
        VellaRelSlide(
            arrayOf(SaferSexStat::class.java.simpleName),
            SaferSexStat::class.java.simpleName,
            titleRes = R.string.profile_interview_kinky_stuff_title_3
        ),
        VellaRelSlide(
            arrayOf(DickSizeStat::class.java.simpleName, ConcisionStat::class.java.simpleName),
            DickSizeStat::class.java.simpleName,
            titleRes = R.string.profile_interview_kinky_stuff_title_4
        ),
        VellaRelSlide(
            arrayOf(AlbumSectionStat2::class.java.simpleName),
            AlbumSectionStat2::class.java.simpleName,
            titleRes = R.string.profile_interview_kinky_stuff_title_5
        ),
        VellaRelSlide(
            arrayOf(SmStat::class.java.simpleName),
            SmStat::class.java.simpleName,
            titleRes = R.string.profile_interview_kinky_stuff_title_6
        )
    )

    /**
     * Concatenates the groups in declaration order and keys each slide by name. associateBy keeps
     * the last slide on a duplicate key, though all 23 names here differ. Because property
     * initializers run top to bottom, this must stay below the five groups; placed above them it
     * would read lists that are not yet set.
     */
    val slidesByName = (
        firstGroup + secondGroup + thirdGroup + fourthGroup + fifthGroup
        )
        .associateBy { it.name }
}
