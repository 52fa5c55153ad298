/*
 * Spoken language options, each named by a short lowercase code and tied to a string resource id
 * through valueResource. Entry names are used exactly as written, so the enum name of a value is
 * that lowercase code. Values travel through a Parcel as their ordinal: writeToParcel stores it,
 * and CREATOR indexes entries with it. Declaration order is therefore the serialized form.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class SpokenLanguages(override val valueResource: Int) : EnumWithValueResource, Parcelable {
    /**
     * First of 79 entries, written as ordinal 0. The last entry, wel, is ordinal 78.
     */
    af(R.string.spoken_languages_af),
    sq(R.string.spoken_languages_sq),
    ar(R.string.spoken_languages_ar),
    arm(R.string.spoken_languages_arm),
    az(R.string.spoken_languages_az),
    eu(R.string.spoken_languages_eu),
    be(R.string.spoken_languages_be),
    bn(R.string.spoken_languages_bn),
    bs(R.string.spoken_languages_bs),
    bg(R.string.spoken_languages_bg),
    bur(R.string.spoken_languages_bur),
    km(R.string.spoken_languages_km),
    frc(R.string.spoken_languages_frc),
    ca(R.string.spoken_languages_ca),
    ceb(R.string.spoken_languages_ceb),
    zh(R.string.spoken_languages_zh),
    hr(R.string.spoken_languages_hr),
    cs(R.string.spoken_languages_cs),
    da(R.string.spoken_languages_da),
    nl(R.string.spoken_languages_nl),
    /**
     * en sits at ordinal 20, which is the int stored for it in a parcel.
     */
    en(R.string.spoken_languages_en),
    eo(R.string.spoken_languages_eo),
    et(R.string.spoken_languages_et),
    fi(R.string.spoken_languages_fi),
    fr(R.string.spoken_languages_fr),
    gl(R.string.spoken_languages_gl),
    ka(R.string.spoken_languages_ka),
    de(R.string.spoken_languages_de),
    el(R.string.spoken_languages_el),
    kl(R.string.spoken_languages_kl),
    iw(R.string.spoken_languages_iw),
    hi(R.string.spoken_languages_hi),
    hu(R.string.spoken_languages_hu),
    /**
     * The backticks are needed because is is a Kotlin keyword. The enum name is still the plain
     * string is.
     */
    `is`(R.string.spoken_languages_is),
    id(R.string.spoken_languages_id),
    /**
     * An entry named it is legal here and is ordinal 35. Inside lambdas in this enum, a bare it
     * still means the implicit parameter, not this entry.
     */
    it(R.string.spoken_languages_it),
    ja(R.string.spoken_languages_ja),
    kn(R.string.spoken_languages_kn),
    ko(R.string.spoken_languages_ko),
    ku(R.string.spoken_languages_ku),
    lo(R.string.spoken_languages_lo),
    la(R.string.spoken_languages_la),
    lv(R.string.spoken_languages_lv),
    lt(R.string.spoken_languages_lt),
    lb(R.string.spoken_languages_lb),
    mk(R.string.spoken_languages_mk),
    ms(R.string.spoken_languages_ms),
    ml(R.string.spoken_languages_ml),
    mt(R.string.spoken_languages_mt),
    mr(R.string.spoken_languages_mr),
    no(R.string.spoken_languages_no),
    oc(R.string.spoken_languages_oc),
    ps(R.string.spoken_languages_ps),
    fa(R.string.spoken_languages_fa),
    pl(R.string.spoken_languages_pl),
    pt(R.string.spoken_languages_pt),
    ro(R.string.spoken_languages_ro),
    roh(R.string.spoken_languages_roh),
    ru(R.string.spoken_languages_ru),
    gd(R.string.spoken_languages_gd),
    sr(R.string.spoken_languages_sr),
    sh(R.string.spoken_languages_sh),
    sgn(R.string.spoken_languages_sgn),
    sk(R.string.spoken_languages_sk),
    sl(R.string.spoken_languages_sl),
    wen(R.string.spoken_languages_wen),
    es(R.string.spoken_languages_es),
    sv(R.string.spoken_languages_sv),
    gsw(R.string.spoken_languages_gsw),
    tl(R.string.spoken_languages_tl),
    zgh(R.string.spoken_languages_zgh),
    ta(R.string.spoken_languages_ta),
    te(R.string.spoken_languages_te),
    th(R.string.spoken_languages_th),
    tr(R.string.spoken_languages_tr),
    us(R.string.spoken_languages_us),
    uk(R.string.spoken_languages_uk),
    vi(R.string.spoken_languages_vi),
    /**
     * Entries added after this line keep every earlier ordinal unchanged. Insertions higher up
     * shift all later ordinals.
     */
    wel(R.string.spoken_languages_wel);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the int position is stored, so a parcel written with one entry order decodes
        // wrongly under another.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpokenLanguages> = object : Parcelable.Creator<SpokenLanguages> {
            override fun createFromParcel(source: Parcel): SpokenLanguages {
                // The unqualified entries resolves to this enum's entries from inside the
                // companion. An int outside 0..78 throws IndexOutOfBoundsException.
                return entries[source.readInt()]
            }

            override fun newArray(size: Int): Array<SpokenLanguages?> {
                // Returns a null-filled array of the requested size.
                return arrayOfNulls(size)
            }
        }
    }
}
