/*
 * Lists the languages a profile can claim to speak, each tied to a string resource through
 * StatValue, and parcels a language as its ordinal. writeToParcel and CREATOR agree only by
 * declaration order: the int written is the constant's position, and the reader uses it as an
 * index into values().
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue
import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class SpokenLanguages private constructor(override val valueResource: Int) : StatValue, Parcelable
{
    // Each constant name matches the name of the string resource it points to. `is` needs
    // backticks because it is a Kotlin keyword, both as a constant and as an R.string field.
    af(R.string.af),
    sq(R.string.sq),
    ar(R.string.ar),
    arm(R.string.arm),
    az(R.string.az),
    eu(R.string.eu),
    be(R.string.be),
    bn(R.string.bn),
    bs(R.string.bs),
    bg(R.string.bg),
    bur(R.string.bur),
    km(R.string.km),
    frc(R.string.frc),
    ca(R.string.ca),
    ceb(R.string.ceb),
    zh(R.string.zh),
    hr(R.string.hr),
    cs(R.string.cs),
    da(R.string.da),
    nl(R.string.nl),
    en(R.string.en),
    eo(R.string.eo),
    et(R.string.et),
    fi(R.string.fi),
    fr(R.string.fr),
    gl(R.string.gl),
    ka(R.string.ka),
    de(R.string.de),
    el(R.string.el),
    kl(R.string.kl),
    iw(R.string.iw),
    hi(R.string.hi),
    hu(R.string.hu),
    `is`(R.string.`is`),
    id(R.string.id),
    it(R.string.it),
    ja(R.string.ja),
    kn(R.string.kn),
    ko(R.string.ko),
    ku(R.string.ku),
    lo(R.string.lo),
    la(R.string.la),
    lv(R.string.lv),
    lt(R.string.lt),
    lb(R.string.lb),
    mk(R.string.mk),
    ms(R.string.ms),
    ml(R.string.ml),
    mt(R.string.mt),
    mr(R.string.mr),
    no(R.string.no),
    oc(R.string.oc),
    ps(R.string.ps),
    fa(R.string.fa),
    pl(R.string.pl),
    pt(R.string.pt),
    ro(R.string.ro),
    roh(R.string.roh),
    ru(R.string.ru),
    gd(R.string.gd),
    sr(R.string.sr),
    sh(R.string.sh),
    sgn(R.string.sgn),
    sk(R.string.sk),
    sl(R.string.sl),
    wen(R.string.wen),
    es(R.string.es),
    sv(R.string.sv),
    gsw(R.string.gsw),
    tl(R.string.tl),
    zgh(R.string.zgh),
    ta(R.string.ta),
    te(R.string.te),
    th(R.string.th),
    tr(R.string.tr),
    us(R.string.us),
    uk(R.string.uk),
    vi(R.string.vi),
    wel(R.string.wel);

    override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// With 79 constants, af is written as 0, en as 20 and wel as 78.
		dest.writeInt(ordinal)
	}

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<SpokenLanguages> = object : Parcelable.Creator<SpokenLanguages> {
			override fun createFromParcel(source: Parcel): SpokenLanguages {
				// Only 0..78 map back to a constant; any other int makes the array lookup throw.
				return values()[source.readInt()]
			}

			override fun newArray(size: Int): Array<SpokenLanguages?> {
				return arrayOfNulls(size)
			}
		}
	}
}
