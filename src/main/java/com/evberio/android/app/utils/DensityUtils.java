/*
 * Reads the release notes from the app's XML resource into a list of ReleaseNote objects, in
 * document order. getReleaseNotes walks the pull parser's start tags once. It opens a new note at
 * each release element and adds each feature to the latest note. The text helper resolves every
 * string attribute either from a resource reference or from its literal value.
 */
package com.evberio.android.app.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.ReleaseNote;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The release notes that the app ships in {@code res/xml/release_notes.xml}: {@code <release
 * version="…">} elements, newest first, each with {@code <feature title subtitle image icon/>}
 * children (strings and drawables as resource references).
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static List<ReleaseNote> getReleaseNotes(Context context) {
        List<ReleaseNote> notes = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.release_notes);
        try {
            ReleaseNote current = null;
            // The loop begins at the parser's current event, so the first start tag is not
            // skipped; end tags and text are ignored.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("release".equals(parser.getName())) {
                    current = new ReleaseNote();
                    current.mVersionName = parser.getAttributeValue(null, "version");
                    notes.add(current);
                } else if ("feature".equals(parser.getName()) && current != null) {
                    // Image and icon are 0 when the attribute is absent or holds no resource
                    // reference.
                    current.mFeatures.add(new ReleaseNote.Feature(
                            text(context, parser, "title"),
                            text(context, parser, "subtitle"),
                            parser.getAttributeResourceValue(null, "image", 0),
                            parser.getAttributeResourceValue(null, "icon", 0)));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse and read failures become an unchecked exception, so callers need no checked
            // handling.
            throw new IllegalStateException("release_notes.xml can not be read", e);
        } finally {
            // The parser is closed whether parsing succeeded or failed.
            parser.close();
        }
        return notes;
    }

    private static String text(Context context, XmlResourceParser parser, String attribute) {
        int resId = parser.getAttributeResourceValue(null, attribute, 0);
        // A reference gives a non-zero id and is looked up as a string; otherwise the raw
        // attribute text is used, which is null when the attribute is absent.
        return resId != 0 ? context.getString(resId) : parser.getAttributeValue(null, attribute);
    }
}
