/*
 * Loads fonts from the app's assets and caches each one by its asset path, then uses them to build
 * styled text. applyTypeface spans one typeface over the whole text. applyLetterSpacing fakes
 * letter spacing: it inserts a horizontally scaled no-break space between each pair of characters.
 * toUpperSpannable chains these steps: it uppercases the text, applies the semi-bold asset font,
 * then adds NORMAL spacing. getInstance lazily creates one shared instance bound to the
 * application object, but the public constructor can also create separate instances, each with its
 * own cache.
 */
package com.evberio.android.app.utils.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.text.style.TypefaceSpan;

import androidx.collection.ArrayMap;

import com.evberio.android.app.core.EvbeRioApplication;

import java.util.Map;

public class FontsManager {

  private static FontsManager instance;
  private Context context;
  private Map<String, Typeface> typefaceCache;

  public FontsManager(Context context) {
    this.context = context;
    typefaceCache = new ArrayMap<>();
  }

  /**
   * On the first request for a path, the font is read from assets and stored. Later calls with the
   * same path return the cached Typeface object, so each asset is read only once per instance.
   */
  public Typeface loadTypeface(String fontType) {
    if (!typefaceCache.containsKey(fontType)) {
      Typeface tf = Typeface.createFromAsset(context.getAssets(), fontType);
      typefaceCache.put(fontType, tf);
    }
    return typefaceCache.get(fontType);
  }

  /**
   * The shared instance is built on its first call with the application object as its context, so
   * its cache is not tied to any activity.
   */
  public static FontsManager getInstance() {
    if (instance == null) {
      instance = new FontsManager(EvbeRioApplication.getInstance());
    }

    return instance;
  }

  /**
   * @param typeName - asset path of the typeface
   * @return SpannableString
   */
  public SpannableString applyTypeface(CharSequence text, String typeName) {
    SpannableString spannable = new SpannableString(text);

    Typeface tf = loadTypeface(typeName);

    spannable.setSpan(new TypefaceSpan(tf), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannable;
  }

  public Spannable applyLetterSpacing(CharSequence text, LetterSpacing letterSpacing) {
    int in = text.length() - 1;
    SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
    while (in >= 1) {
      spannableText.insert(in, "\u00A0");
      // The scale shrinks each inserted space to a fraction of its normal width; with NORMAL, each
      // space is a tenth as wide.
      spannableText.setSpan(new ScaleXSpan(letterSpacing.getValue()), in, in + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      in--;
    }

    return spannableText;
  }

  public Spannable spannableFromResource(int resId) {
    return toUpperSpannable(context.getString(resId));
  }

  public Spannable toUpperSpannable(CharSequence charSequence) {
    // Null input becomes an empty string, so the result is an empty spannable rather than an
    // exception. Uppercasing uses the default locale.
    CharSequence textToUpper = charSequence != null ? charSequence.toString().toUpperCase() : "";
    SpannableString spannableString = applyTypeface(textToUpper, "fonts/gibson_semi_bold.otf");
    return applyLetterSpacing(spannableString, LetterSpacing.NORMAL);
  }

  /**
   * These are the ScaleXSpan factors for the inserted spaces: a larger value gives a wider gap
   * between letters.
   */
  public enum LetterSpacing {
    NORMAL(0.1f),
    NORMAL_BIG(0.15f),
    BIG(0.20f);

    private float mValue;

    LetterSpacing(float value) {
      mValue = value;
    }

    public float getValue() {
      return mValue;
    }
  }
}
