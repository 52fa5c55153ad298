/*
 * Holds the hobby and lifestyle part of a profile and lets Android pass it between components as a
 * Parcelable. Each choice is a constant of one of the nested enums, and each constant carries a
 * string resource id that the UI can resolve to a label. Single choices are held as one enum
 * value, and multiple choices as enum arrays. writeToParcel and the Parcel constructor must read
 * and write the same fields in the same order, because a parcel holds no field names.
 */
package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.R;

/**
 * A public mutable bean with no validation, so any field may be null or left at its default until
 * callers assign it, and the class does not copy arrays it is given or returns.
 */
public class PRHobbyInformation implements Parcelable {

    //
    // Members
    //

    public PROFESSION profession;
    /**
     * Single choice, like profession; it stays null when never set, while NOENTRY is a separate
     * explicit value.
     */
    public RELIGION religion;
    /**
     * The four ratings start at -1 and keep that value unless assigned, so code that reads them
     * should treat -1 as "not given" rather than as a real score.
     */
    public float ratingOne = -1f;
    public float ratingTwo = -1f;
    public float ratingThree = -1f;
    public float ratingFour = -1f;
    /**
     * Written as one byte in the parcel, 1 for true and 0 for false.
     */
    public boolean isVisible = false;
    /**
     * Multi-choice fields for the six lists below, each an array of its enum; they start null, and
     * nothing here prevents duplicate entries.
     */
    public GOING_OUT[] goingOut;
    public FOOD[] food;
    public INTERESTS[] interests;
    public MUSIC[] music;
    public SPORTS[] sports;
    public TRAVEL[] travel;

    //
    // Enums
    //

    public enum PROFESSION implements HasValueResource {

        /**
         * Resource ids come from the generated R class, so each entry needs a matching string in
         * the app's resources or the build fails.
         */
        NOENTRY(R.string.prdata_hobby_profession_NOENTRY),
        STUDENT(R.string.prdata_hobby_profession_STUDENT),
        APPRENTICE(R.string.prdata_hobby_profession_APPRENTICE),
        EMPLOYEE(R.string.prdata_hobby_profession_EMPLOYEE),
        WORKER(R.string.prdata_hobby_profession_WORKER),
        FREELANCER(R.string.prdata_hobby_profession_FREELANCER),
        OFFICIAL(R.string.prdata_hobby_profession_OFFICIAL),
        HEDONIST(R.string.prdata_hobby_profession_HEDONIST),
        OTHER(R.string.prdata_hobby_profession_OTHER),
        UNEMPLOYED(R.string.prdata_hobby_profession_UNEMPLOYED),
        SCHOLAR(R.string.prdata_hobby_profession_SCHOLAR),
        CIVILIAN(R.string.prdata_hobby_profession_CIVILIAN),
        ARMY(R.string.prdata_hobby_profession_ARMY),
        RETIRED(R.string.prdata_hobby_profession_RETIRED);
        /**
         * The string resource id given to the constructor; it is set once per constant and never
         * changed.
         */
        private int mResValue;

        PROFESSION(final int mResValue) {
            this.mResValue = mResValue;
        }

        /**
         * Returns the id of the localized label, which a caller turns into text through Android
         * resources, not the label itself.
         */
        @Override
        public int getValueResource() {
            return mResValue;
        }
    }

    /**
     * Laid out like PROFESSION, with NOENTRY for an explicit empty answer and OTHER as a
     * catch-all.
     */
    public enum RELIGION implements HasValueResource {

        NOENTRY(R.string.prdata_hobby_religion_NOENTRY),
        NONE(R.string.prdata_hobby_religion_NONE),
        OTHER(R.string.prdata_hobby_religion_OTHER),
        AGNOSTIC(R.string.prdata_hobby_religion_AGNOSTIC),
        ANGLICAN(R.string.prdata_hobby_religion_ANGLICAN),
        ANIMIST(R.string.prdata_hobby_religion_ANIMIST),
        BAHAI(R.string.prdata_hobby_religion_BAHAI),
        BAPTIST(R.string.prdata_hobby_religion_BAPTIST),
        BUDDHIST(R.string.prdata_hobby_religion_BUDDHIST),
        CATHOLIC(R.string.prdata_hobby_religion_CATHOLIC),
        CHRIST(R.string.prdata_hobby_religion_CHRIST),
        CONFUCIANIST(R.string.prdata_hobby_religion_CONFUCIANIST),
        HINDU(R.string.prdata_hobby_religion_HINDU),
        JEW(R.string.prdata_hobby_religion_JEW),
        LUTHERAN(R.string.prdata_hobby_religion_LUTHERAN),
        METHODIST(R.string.prdata_hobby_religion_METHODIST),
        MORMONE(R.string.prdata_hobby_religion_MORMONE),
        MOSLIM(R.string.prdata_hobby_religion_MOSLIM),
        NEWAGER(R.string.prdata_hobby_religion_NEWAGER),
        ORIENTALORTHODOX(R.string.prdata_hobby_religion_ORIENTALORTHODOX),
        ORTHODOX(R.string.prdata_hobby_religion_ORTHODOX),
        REFORMIST(R.string.prdata_hobby_religion_REFORMIST),
        SIKH(R.string.prdata_hobby_religion_SIKH),
        DISCORDIAN(R.string.prdata_hobby_religion_DISCORDIAN),
        ATHEISM(R.string.prdata_hobby_religion_ATHEISM),
        EVANGELIC(R.string.prdata_hobby_religion_EVANGELIC),
        PAGAN(R.string.prdata_hobby_religion_PAGAN),
        TAOIST(R.string.prdata_hobby_religion_TAOIST),
        NEWAPOSTOLIC(R.string.prdata_hobby_religion_NEWAPOSTOLIC),
        SHINTO(R.string.prdata_hobby_religion_SHINTO),
        OLDCATHOLIC(R.string.prdata_hobby_religion_OLDCATHOLIC),
        MUSLIM_SUNNITE(R.string.prdata_hobby_religion_MUSLIM_SUNNITE),
        MUSLIM_SHIITE(R.string.prdata_hobby_religion_MUSLIM_SHIITE),
        HUMANIST(R.string.prdata_hobby_religion_HUMANIST);
        private int mResValue;

        RELIGION(final int mResValue) {
            this.mResValue = mResValue;
        }

        @Override
        public int getValueResource() {
            return mResValue;
        }
    }

    /**
     * Laid out like the other enums; NOSPORTS is an ordinary constant, so a sports array could
     * list it beside real sports without anything here rejecting that.
     */
    public enum SPORTS implements HasValueResource {

        BIKE(R.string.prdata_hobby_sports_BIKE),
        JOGGING(R.string.prdata_hobby_sports_JOGGING),
        HIKING(R.string.prdata_hobby_sports_HIKING),
        SWIMMING(R.string.prdata_hobby_sports_SWIMMING),
        TEAM(R.string.prdata_hobby_sports_TEAM),
        WINTER(R.string.prdata_hobby_sports_WINTER),
        MOTOR(R.string.prdata_hobby_sports_MOTOR),
        GYM(R.string.prdata_hobby_sports_GYM),
        OTHER(R.string.prdata_hobby_sports_OTHER),
        WRESTLING(R.string.prdata_hobby_sports_WRESTLING),
        FOOTBALL(R.string.prdata_hobby_sports_FOOTBALL),
        BADMINTON(R.string.prdata_hobby_sports_BADMINTON),
        GOLF(R.string.prdata_hobby_sports_GOLF),
        ICEHOCKEY(R.string.prdata_hobby_sports_ICEHOCKEY),
        BASKETBALL(R.string.prdata_hobby_sports_BASKETBALL),
        USFOOTBALL(R.string.prdata_hobby_sports_USFOOTBALL),
        VOLLEYBALL(R.string.prdata_hobby_sports_VOLLEYBALL),
        SNOOKER(R.string.prdata_hobby_sports_SNOOKER),
        BASEBALL(R.string.prdata_hobby_sports_BASEBALL),
        CLIMBING(R.string.prdata_hobby_sports_CLIMBING),
        SKATING(R.string.prdata_hobby_sports_SKATING),
        MARTIAL(R.string.prdata_hobby_sports_MARTIAL),
        TENNIS(R.string.prdata_hobby_sports_TENNIS),
        ROWING(R.string.prdata_hobby_sports_ROWING),
        HANDBALL(R.string.prdata_hobby_sports_HANDBALL),
        NOSPORTS(R.string.prdata_hobby_sports_NOSPORTS),
        SURFING(R.string.prdata_hobby_sports_SURFING),
        DIVING(R.string.prdata_hobby_sports_DIVING),
        YOGA(R.string.prdata_hobby_sports_YOGA),
        SAILING(R.string.prdata_hobby_sports_SAILING),
        RUGBY(R.string.prdata_hobby_sports_RUGBY);
        private int mResValue;

        SPORTS(final int mResValue) {
            this.mResValue = mResValue;
        }

        @Override
        public int getValueResource() {
            return mResValue;
        }
    }

    /**
     * Resource-backed choices for the music array; the parcel stores constants by name through
     * Java serialization, so renaming a constant breaks reading older data, while reordering does
     * not.
     */
    public enum MUSIC implements HasValueResource {

        ALTERNATIVE(R.string.prdata_hobby_music_ALTERNATIVE),
        DANCE(R.string.prdata_hobby_music_DANCE),
        GOTHIC(R.string.prdata_hobby_music_GOTHIC),
        JAZZ(R.string.prdata_hobby_music_JAZZ),
        CLASSICAL(R.string.prdata_hobby_music_CLASSICAL),
        POP(R.string.prdata_hobby_music_POP),
        RAP(R.string.prdata_hobby_music_RAP),
        RNB(R.string.prdata_hobby_music_RNB),
        REGGAE(R.string.prdata_hobby_music_REGGAE),
        ROCK(R.string.prdata_hobby_music_ROCK),
        HITS(R.string.prdata_hobby_music_HITS),
        FOLK(R.string.prdata_hobby_music_FOLK),
        OTHER(R.string.prdata_hobby_music_OTHER),
        METAL(R.string.prdata_hobby_music_METAL),
        HOUSE(R.string.prdata_hobby_music_HOUSE),
        MUSICAL(R.string.prdata_hobby_music_MUSICAL),
        COUNTRY(R.string.prdata_hobby_music_COUNTRY),
        OLDIES(R.string.prdata_hobby_music_OLDIES),
        PUNKROCK(R.string.prdata_hobby_music_PUNKROCK),
        ETHNO(R.string.prdata_hobby_music_ETHNO);
        private int mResValue;

        MUSIC(final int mResValue) {
            this.mResValue = mResValue;
        }

        @Override
        public int getValueResource() {
            return mResValue;
        }
    }

    /**
     * Interest choices; MUSIC here is a constant of INTERESTS and has no link to the MUSIC enum
     * above.
     */
    public enum INTERESTS implements HasValueResource {

        LITERATURE(R.string.prdata_hobby_interests_LITERATURE),
        ART(R.string.prdata_hobby_interests_ART),
        TV(R.string.prdata_hobby_interests_TV),
        CAR(R.string.prdata_hobby_interests_CAR),
        GAME(R.string.prdata_hobby_interests_GAME),
        BOARDGAME(R.string.prdata_hobby_interests_BOARDGAME),
        POLITICS(R.string.prdata_hobby_interests_POLITICS),
        COMPUTER(R.string.prdata_hobby_interests_COMPUTER),
        FOTO(R.string.prdata_hobby_interests_FOTO),
        FILM(R.string.prdata_hobby_interests_FILM),
        COOK(R.string.prdata_hobby_interests_COOK),
        MODELING(R.string.prdata_hobby_interests_MODELING),
        MUSIC(R.string.prdata_hobby_interests_MUSIC),
        NATURE(R.string.prdata_hobby_interests_NATURE),
        MOTORBIKE(R.string.prdata_hobby_interests_MOTORBIKE),
        COLLECT(R.string.prdata_hobby_interests_COLLECT),
        DANCE(R.string.prdata_hobby_interests_DANCE);
        private int mResValue;

        INTERESTS(final int mResValue) {
            this.mResValue = mResValue;
        }

        @Override
        public int getValueResource() {
            return mResValue;
        }
    }

    /**
     * Travel choices stored in the travel array.
     */
    public enum TRAVEL implements HasValueResource {

        SUN(R.string.prdata_hobby_travel_SUN),
        CITY(R.string.prdata_hobby_travel_CITY),
        ALLINCLUSIVE(R.string.prdata_hobby_travel_ALLINCLUSIVE),
        INDIVIDUAL(R.string.prdata_hobby_travel_INDIVIDUAL),
        WELLNESS(R.string.prdata_hobby_travel_WELLNESS),
        CRUISE(R.string.prdata_hobby_travel_CRUISE),
        OTHER(R.string.prdata_hobby_travel_OTHER),
        ADVENTURE(R.string.prdata_hobby_travel_ADVENTURE),
        WINTER(R.string.prdata_hobby_travel_WINTER),
        ALPINE(R.string.prdata_hobby_travel_ALPINE);
        private int mResValue;

        TRAVEL(final int mResValue) {
            this.mResValue = mResValue;
        }

        @Override
        public int getValueResource() {
            return mResValue;
        }
    }

    /**
     * Food choices stored in the food array.
     */
    public enum FOOD implements HasValueResource {

        LOCAL(R.string.prdata_hobby_food_LOCAL),
        ITALIAN(R.string.prdata_hobby_food_ITALIAN),
        ASIAN(R.string.prdata_hobby_food_ASIAN),
        FRENCH(R.string.prdata_hobby_food_FRENCH),
        INDIAN(R.string.prdata_hobby_food_INDIAN),
        MEXICAN(R.string.prdata_hobby_food_MEXICAN),
        FASTFOOD(R.string.prdata_hobby_food_FASTFOOD),
        VEGETARIAN(R.string.prdata_hobby_food_VEGETARIAN),
        OTHER(R.string.prdata_hobby_food_OTHER),
        GREEK(R.string.prdata_hobby_food_GREEK),
        EVERYTHING(R.string.prdata_hobby_food_EVERYTHING),
        TURKISH(R.string.prdata_hobby_food_TURKISH),
        GERMAN(R.string.prdata_hobby_food_GERMAN),
        ARAB(R.string.prdata_hobby_food_ARAB),
        SUSHI(R.string.prdata_hobby_food_SUSHI),
        PRIMORDIAL(R.string.prdata_hobby_food_PRIMORDIAL),
        VEGAN(R.string.prdata_hobby_food_VEGAN),
        TAPAS(R.string.prdata_hobby_food_TAPAS),
        POLISH(R.string.prdata_hobby_food_POLISH);
        private int mResValue;

        FOOD(final int mResValue) {
            this.mResValue = mResValue;
        }

        @Override
        public int getValueResource() {
            return mResValue;
        }
    }

    /**
     * Going-out choices stored in the goingOut array; its SPORTS constant has no link to the
     * SPORTS enum.
     */
    public enum GOING_OUT implements HasValueResource {

        CINEMA(R.string.prdata_hobby_going_out_CINEMA),
        STAGE(R.string.prdata_hobby_going_out_STAGE),
        CONCERT(R.string.prdata_hobby_going_out_CONCERT),
        EXHIBITION(R.string.prdata_hobby_going_out_EXHIBITION),
        CLUB(R.string.prdata_hobby_going_out_CLUB),
        BAR(R.string.prdata_hobby_going_out_BAR),
        PRIVAT(R.string.prdata_hobby_going_out_PRIVAT),
        SPORTS(R.string.prdata_hobby_going_out_SPORTS),
        OTHER(R.string.prdata_hobby_going_out_OTHER),
        ARTS(R.string.prdata_hobby_going_out_ARTS);
        private int mResValue;

        GOING_OUT(final int mResValue) {
            this.mResValue = mResValue;
        }

        @Override
        public int getValueResource() {
            return mResValue;
        }
    }

    //
    // Constructors
    //

    public PRHobbyInformation() {
    }

    /**
     * Used through CREATOR to rebuild an instance, and reads fields in exactly the order
     * writeToParcel writes them.
     */
    protected PRHobbyInformation(Parcel in) {
        // readSerializable yields an Object, so each value is cast back to its own type; if the
        // read and write order drift apart, these casts throw ClassCastException or put values in
        // the wrong fields.
        profession = (PROFESSION) in.readSerializable();
        religion = (RELIGION) in.readSerializable();
        // Floats are read one after another in the order one to four, matching the writes.
        ratingOne = in.readFloat();
        ratingTwo = in.readFloat();
        ratingThree = in.readFloat();
        ratingFour = in.readFloat();
        // Any nonzero byte counts as true, so 1 from writeToParcel restores true and 0 restores
        // false.
        isVisible = in.readByte() != 0;
        // Enum arrays come back through Java serialization as new array objects, with each
        // constant resolved to the running enum's instance.
        goingOut = (GOING_OUT[]) in.readSerializable();
        food = (FOOD[]) in.readSerializable();
        interests = (INTERESTS[]) in.readSerializable();
        music = (MUSIC[]) in.readSerializable();
        sports = (SPORTS[]) in.readSerializable();
        travel = (TRAVEL[]) in.readSerializable();
    }

    /**
     * Android uses this field to rebuild instances from a parcel; its name and public static final
     * modifiers are what the platform looks up.
     */
    public static final Creator<PRHobbyInformation> CREATOR = new PRHobbyInformationCreator();

    /**
     * Returns 0 because the object writes no file descriptors into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; every field is written the same way however the object is parceled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two single choices go first as Serializable values; Java serialization stores an
        // enum by its constant name, not its position.
        dest.writeSerializable(profession);
        dest.writeSerializable(religion);
        // Ratings go as raw floats, so the default -1 is sent unchanged.
        dest.writeFloat(ratingOne);
        dest.writeFloat(ratingTwo);
        dest.writeFloat(ratingThree);
        dest.writeFloat(ratingFour);
        // The boolean becomes one byte, since the read side expects a byte at this point.
        dest.writeByte((byte) (isVisible ? 1 : 0));
        // The six arrays follow in the same order the constructor reads them, goingOut, food,
        // interests, music, sports, then travel; adding a field means adding it at the same point
        // in both methods.
        dest.writeSerializable(goingOut);
        dest.writeSerializable(food);
        dest.writeSerializable(interests);
        dest.writeSerializable(music);
        dest.writeSerializable(sports);
        dest.writeSerializable(travel);
    }
}
