/*
 * Holds the search-filter tag catalogue: a static table mapping each (group, name) pair to a label
 * id and a description id, and, per instance, an ordered map of categories holding Tag objects.
 * The static block fills the table once, when the class loads, through registerResIds. The getters
 * look entries up with the same makeKey hash, so hasResIds should be checked before getLabelResId
 * or getDescResId. Each constructor call builds fresh categories, so tag statuses belong to one
 * instance. applySelection and getDefaultSelectedTags change those held tags in place, and findTag
 * locates a tag by category key plus group and name.
 */
package com.evberio.android.app.talvotia.search_filter_settings.data.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.core.util.Pair;

public class TagHolder {
    /**
     * Three values joined by commas but registered and tagged as one name, so a lookup must pass
     * this whole string, not "PARTNER" alone.
     */
    private static final String NOT_SINGLE = "PARTNER,OPEN,MARRIED";
    /**
     * Like NOT_SINGLE, one combined name. The "beard" group is registered and tagged only under
     * this full string.
     */
    private static final String HAS_FACIAL_HAIR = "DESIGNER_STUBBLE,MOUSTACHE,GOATEE,FULL_BEARD";

    /**
     * Shared by every instance and written only from the static block below, so it does not change
     * after class initialisation. Keys are int hashes, not the strings themselves, so a lookup
     * matches whenever makeKey yields the same number.
     */
    private static Map<Integer, Pair<Integer, Integer>> sTagResIds = new LinkedHashMap<>(); // key is makeKey(String, String)

    /**
     * Keyed by category key in insertion order, so iteration follows the order initTagCategories
     * adds categories, from "looking_for" to "OTHER". Package-private and filled by the
     * constructor.
     */
    Map<String, TagCategory> mTagCategoryMap;

    static {
        // Runs once on class load. Arguments go description id first, then label id. For SLIM,
        // getLabelResId returns 2132018571 and getDescResId returns 2132019107.
        registerResIds("body_type", "SLIM", 2132019107, 2132018571);
        registerResIds("body_type", "AVERAGE", 2132019104, 2132018566);
        registerResIds("body_type", "ATHLETIC", 2132019103, 2132018565);
        registerResIds("body_type", "MUSCULAR", 2132019106, 2132018568);
        registerResIds("body_type", "BELLY", 2132019105, 2132018567);
        registerResIds("body_type", "STOCKY", 2132019108, 2132018572);
        registerResIds("body_hair", "SMOOTH", 2132019101, 2132018562);
        registerResIds("body_hair", "SHAVED", 2132019100, 2132018561);
        registerResIds("body_hair", "LITTLE", 2132019099, 2132018558);
        registerResIds("body_hair", "AVERAGE", 2132019098, 2132018557);
        registerResIds("body_hair", "VERY_HAIRY", 2132019102, 2132018563);
        registerResIds("ethnicity", "CAUCASIAN", 2132019112, 2132018579);
        registerResIds("ethnicity", "ASIAN", 2132019110, 2132018577);
        registerResIds("ethnicity", "LATIN", 2132019114, 2132018581);
        registerResIds("ethnicity", "MEDITERRANEAN", 2132019115, 2132018582);
        registerResIds("ethnicity", "BLACK", 2132019111, 2132018578);
        registerResIds("ethnicity", "MIXED", 2132019116, 2132018583);
        registerResIds("ethnicity", "ARAB", 2132019109, 2132018576);
        registerResIds("ethnicity", "INDIAN", 2132019113, 2132018580);
        registerResIds("orientation", "GAY", 2132019157, 2132018698);
        registerResIds("orientation", "BISEXUAL", 2132019156, 2132018697);
        registerResIds("orientation", "STRAIGHT", 2132019160, 2132018703);
        registerResIds("orientation", "QUEER", 2132019159, 2132018702);
        registerResIds("orientation", "OTHER", 2132019158, 2132018701);
        registerResIds("gender", "MAN", 2132019122, 2132018595);
        registerResIds("gender", "TRANS_MAN", 2132019126, 2132018599);
        registerResIds("gender", "TRANS_WOMAN", 2132019127, 2132018600);
        registerResIds("gender", "NON_BINARY", 2132019123, 2132018596);
        registerResIds("gender", "OTHER", 2132019125, 2132018598);
        registerResIds("dick_size", "S", 2132019267, 2132018866);
        registerResIds("dick_size", "M", 2132019266, 2132018863);
        registerResIds("dick_size", "L", 2132019265, 2132018862);
        registerResIds("dick_size", "XL", 2132019268, 2132018867);
        registerResIds("dick_size", "XXL", 2132019269, 2132018868);
        registerResIds("concision", "CUT", 2132019263, 2132018857);
        registerResIds("concision", "UNCUT", 2132019264, 2132018860);
        registerResIds("safer_sex", "ALWAYS", 2132019301, 2132018915);
        registerResIds("safer_sex", "NEEDS_DISCUSSION", 2132019303, 2132018917);
        registerResIds("safer_sex", "CONDOM", 2132019302, 2132018916);
        registerResIds("safer_sex", "PREP", 2132019305, 2132018921);
        registerResIds("safer_sex", "PREP_AND_CONDOM", 2132019306, 2132018922);
        registerResIds("safer_sex", "TASP", 2132019307, 2132018923);
        registerResIds("fetish", "LEATHER", 2132019284, 2132018891);
        registerResIds("fetish", "SPORTS", 2132019290, 2132018899);
        registerResIds("fetish", "SKATER", 2132019287, 2132018896);
        registerResIds("fetish", "RUBBER", 2132019286, 2132018895);
        registerResIds("fetish", "UNDERWEAR", 2132019292, 2132018901);
        registerResIds("fetish", "SKINS", 2132019288, 2132018897);
        registerResIds("fetish", "BOOTS", 2132019279, 2132018886);
        registerResIds("fetish", "LYCRA", 2132019285, 2132018892);
        registerResIds("fetish", "UNIFORM", 2132019293, 2132018902);
        registerResIds("fetish", "FORMAL", 2132019282, 2132018889);
        registerResIds("fetish", "TECHNO", 2132019291, 2132018900);
        registerResIds("fetish", "SNEAKERS", 2132019289, 2132018898);
        registerResIds("fetish", "JEANS", 2132019283, 2132018890);
        registerResIds("fetish", "DRAG", 2132019281, 2132018888);
        registerResIds("fetish", "WORKER", 2132019294, 2132018903);
        // The same id is passed twice, so label and description lookups return the same value for
        // this tag; 105 and 146 to 148 do the same.
        registerResIds("fetish", "CROSSDRESSING", 2132018887, 2132018887);
        registerResIds("fisting", "ACTIVE", 2132019295, 2132018905);
        registerResIds("fisting", "ACTIVE_PASSIVE", 2132019296, 2132018906);
        registerResIds("fisting", "PASSIVE", 2132019298, 2132018910);
        registerResIds("fisting", "NO", 2132019297, 2132018907);
        // Registered, but no category built in initTagCategories contains a dirty_sex NO tag; only
        // YES and WS_ONLY are placed under "OTHER".
        registerResIds("dirty_sex", "NO", 2132019271, 2132018872);
        registerResIds("dirty_sex", "WS_ONLY", 2132019272, 2132018875);
        registerResIds("dirty_sex", "YES", 2132019273, 2132018876);
        registerResIds("sm", "NO", 2132019308, 2132018925);
        registerResIds("sm", "SOFT", 2132019309, 2132018928);
        registerResIds("sm", "YES", 2132019310, 2132018929);
        // Registered under the combined constant, so hasResIds is true only for a Tag whose name
        // is that full string.
        registerResIds("relationship", NOT_SINGLE, 2132019168, 2132018717);
        registerResIds("relationship", "SINGLE", 2132019171, 2132019171);
        registerResIds("beard", HAS_FACIAL_HAIR, 2132019095, 2132018553);
        registerResIds("tattoo", "NO", 2132019254, 2132019254);
        registerResIds("piercing", "NO", 2132019164, 2132019164);
        registerResIds("smoker", "NO", 2132019172, 2132019172);
        registerResIds("anal_position", "NO", 2132019259, 2132018850);
        registerResIds("interests", "ART", 2132018958, 2132018376);
        registerResIds("interests", "BOARDGAME", 2132018959, 2132018377);
        registerResIds("interests", "CAR", 2132018960, 2132018378);
        registerResIds("interests", "COLLECT", 2132018961, 2132018379);
        registerResIds("interests", "GAME", 2132018967, 2132018385);
        registerResIds("interests", "COMPUTER", 2132018962, 2132018380);
        registerResIds("interests", "DANCE", 2132018964, 2132018382);
        registerResIds("interests", "FILM", 2132018965, 2132018383);
        registerResIds("interests", "LITERATURE", 2132018968, 2132018386);
        registerResIds("interests", "MODELING", 2132018969, 2132018387);
        registerResIds("interests", "MOTORBIKE", 2132018970, 2132018388);
        registerResIds("interests", "MUSIC", 2132018971, 2132018389);
        registerResIds("interests", "NATURE", 2132018972, 2132018390);
        registerResIds("interests", "FOTO", 2132018966, 2132018384);
        registerResIds("interests", "POLITICS", 2132018973, 2132018393);
        registerResIds("interests", "TV", 2132018974, 2132018394);
        registerResIds("interests", "COOK", 2132018963, 2132018381);
        registerResIds("hair_length", "SHAVED", 2132019148, 2132018618);
        registerResIds("hair_length", "SHORT", 2132019149, 2132018619);
        registerResIds("hair_length", "AVERAGE", 2132019145, 2132018613);
        registerResIds("hair_length", "LONG", 2132019146, 2132018614);
        registerResIds("hair_length", "PUNK", 2132019147, 2132018617);
        registerResIds("hair_color", "BLOND", 2132019139, 2132018604);
        registerResIds("hair_color", "LIGHT_BROWN", 2132019142, 2132018607);
        registerResIds("hair_color", "BROWN", 2132019140, 2132018605);
        registerResIds("hair_color", "BLACK", 2132019138, 2132018603);
        registerResIds("hair_color", "GREY", 2132019141, 2132018606);
        registerResIds("hair_color", "OTHER", 2132019143, 2132018610);
        registerResIds("hair_color", "RED", 2132019144, 2132018611);
        registerResIds("looking_for", "SEXDATES", 2132019313, 2132018671);
        registerResIds("looking_for", "FRIENDSHIP", 2132019150, 2132018672);
        registerResIds("looking_for", "RELATIONSHIP", 2132019151, 2132018675);
        // Filters with a single on-state use the literal string "true" as the tag name; a Tag
        // named "false" would have no entry.
        registerResIds("looking_for_my_gender", "true", 2132019153, 2132018684);
        registerResIds("looking_for_my_orientation", "true", 2132019154, 2132018685);
        registerResIds("age_targeted", "true", 2132019089, 2132018545);
        registerResIds("speaks_my_languages", "true", 2132018732, 2132018732);
        registerResIds("travellers_filter", "TRAVELLERS_ONLY", 2132019315, 2132019315);
        registerResIds("bed_and_breakfast_filter", "ONLY", 2132019097, 2132019097);
    }

    public TagHolder() {
        // Every instance gets its own categories and Tag objects, while the id table stays static
        // and shared.
        initTagCategories();
    }

    private void initTagCategories() {
        // A new map each time; initTagCategories is private and called only from the constructor,
        // so the categories are built once per instance.
        mTagCategoryMap = new LinkedHashMap<>();

        // looking for
        List<Tag> tagList = new ArrayList<>();
        // Every tag built here has a matching registerResIds entry above, so getLabelResId does
        // not hit a missing key for these tags.
        tagList.add(new Tag("looking_for", "SEXDATES"));
        tagList.add(new Tag("looking_for", "FRIENDSHIP"));
        tagList.add(new Tag("looking_for", "RELATIONSHIP"));
        tagList.add(new Tag("looking_for_my_gender", "true"));
        tagList.add(new Tag("age_targeted", "true"));
        tagList.add(new Tag("looking_for_my_orientation", "true"));
        // One category can mix groups: this one holds "looking_for", "looking_for_my_gender",
        // "age_targeted" and "looking_for_my_orientation" tags. That is why findTag takes a group
        // as well as a category.
        TagCategory tagCategory = new TagCategory("looking_for", 2132019312);
        tagCategory.setTags(tagList);
        // The map key repeats the key given to TagCategory; findTag relies on the map key only.
        mTagCategoryMap.put("looking_for", tagCategory);

        // I'm a
        tagList = new ArrayList<>();
        tagList.add(new Tag("gender", "MAN"));
        tagList.add(new Tag("gender", "TRANS_MAN"));
        tagList.add(new Tag("gender", "TRANS_WOMAN"));
        tagList.add(new Tag("gender", "NON_BINARY"));
        tagList.add(new Tag("gender", "OTHER"));
        tagCategory = new TagCategory("gender", 2132018594);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("gender", tagCategory);

        // orientation
        tagList = new ArrayList<>();
        tagList.add(new Tag("orientation", "GAY"));
        tagList.add(new Tag("orientation", "BISEXUAL"));
        tagList.add(new Tag("orientation", "STRAIGHT"));
        tagList.add(new Tag("orientation", "QUEER"));
        tagList.add(new Tag("orientation", "OTHER"));
        tagCategory = new TagCategory("orientation", 2132018695);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("orientation", tagCategory);

        // dick
        tagList = new ArrayList<>();
        tagList.add(new Tag("dick_size", "S"));
        tagList.add(new Tag("dick_size", "M"));
        tagList.add(new Tag("dick_size", "L"));
        tagList.add(new Tag("dick_size", "XL"));
        tagList.add(new Tag("dick_size", "XXL"));
        // Circumcision tags sit inside the "dick_size" category, so they are found with
        // findTag("dick_size", "concision", "CUT").
        tagList.add(new Tag("concision", "CUT"));
        tagList.add(new Tag("concision", "UNCUT"));
        tagCategory = new TagCategory("dick_size", 2132017369);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("dick_size", tagCategory);

        // safer sex
        tagList = new ArrayList<>();
        tagList.add(new Tag("safer_sex", "ALWAYS"));
        tagList.add(new Tag("safer_sex", "NEEDS_DISCUSSION"));
        tagList.add(new Tag("safer_sex", "CONDOM"));
        tagList.add(new Tag("safer_sex", "PREP"));
        tagList.add(new Tag("safer_sex", "PREP_AND_CONDOM"));
        tagList.add(new Tag("safer_sex", "TASP"));
        tagCategory = new TagCategory("safer_sex", 2132019367);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("safer_sex", tagCategory);


        // body type
        tagList = new ArrayList<>();
        tagList.add(new Tag("body_type", "SLIM"));
        tagList.add(new Tag("body_type", "AVERAGE"));
        tagList.add(new Tag("body_type", "ATHLETIC"));
        tagList.add(new Tag("body_type", "MUSCULAR"));
        tagList.add(new Tag("body_type", "BELLY"));
        tagList.add(new Tag("body_type", "STOCKY"));
        tagCategory = new TagCategory("body_type", 2132018564);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("body_type", tagCategory);

        // body hair
        tagList = new ArrayList<>();
        tagList.add(new Tag("body_hair", "SMOOTH"));
        tagList.add(new Tag("body_hair", "SHAVED"));
        tagList.add(new Tag("body_hair", "LITTLE"));
        tagList.add(new Tag("body_hair", "AVERAGE"));
        tagList.add(new Tag("body_hair", "VERY_HAIRY"));
        tagCategory = new TagCategory("body_hair", 2132018556);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("body_hair", tagCategory);

        // hair color
        tagList = new ArrayList<>();
        tagList.add(new Tag("hair_color", "BLOND"));
        tagList.add(new Tag("hair_color", "LIGHT_BROWN"));
        tagList.add(new Tag("hair_color", "BROWN"));
        tagList.add(new Tag("hair_color", "BLACK"));
        tagList.add(new Tag("hair_color", "GREY"));
        tagList.add(new Tag("hair_color", "OTHER"));
        tagList.add(new Tag("hair_color", "RED"));
        tagCategory = new TagCategory("hair_color", 2132018602);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("hair_color", tagCategory);

        // hair length
        tagList = new ArrayList<>();
        tagList.add(new Tag("hair_length", "SHAVED"));
        tagList.add(new Tag("hair_length", "SHORT"));
        tagList.add(new Tag("hair_length", "AVERAGE"));
        tagList.add(new Tag("hair_length", "LONG"));
        tagList.add(new Tag("hair_length", "PUNK"));
        tagCategory = new TagCategory("hair_length", 2132018612);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("hair_length", tagCategory);

        // ethnicity
        tagList = new ArrayList<>();
        tagList.add(new Tag("ethnicity", "CAUCASIAN"));
        tagList.add(new Tag("ethnicity", "ASIAN"));
        tagList.add(new Tag("ethnicity", "LATIN"));
        tagList.add(new Tag("ethnicity", "MEDITERRANEAN"));
        tagList.add(new Tag("ethnicity", "BLACK"));
        tagList.add(new Tag("ethnicity", "MIXED"));
        tagList.add(new Tag("ethnicity", "ARAB"));
        tagList.add(new Tag("ethnicity", "INDIAN"));
        tagCategory = new TagCategory("ethnicity", 2132018575);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("ethnicity", tagCategory);

        // fetish
        tagList = new ArrayList<>();
        tagList.add(new Tag("fetish", "LEATHER"));
        tagList.add(new Tag("fetish", "SPORTS"));
        tagList.add(new Tag("fetish", "SKATER"));
        tagList.add(new Tag("fetish", "RUBBER"));
        tagList.add(new Tag("fetish", "UNDERWEAR"));
        tagList.add(new Tag("fetish", "SKINS"));
        tagList.add(new Tag("fetish", "BOOTS"));
        tagList.add(new Tag("fetish", "LYCRA"));
        tagList.add(new Tag("fetish", "UNIFORM"));
        tagList.add(new Tag("fetish", "FORMAL"));
        tagList.add(new Tag("fetish", "TECHNO"));
        tagList.add(new Tag("fetish", "SNEAKERS"));
        tagList.add(new Tag("fetish", "JEANS"));
        tagList.add(new Tag("fetish", "DRAG"));
        tagList.add(new Tag("fetish", "WORKER"));
        tagList.add(new Tag("fetish", "CROSSDRESSING"));
        tagCategory = new TagCategory("fetish", 2132019344);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("fetish", tagCategory);

        // sm
        tagList = new ArrayList<>();
        tagList.add(new Tag("sm", "NO"));
        tagList.add(new Tag("sm", "SOFT"));
        tagList.add(new Tag("sm", "YES"));
        tagCategory = new TagCategory("sm", 2132018924);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("sm", tagCategory);

        // fisting
        tagList = new ArrayList<>();
        tagList.add(new Tag("fisting", "ACTIVE"));
        tagList.add(new Tag("fisting", "ACTIVE_PASSIVE"));
        tagList.add(new Tag("fisting", "PASSIVE"));
        tagList.add(new Tag("fisting", "NO"));
        tagCategory = new TagCategory("fisting", 2132018904);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("fisting", tagCategory);

        // interests
        tagList = new ArrayList<>();
        tagList.add(new Tag("interests", "ART"));
        tagList.add(new Tag("interests", "BOARDGAME"));
        tagList.add(new Tag("interests", "CAR"));
        tagList.add(new Tag("interests", "COLLECT"));
        tagList.add(new Tag("interests", "GAME"));
        tagList.add(new Tag("interests", "COMPUTER"));
        tagList.add(new Tag("interests", "DANCE"));
        tagList.add(new Tag("interests", "FILM"));
        tagList.add(new Tag("interests", "LITERATURE"));
        tagList.add(new Tag("interests", "MODELING"));
        tagList.add(new Tag("interests", "MOTORBIKE"));
        tagList.add(new Tag("interests", "MUSIC"));
        tagList.add(new Tag("interests", "NATURE"));
        tagList.add(new Tag("interests", "FOTO"));
        tagList.add(new Tag("interests", "POLITICS"));
        tagList.add(new Tag("interests", "TV"));
        tagList.add(new Tag("interests", "COOK"));
        tagCategory = new TagCategory("interests", 2132019334);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("interests", tagCategory);

        // other
        tagList = new ArrayList<>();
        tagList.add(new Tag("piercing", "NO"));
        tagList.add(new Tag("smoker", "NO"));
        tagList.add(new Tag("beard", HAS_FACIAL_HAIR));
        tagList.add(new Tag("relationship", "SINGLE"));
        // Both relationship tags share this category, telling them apart only by name: "SINGLE"
        // versus the combined NOT_SINGLE string.
        tagList.add(new Tag("relationship", NOT_SINGLE));
        tagList.add(new Tag("tattoo", "NO"));
        tagList.add(new Tag("dirty_sex", "YES"));
        tagList.add(new Tag("dirty_sex", "WS_ONLY"));
        tagList.add(new Tag("speaks_my_languages", "true"));
        tagList.add(new Tag("bed_and_breakfast_filter", "ONLY"));
        tagList.add(new Tag("anal_position", "NO"));
        tagList.add(new Tag("travellers_filter", "TRAVELLERS_ONLY"));
        // The key is the uppercase "OTHER", distinct from tag names such as gender "OTHER";
        // findTag must pass "OTHER" exactly to reach this category.
        tagCategory = new TagCategory("OTHER", 2132019311);
        tagCategory.setTags(tagList);
        mTagCategoryMap.put("OTHER", tagCategory);
    }

    /**
     * Precondition: hasResIds(tag) is true. For an unregistered pair, get returns null and reading
     * .first throws a NullPointerException.
     */
    public static int getLabelResId(Tag tag) {
        // Boxed Integer unboxed to int; see the precondition above.
        return sTagResIds.get(makeKey(tag.getGroup(), tag.getName())).first;
    }

    /**
     * Argument order matters. With single-character strings, whose hash equals their character
     * code, makeKey("a", "b") = 97*31+98 = 3105 but makeKey("b", "a") = 98*31+97 = 3135. Large
     * hashes overflow and wrap silently under int arithmetic.
     */
    private static int makeKey(String group, String name) {
        return group.hashCode() * 31 + name.hashCode();
    }

    /**
     * Same lookup as getLabelResId but reads .second, the description id, with the same
     * precondition. For SLIM it returns 2132019107.
     */
    public static int getDescResId(Tag tag) {
        return sTagResIds.get(makeKey(tag.getGroup(), tag.getName())).second;
    }

    /**
     * Uses the same hashed key as the getters, so a true result guarantees neither get returns
     * null.
     */
    public static boolean hasResIds(Tag tag) {
        return sTagResIds.containsKey(makeKey(tag.getGroup(), tag.getName()));
    }

    // stored as (label, description)
    private static void registerResIds(String group, String name, int descResId, int labelResId) {
        // The parameters arrive as (description, label) but are stored as (label, description),
        // matching .first and .second in the getters. put replaces any earlier pair under the same key.
        sTagResIds.put(makeKey(group, name), new Pair<>(labelResId, descResId));
    }

    /**
     * Gives every held tag one of two statuses: SELECTED_ACTIVE if it appears in selectedTags,
     * otherwise SELECTED_INACTIVE. No tag keeps its earlier status.
     */
    public Map<String, TagCategory> applySelection(List<Tag> selectedTags) {
        Set<Map.Entry<String, TagCategory>> entrySet = mTagCategoryMap.entrySet();
        for (Map.Entry<String, TagCategory> entry : entrySet) {
            // Walks every tag of every category, so the cost is the total tag count times the
            // length of selectedTags.
            java.util.Collection<Tag> tags = entry.getValue().getTags();
            for (Tag tag : tags) {
                // A null selection is treated like an empty one, leaving every tag
                // SELECTED_INACTIVE. List.contains compares with Tag.equals, so a match depends on
                // how Tag defines equality.
                if (selectedTags != null && selectedTags.contains(tag)) {
                    tag.setStatus(Tag.TagStatus.SELECTED_ACTIVE);
                } else {
                    tag.setStatus(Tag.TagStatus.SELECTED_INACTIVE);
                }
            }
        }

        // Returns the instance's own map, not a copy, so the caller sees and can alter the same
        // Tag objects this holder keeps.
        return mTagCategoryMap;
    }

    /**
     * Builds a fixed five-tag list: smooth and average body hair, single, the facial-hair tag and
     * non-smoker. Each is the instance's own Tag object, now set to SELECTED_INACTIVE.
     */
    public List<Tag> getDefaultSelectedTags() {
        List<Tag> selectedTags = new ArrayList<>();
        // body hair
        Tag tagSmooth = findTag("body_hair", "body_hair", "SMOOTH");
        // Calls setStatus on the result without a null check. These tags exist because
        // initTagCategories adds them; renaming one there would make findTag return null and throw
        // here.
        tagSmooth.setStatus(Tag.TagStatus.SELECTED_INACTIVE);

        Tag tagAverage = findTag("body_hair", "body_hair", "AVERAGE");
        tagAverage.setStatus(Tag.TagStatus.SELECTED_INACTIVE);

        // single
        Tag tagSingle = findTag("OTHER", "relationship", "SINGLE");
        tagSingle.setStatus(Tag.TagStatus.SELECTED_INACTIVE);

        // facial hair
        Tag tagNoBeard = findTag("OTHER", "beard", HAS_FACIAL_HAIR);
        tagNoBeard.setStatus(Tag.TagStatus.SELECTED_INACTIVE);

        // no smoker
        Tag tagNoSmoker = findTag("OTHER", "smoker", "NO");
        tagNoSmoker.setStatus(Tag.TagStatus.SELECTED_INACTIVE);

        // Tags are added after all statuses are set, and the list order is fixed: smooth, average,
        // single, beard, non-smoker.
        selectedTags.add(tagSmooth);
        selectedTags.add(tagAverage);
        selectedTags.add(tagSingle);
        selectedTags.add(tagNoBeard);
        selectedTags.add(tagNoSmoker);

        return selectedTags;
    }

    /**
     * Returns null when no category has the given key. Otherwise it delegates to
     * TagCategory.findTag, so the result for an unknown group or name depends on that method.
     */
    public Tag findTag(String category, String group, String name) {
        TagCategory tagCategory = mTagCategoryMap.get(category);
        if (tagCategory == null) {
            return null;
        }
        return tagCategory.findTag(group, name);
    }

}
