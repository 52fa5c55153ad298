/*
 * Holds the descriptive attributes of a profile and moves them across Android Parcels. These are
 * age, headline and free-text comment, the appearance and lifestyle choices, nested height, weight
 * and location objects, and multi-valued language and looking-for selections. writeToParcel writes
 * each field in a fixed sequence, and the protected Parcel constructor reads them back in that
 * same sequence, so the two must change together. Each choice field is typed as one of the nested
 * enums, whose constants each carry a string resource id exposed through getValueResource. Enums
 * and enum arrays travel as Java-serialized values, while height, weight and location go through
 * writeValue and readValue.
 */
package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.R;

/**
 * Personal information about a {@link PRProfile}
 */
public class PRPersonalInformation implements Parcelable {

	/**
	 * Starts at -1 and travels as a plain int, so an instance whose age was never assigned still
	 * holds -1 after a parcel round trip.
	 */
	public int age = -1;
	/**
	 * May be null; writeString and readString carry a null through as null, and the same holds for
	 * comment.
	 */
	public String headline = null;
	/**
	 * Each enum field may be null; writeSerializable records a null and readSerializable returns
	 * null, so an unset choice stays distinct from its NOENTRY constant.
	 */
	public BEARD beard;
	public BODY_HAIR bodyHair;
	public BODY_TYPE bodyType;
	public ETHNICITY ethnicity;
	public EYE_COLOR eyeColor;
	public HAIR_COLOR hairColor;
	public HAIR_LENGTH hairLength;
	/**
	 * Sent with writeValue, which picks its encoding from the runtime type, so the reading side
	 * must supply a class loader able to load that type.
	 */
	public PRHeightInformation height;
	public PRWeightInformation weight;
	public PIERCING piercing;
	public String comment;
	public RELATIONSHIP relationship;
	public ORIENTATION orientation;
	public SMOKER smoker;
	public TATTOO tattoo;
	public PRLocation2 location;
	/**
	 * A whole enum array is serializable, so one writeSerializable call carries the full selection
	 * with its length and order; a null array comes back null.
	 */
	public SPOKEN_LANGUAGES[] spokenLanguages;
	public LOOKING_FOR[] lookingFor;

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here must line up with the read at the same position in the Parcel
		// constructor; inserting, removing or reordering on one side only shifts every later read
		// onto the wrong data.
		dest.writeInt(this.age);
		dest.writeString(this.headline);
		dest.writeSerializable(this.beard);
		dest.writeSerializable(this.bodyHair);
		dest.writeSerializable(this.bodyType);
		dest.writeSerializable(this.ethnicity);
		dest.writeSerializable(this.eyeColor);
		dest.writeSerializable(this.hairColor);
		dest.writeSerializable(this.hairLength);
		// Nested objects go through writeValue rather than writeSerializable and must be read back
		// with readValue.
		dest.writeValue(this.height);
		dest.writeValue(this.weight);
		dest.writeSerializable(this.piercing);
		dest.writeString(this.comment);
		dest.writeSerializable(this.relationship);
		dest.writeSerializable(this.orientation);
		dest.writeSerializable(this.smoker);
		dest.writeSerializable(this.tattoo);
		dest.writeValue(this.location);
		// The whole array is written at once, so its element type and length are restored together
		// on read.
		dest.writeSerializable(this.spokenLanguages);
		dest.writeSerializable(this.lookingFor);
	}

	/**
	 * Leaves age at -1 and every object, enum and array field null.
	 */
	public PRPersonalInformation() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote; if the two drift apart, a cast below
	 * receives the wrong object and throws ClassCastException.
	 */
	protected PRPersonalInformation(Parcel in) {
		this.age = in.readInt();
		this.headline = in.readString();
		this.beard = (BEARD) in.readSerializable();
		this.bodyHair = (BODY_HAIR) in.readSerializable();
		this.bodyType = (BODY_TYPE) in.readSerializable();
		this.ethnicity = (ETHNICITY) in.readSerializable();
		this.eyeColor = (EYE_COLOR) in.readSerializable();
		this.hairColor = (HAIR_COLOR) in.readSerializable();
		this.hairLength = (HAIR_LENGTH) in.readSerializable();
		// The class loader of the expected type is passed so readValue can rebuild that object; a
		// null loader would fall back to a default that may not see app classes.
		this.height = (PRHeightInformation) in.readValue(PRHeightInformation.class.getClassLoader());
		this.weight = (PRWeightInformation) in.readValue(PRWeightInformation.class.getClassLoader());
		this.piercing = (PIERCING) in.readSerializable();
		this.comment = in.readString();
		this.relationship = (RELATIONSHIP) in.readSerializable();
		this.orientation = (ORIENTATION) in.readSerializable();
		this.smoker = (SMOKER) in.readSerializable();
		this.tattoo = (TATTOO) in.readSerializable();
		this.location = (PRLocation2) in.readValue(PRLocation2.class.getClassLoader());
		// Java deserialization restores the array with its component type, so the cast to
		// SPOKEN_LANGUAGES[] holds for data written by writeToParcel.
		this.spokenLanguages = (SPOKEN_LANGUAGES[]) in.readSerializable();
		this.lookingFor = (LOOKING_FOR[]) in.readSerializable();
	}

	/**
	 * Android looks up this static field by the name CREATOR when it recreates instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<PRPersonalInformation> CREATOR = new PRPersonalInformationCreator();


	/**
	 * Java serialization of an enum records only the constant's name. Renaming a constant
	 * therefore breaks reading of data written under the old name, while reordering or appending
	 * constants does not. Each constant is paired with the string resource used to display it.
	 */
	public enum BEARD implements HasValueResource {
		NOENTRY(R.string.prdata_personal_beard_NOENTRY),
		NO_BEARD(R.string.prdata_personal_beard_NO_BEARD),
		DESIGNER_STUBBLE(R.string.prdata_personal_beard_DESIGNER_STUBBLE),
		MOUSTACHE(R.string.prdata_personal_beard_MOUSTACHE),
		GOATEE(R.string.prdata_personal_beard_GOATEE),
		FULL_BEARD(R.string.prdata_personal_beard_FULL_BEARD);

		/**
		 * Set once from the constructor argument and returned unchanged by getValueResource.
		 */
		private int mResValue;

		BEARD(int resValue) {
			mResValue = resValue;
		}

		@Override
		public int getValueResource() {
			// Returns an R.string id, not text; callers resolve it against app resources to get
			// the label.
			return mResValue;
		}
	}

	/**
	 * Same pattern as BEARD: the constant name is the serialized form and the resource id is the
	 * display label.
	 */
	public enum BODY_HAIR implements HasValueResource {
		NOENTRY(R.string.prdata_personal_body_hair_NOENTRY),
		SMOOTH(R.string.prdata_personal_body_hair_SMOOTH),
		SHAVED(R.string.prdata_personal_body_hair_SHAVED),
		LITTLE(R.string.prdata_personal_body_hair_LITTLE),
		AVERAGE(R.string.prdata_personal_body_hair_AVERAGE),
		VERY_HAIRY(R.string.prdata_personal_body_hair_VERY_HAIRY);

		private int mResValue;

		BODY_HAIR(int resValue) {
			mResValue = resValue;
		}

		@Override
		public int getValueResource() {
			return mResValue;
		}
	}

	/**
	 * Adding a constant needs a matching R.string entry, since the constructor argument must name
	 * an existing resource.
	 */
	public enum BODY_TYPE implements HasValueResource {
		NOENTRY(R.string.prdata_personal_body_type_NOENTRY),
		SLIM(R.string.prdata_personal_body_type_SLIM),
		AVERAGE(R.string.prdata_personal_body_type_AVERAGE),
		ATHLETIC(R.string.prdata_personal_body_type_ATHLETIC),
		MUSCULAR(R.string.prdata_personal_body_type_MUSCULAR),
		BELLY(R.string.prdata_personal_body_type_BELLY),
		STOCKY(R.string.prdata_personal_body_type_STOCKY);

		private int mResValue;

		BODY_TYPE(int resValue) {
			mResValue = resValue;
		}

		@Override
		public int getValueResource() {
			return mResValue;
		}
	}

	/**
	 * The constant name is what gets stored, so spelling changes here affect previously written
	 * data.
	 */
	public enum ETHNICITY implements HasValueResource {
		NOENTRY(R.string.prdata_personal_ethnicity_NOENTRY),
		CAUCASIAN(R.string.prdata_personal_ethnicity_CAUCASIAN),
		ASIAN(R.string.prdata_personal_ethnicity_ASIAN),
		LATIN(R.string.prdata_personal_ethnicity_LATIN),
		MEDITERRANEAN(R.string.prdata_personal_ethnicity_MEDITERRANEAN),
		BLACK(R.string.prdata_personal_ethnicity_BLACK),
		MIXED(R.string.prdata_personal_ethnicity_MIXED),
		ARAB(R.string.prdata_personal_ethnicity_ARAB),
		INDIAN(R.string.prdata_personal_ethnicity_INDIAN);

		private int mResValue;

		ETHNICITY(int resValue) {
			mResValue = resValue;
		}

		@Override
		public int getValueResource() {
			return mResValue;
		}
	}

	public enum EYE_COLOR implements HasValueResource {
		NOENTRY(R.string.prdata_personal_eye_color_NOENTRY),
		BLUE(R.string.prdata_personal_eye_color_BLUE),
		BROWN(R.string.prdata_personal_eye_color_BROWN),
		GREY(R.string.prdata_personal_eye_color_GREY),
		GREEN(R.string.prdata_personal_eye_color_GREEN),
		OTHER(R.string.prdata_personal_eye_color_OTHER);

		private int mResValue;

		EYE_COLOR(int resValue) {
			mResValue = resValue;
		}

		@Override
		public int getValueResource() {
			return mResValue;
		}
	}

	/**
	 * RED is declared last; because serialization uses names, its position has no effect on stored
	 * values.
	 */
	public enum HAIR_COLOR implements HasValueResource {
		NOENTRY(R.string.prdata_personal_hair_color_NOENTRY),
		BLONDE(R.string.prdata_personal_hair_color_BLONDE),
		LIGHT_BROWN(R.string.prdata_personal_hair_color_LIGHT_BROWN),
		BROWN(R.string.prdata_personal_hair_color_BROWN),
		BLACK(R.string.prdata_personal_hair_color_BLACK),
		GREY(R.string.prdata_personal_hair_color_GREY),
		OTHER(R.string.prdata_personal_hair_color_OTHER),
		RED(R.string.prdata_personal_hair_color_RED);

		private int mResValue;

		HAIR_COLOR(int resValue) {
			mResValue = resValue;
		}

		@Override
		public int getValueResource() {
			return mResValue;
		}
	}

	public enum HAIR_LENGTH implements HasValueResource {
		NOENTRY(R.string.prdata_personal_hair_length_NOENTRY),
		SHAVED(R.string.prdata_personal_hair_length_SHAVED),
		SHORT(R.string.prdata_personal_hair_length_SHORT),
		AVERAGE(R.string.prdata_personal_hair_length_AVERAGE),
		LONG(R.string.prdata_personal_hair_length_LONG),
		PUNK(R.string.prdata_personal_hair_length_PUNK);

		private int mResValue;

		HAIR_LENGTH(int resValue) {
			mResValue = resValue;
		}

		@Override
		public int getValueResource() {
			return mResValue;
		}
	}

	/**
	 * Constant names are short lowercase codes used as they stand. Since the name is what gets
	 * serialized inside the spokenLanguages array, each one must keep its exact spelling, and the
	 * list has no NOENTRY placeholder.
	 */
	public enum SPOKEN_LANGUAGES implements HasValueResource {
		af(R.string.prdata_personal_spoken_languages_af),
		ar(R.string.prdata_personal_spoken_languages_ar),
		arm(R.string.prdata_personal_spoken_languages_arm),
		az(R.string.prdata_personal_spoken_languages_az),
		be(R.string.prdata_personal_spoken_languages_be),
		bg(R.string.prdata_personal_spoken_languages_bg),
		bn(R.string.prdata_personal_spoken_languages_bn),
		bs(R.string.prdata_personal_spoken_languages_bs),
		bur(R.string.prdata_personal_spoken_languages_bur),
		ca(R.string.prdata_personal_spoken_languages_ca),
		ceb(R.string.prdata_personal_spoken_languages_ceb),
		cs(R.string.prdata_personal_spoken_languages_cs),
		da(R.string.prdata_personal_spoken_languages_da),
		de(R.string.prdata_personal_spoken_languages_de),
		el(R.string.prdata_personal_spoken_languages_el),
		en(R.string.prdata_personal_spoken_languages_en),
		eo(R.string.prdata_personal_spoken_languages_eo),
		es(R.string.prdata_personal_spoken_languages_es),
		et(R.string.prdata_personal_spoken_languages_et),
		fa(R.string.prdata_personal_spoken_languages_fa),
		fi(R.string.prdata_personal_spoken_languages_fi),
		fr(R.string.prdata_personal_spoken_languages_fr),
		frc(R.string.prdata_personal_spoken_languages_frc),
		fd(R.string.prdata_personal_spoken_languages_fd),
		gl(R.string.prdata_personal_spoken_languages_gl),
		gsw(R.string.prdata_personal_spoken_languages_gsw),
		hi(R.string.prdata_personal_spoken_languages_hi),
		hr(R.string.prdata_personal_spoken_languages_hr),
		hu(R.string.prdata_personal_spoken_languages_hu),
		id(R.string.prdata_personal_spoken_languages_id),
		is(R.string.prdata_personal_spoken_languages_is),
		it(R.string.prdata_personal_spoken_languages_it),
		iw(R.string.prdata_personal_spoken_languages_iw),
		ja(R.string.prdata_personal_spoken_languages_ja),
		ka(R.string.prdata_personal_spoken_languages_ka),
		kl(R.string.prdata_personal_spoken_languages_kl),
		kn(R.string.prdata_personal_spoken_languages_kn),
		ko(R.string.prdata_personal_spoken_languages_ko),
		ku(R.string.prdata_personal_spoken_languages_ku),
		la(R.string.prdata_personal_spoken_languages_la),
		lb(R.string.prdata_personal_spoken_languages_lb),
		lt(R.string.prdata_personal_spoken_languages_lt),
		lv(R.string.prdata_personal_spoken_languages_lv),
		mk(R.string.prdata_personal_spoken_languages_mk),
		mr(R.string.prdata_personal_spoken_languages_mr),
		ms(R.string.prdata_personal_spoken_languages_ms),
		mt(R.string.prdata_personal_spoken_languages_mt),
		nl(R.string.prdata_personal_spoken_languages_nl),
		no(R.string.prdata_personal_spoken_languages_no),
		pl(R.string.prdata_personal_spoken_languages_pl),
		ps(R.string.prdata_personal_spoken_languages_ps),
		pt(R.string.prdata_personal_spoken_languages_pt),
		ro(R.string.prdata_personal_spoken_languages_ro),
		roh(R.string.prdata_personal_spoken_languages_roh),
		ru(R.string.prdata_personal_spoken_languages_ru),
		sh(R.string.prdata_personal_spoken_languages_sh),
		sk(R.string.prdata_personal_spoken_languages_sk),
		sl(R.string.prdata_personal_spoken_languages_sl),
		sq(R.string.prdata_personal_spoken_languages_sq),
		sr(R.string.prdata_personal_spoken_languages_sr),
		sv(R.string.prdata_personal_spoken_languages_sv),
		ta(R.string.prdata_personal_spoken_languages_ta),
		th(R.string.prdata_personal_spoken_languages_th),
		tl(R.string.prdata_personal_spoken_languages_tl),
		tr(R.string.prdata_personal_spoken_languages_tr),
		uk(R.string.prdata_personal_spoken_languages_uk),
		us(R.string.prdata_personal_spoken_languages_us),
		vi(R.string.prdata_personal_spoken_languages_vi),
		wel(R.string.prdata_personal_spoken_languages_wel),
		wen(R.string.prdata_personal_spoken_languages_wen),
		zh(R.string.prdata_personal_spoken_languages_zh),
		sgn(R.string.prdata_personal_spoken_languages_sgn),
    eu(R.string.prdata_personal_spoken_languages_eu),
    ber(R.string.prdata_personal_spoken_languages_ber);

		private int mResValue;

		SPOKEN_LANGUAGES(int resValue) {
			mResValue = resValue;
		}

		@Override public int getValueResource() {
			return mResValue;
		}
	}

	/**
	 * Unlike LOOKING_FOR, this and the other single-choice enums spell their placeholder NOENTRY.
	 */
	public enum TATTOO implements HasValueResource {

		NOENTRY(R.string.prdata_personal_tattoo_NOENTRY),
		NO(R.string.prdata_personal_tattoo_NO),
		A_FEW(R.string.prdata_personal_tattoo_A_FEW),
		A_LOT(R.string.prdata_personal_tattoo_A_LOT);

		private int mResValue;

		TATTOO(int resValue) {
			mResValue = resValue;
		}

		@Override public int getValueResource() {
			return mResValue;
		}
	}

	/**
	 * Same name-based serialization applies to smoker; a null field and NOENTRY remain different
	 * values.
	 */
	public enum SMOKER implements HasValueResource {
		NOENTRY(R.string.prdata_personal_smoker_NOENTRY),
		NO(R.string.prdata_personal_smoker_NO),
		SOCIALLY(R.string.prdata_personal_smoker_SOCIALLY),
		YES(R.string.prdata_personal_smoker_YES);
		
		private int mResValue;

		SMOKER(int resValue) {
			mResValue = resValue;
		}

		@Override
		public int getValueResource() {
			return mResValue;
		}
	}

	public enum ORIENTATION implements HasValueResource {
		NOENTRY(R.string.prdata_personal_orientation_NOENTRY),
		GAY(R.string.prdata_personal_orientation_GAY),
		BI(R.string.prdata_personal_orientation_BI),
		TRANS(R.string.prdata_personal_orientation_TRANS);

		private int mResValue;

		ORIENTATION(int resValue) {
			mResValue = resValue;
		}

		@Override
		public int getValueResource() {
			return mResValue;
		}
	}

	/**
	 * RELATIONSHIP here is separate from LOOKING_FOR.RELATIONSHIP; the two are different enum
	 * types and never compare equal.
	 */
	public enum RELATIONSHIP implements HasValueResource {

		NOENTRY(R.string.prdata_personal_relationship_NOENTRY),
		SINGLE(R.string.prdata_personal_relationship_SINGLE),
		PARTNER(R.string.prdata_personal_relationship_PARTNER),
		OPEN(R.string.prdata_personal_relationship_OPEN),
		MARRIED(R.string.prdata_personal_relationship_MARRIED);

		private int mResValue;

		RELATIONSHIP(int resValue) {
			mResValue = resValue;
		}

		@Override public int getValueResource() {
			return mResValue;
		}
	}

	/**
	 * Mirrors TATTOO's constants but is a distinct type, so values cannot be assigned across the
	 * two fields.
	 */
	public enum PIERCING implements HasValueResource {
		NOENTRY(R.string.prdata_personal_piercing_NOENTRY),
		NO(R.string.prdata_personal_piercing_NO),
		A_FEW(R.string.prdata_personal_piercing_A_FEW),
		A_LOT(R.string.prdata_personal_piercing_A_LOT);

		private int mResValue;

		PIERCING(int resValue) {
			mResValue = resValue;
		}

		@Override public int getValueResource() {
			return mResValue;
		}
	}

	/**
	 * The placeholder constant here is NO_ENTRY, not NOENTRY as in the other enums, so code that
	 * matches constant names as strings must use this spelling.
	 */
	public enum LOOKING_FOR implements HasValueResource {
		NO_ENTRY(R.string.prdata_personal_looking_for_NOENTRY),
		SEXDATES(R.string.prdata_personal_looking_for_SEXDATES),
		FRIENDSHIP(R.string.prdata_personal_looking_for_FRIENDSHIP),
		RELATIONSHIP(R.string.prdata_personal_looking_for_RELATIONSHIP);

		private int mResValue;

		LOOKING_FOR(int resValue) {
			mResValue = resValue;
		}

		@Override public int getValueResource() {
			return mResValue;
		}
	}

}
