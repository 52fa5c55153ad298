package com.evberio.android.app.content.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used by its callers (PictureService and PictureCache use it):
 * the sizes in which the server offers pictures (or footprints), each with the url base that a
 * picture's url token completes.
 */
public class PictureVariants {

    /**
     * One offered size.
     */
    public static class PictureVariant {

        /**
         * The size in which account pictures are loaded.
         */
        public static final PictureVariant ACCOUNT_PICTURE = new PictureVariant(150, 150, null, null);

        public final int width;
        public final int height;
        private final String imageUrl;
        private final String extension;

        public PictureVariant(int width, int height, String imageUrl, String extension) {
            this.width = width;
            this.height = height;
            this.imageUrl = imageUrl;
            this.extension = extension;
        }

        /**
         * The url of the picture with the given url token in this size, or null when this variant
         * has no url base.
         */
        String buildUrl(String urlToken) {
            if (imageUrl == null || TextUtils.isEmpty(urlToken)) {
                return null;
            }
            return imageUrl + urlToken + (extension == null ? "" : extension);
        }
    }

    private final List<PictureVariant> variants;

    public PictureVariants(List<PictureVariant> variants) {
        this.variants = variants == null ? Collections.<PictureVariant>emptyList() : new ArrayList<>(variants);
    }

    /**
     * The variant for a wanted size (-1 for a side that does not matter): the smallest one within the
     * maxima that covers the size; when none covers it, the largest within the maxima; when none lies
     * within them, the smallest of all. Null when there are no variants.
     */
    public PictureVariant selectVariant(int width, int height, int maxWidth, int maxHeight) {
        PictureVariant best = null;
        PictureVariant largest = null;
        PictureVariant smallest = null;
        for (PictureVariant variant : variants) {
            if (smallest == null || area(variant) < area(smallest)) {
                smallest = variant;
            }
            if (variant.width > maxWidth || variant.height > maxHeight) {
                continue;
            }
            if (largest == null || area(variant) > area(largest)) {
                largest = variant;
            }
            boolean covers = variant.width >= width && variant.height >= height;
            if (covers && (width != -1 || height != -1) && (best == null || area(variant) < area(best))) {
                best = variant;
            }
        }
        if (best != null) {
            return best;
        }
        return largest != null ? largest : smallest;
    }

    /**
     * The url of the picture with the given url token in the variant of exactly this size, else in
     * the variant selected for it; null without a variant or token.
     */
    public String getUrl(String urlToken, int width, int height) {
        PictureVariant variant = null;
        for (PictureVariant candidate : variants) {
            if (candidate.width == width && candidate.height == height) {
                variant = candidate;
                break;
            }
        }
        if (variant == null) {
            variant = selectVariant(width, height, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        return variant == null ? null : variant.buildUrl(urlToken);
    }

    private static long area(PictureVariant variant) {
        return (long) variant.width * variant.height;
    }
}
