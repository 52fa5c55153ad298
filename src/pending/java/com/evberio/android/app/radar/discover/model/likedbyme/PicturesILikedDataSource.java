/*
 * Liked pictures come either as one asynchronous list or as a flow of paged UI models, and there
 * is also a refresh call; a nested singleton holds the paging settings that implementations share.
 */
package com.evberio.android.app.radar.discover.model.likedbyme;

import androidx.paging.PagingConfig;
import androidx.paging.PagingData;

import com.evberio.android.app.content.model.PictureDom;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import reactive.AsyncResult;

public interface PicturesILikedDataSource {
    public static final Companion COMPANION = Companion.INSTANCE;

    AsyncResult<List<PictureDom>> getLikedPictures();

    Flow<PagingData<PictureILikedUiModel>> getPagedLikedPictures();

    void refresh();

    public static final class Companion {
        private static final int LIKED_PICTURES_MAX_SIZE = 10000;
        static final Companion INSTANCE = new Companion();
        private static final int LIKED_BY_ME_PAGE_SIZE = 30;
        /**
         * Pages hold 30 items with a prefetch distance of 30, and at most 10000 items are kept;
         * PagingConfig needs maxSize of at least 30 + 2 × 30 = 90, and its other settings take
         * their defaults.
         */
        private static final PagingConfig DEFAULT_CONFIG = new PagingConfig(LIKED_BY_ME_PAGE_SIZE, LIKED_BY_ME_PAGE_SIZE, false, 0, LIKED_PICTURES_MAX_SIZE, 0, 44, null);

        private Companion() {
        }

        public final PagingConfig getDefaultConfig() {
            return DEFAULT_CONFIG;
        }
    }
}
