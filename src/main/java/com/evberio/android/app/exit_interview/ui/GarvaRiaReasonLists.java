/*
 * Holds fixed option lists for the exit interview: one list of top-level categories and four lists
 * of sub-reasons. Each list lives in a static final field, and its getter returns that same
 * instance on every call, so all callers share one list. Each entry pairs an int with a string
 * key. Category entries add a second int, while sub-reason entries add a flag. Within each list
 * the string keys are unique.
 */
package com.evberio.android.app.exit_interview.ui;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GarvaRiaReasonLists {
   /**
    * Six category entries. The list is built once at class load and is never rebuilt, so any
    * change made through a caller's reference is seen by every later caller.
    */
   private static final List<ExitReasonCategoryViewData> surveyReasons = CollectionsKt.listOf(new ExitReasonCategoryViewData[]{new ExitReasonCategoryViewData(2132017761, "iMetSomeone", 2131231114), new ExitReasonCategoryViewData(2132017760, "iDontLike", 2131231245), new ExitReasonCategoryViewData(2132017754, "iCantFindWhatImLookingFor", 2131231204), new ExitReasonCategoryViewData(2132017765, "iNeedABreak", 2131231161), new ExitReasonCategoryViewData(2132017770, "somethingIsBroken", 2131231258), new ExitReasonCategoryViewData(2132017771, "somethingElse", 2131231259)});
   /**
    * Two keys here also appear in other lists with the same int: notEnoughPeopleNearMe in
    * discoveryReasons and itsTooSlow in technicalReasons.
    */
   private static final List<ExitReasonSubCategoryViewData> appExperienceReasons = CollectionsKt.listOf(new ExitReasonSubCategoryViewData[]{new ExitReasonSubCategoryViewData(2132017772, "itsTooComplicated", false), new ExitReasonSubCategoryViewData(2132017757, "iDontLikeTheDesign", false), new ExitReasonSubCategoryViewData(2132017773, "itsTooSlow", false), new ExitReasonSubCategoryViewData(2132017767, "notEnoughPeopleNearMe", false), new ExitReasonSubCategoryViewData(2132017764, "myMessagesAreGone", false), new ExitReasonSubCategoryViewData(2132019311, "other", false)});
   /**
    * Six entries. Like every sub-reason list, it ends with the "other" key, which uses the same
    * int in all four lists.
    */
   private static final List<ExitReasonSubCategoryViewData> discoveryReasons = CollectionsKt.listOf(new ExitReasonSubCategoryViewData[]{new ExitReasonSubCategoryViewData(2132017767, "notEnoughPeopleNearMe", false), new ExitReasonSubCategoryViewData(2132017756, "iDontLikeTheContent", false), new ExitReasonSubCategoryViewData(2132017774, "usersDontMatchMyAgePreferences", false), new ExitReasonSubCategoryViewData(2132017766, "notEnoughFeatures", false), new ExitReasonSubCategoryViewData(2132017758, "filtersAreTooConfusing", false), new ExitReasonSubCategoryViewData(2132019311, "other", false)});
   /**
    * Only four entries, the shortest sub-reason list. Every entry starts with its flag set to
    * false.
    */
   private static final List<ExitReasonSubCategoryViewData> accountUseReasons = CollectionsKt.listOf(new ExitReasonSubCategoryViewData[]{new ExitReasonSubCategoryViewData(2132017763, "iJustWantedAProfileForTheWeekend", false), new ExitReasonSubCategoryViewData(2132017752, "iRememberedIHaveAnotherProfileAlready", false), new ExitReasonSubCategoryViewData(2132017759, "iHaveFoundWhatIWasLookingFor", false), new ExitReasonSubCategoryViewData(2132019311, "other", false)});
   /**
    * Seven entries, the longest list. The flag is false in every entry here, as in all the
    * sub-reason lists.
    */
   private static final List<ExitReasonSubCategoryViewData> technicalReasons = CollectionsKt.listOf(new ExitReasonSubCategoryViewData[]{new ExitReasonSubCategoryViewData(2132017755, "iCouldntVerifyMyEmail", false), new ExitReasonSubCategoryViewData(2132017769, "myProfileWasRejected", false), new ExitReasonSubCategoryViewData(2132017773, "itsTooSlow", false), new ExitReasonSubCategoryViewData(2132017768, "problemsWithPlusMembership", false), new ExitReasonSubCategoryViewData(2132017762, "iSeeErrorMessagesAllTheTime", false), new ExitReasonSubCategoryViewData(2132017753, "appCrashesTooOften", false), new ExitReasonSubCategoryViewData(2132019311, "other", false)});

   public static final List<ExitReasonSubCategoryViewData> getDiscoveryReasons() {
      return discoveryReasons;
   }

   public static final List<ExitReasonSubCategoryViewData> getAppExperienceReasons() {
      return appExperienceReasons;
   }

   public static final List<ExitReasonSubCategoryViewData> getAccountUseReasons() {
      return accountUseReasons;
   }

   public static final List<ExitReasonSubCategoryViewData> getTechnicalReasons() {
      return technicalReasons;
   }

   /**
    * Returns the category list held in the field surveyReasons, not a sub-reason list.
    */
   public static final List<ExitReasonCategoryViewData> getExitReasons() {
      return surveyReasons;
   }
}
