package com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model

import android.os.Parcelable

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum

/**
 * A model that represents an album item (header, picture or quickshare) in a grouped layout.
 */
sealed class RalroTecItem {

    /**
     * View type codes returned by getViewType, one per subclass, so headers, pictures and
     * quickshare rows never share a type.
     */
    companion object {
        const val HEADER = 0
        const val PICTURE = 1
        const val QUICKSHARE = 2
    }

    /**
     * Get the parcelable item that this item represents.
     */
    abstract fun getParcelableItem(): Parcelable

    /**
     * Get the span size (number of columns) of this item in the grouped layout.
     */
    abstract fun getSpanSize(columns: Int): Int

    /**
     * Get the view type of this item.
     */
    abstract fun getViewType(): Int

    /**
     * Get the parent album of this item.
     */
    abstract fun getAlbum(): PRAlbum

    /**
     * The view type is the base hash that subclasses fold in first, so items of different kinds
     * built on the same album start from different seeds.
     */
    override fun hashCode(): Int {
        return getViewType()
    }

    class HeaderAlbumItem(
        val sourceAlbum: PRAlbum,
        val name: String?,
        val showMore: Boolean = false
    ) : RalroTecItem() {
        override fun getViewType(): Int = HEADER

        /**
         * Get the associated album.
         */
        override fun getAlbum(): PRAlbum = sourceAlbum

        /**
         * Get the associated album as parcelable to pass with intents.
         */
        override fun getParcelableItem(): Parcelable = sourceAlbum

        /**
         * A header fills a whole row: with 3 columns it spans 3.
         */
        override fun getSpanSize(columns: Int): Int = columns

        /**
         * Headers are equal when their albums share an id, whatever their name or showMore.
         */
        override fun equals(other: Any?) =
            other is HeaderAlbumItem && other.getAlbum().id == getAlbum().id

        override fun hashCode(): Int {
            var hash = super.hashCode()
            // The album id is mixed in with the usual multiplier 31.
            hash = 31 * hash + getAlbum().id.hashCode()
            return hash
        }
    }

    class PictureAlbumItem(
        val sourceAlbum: PRAlbum,
        val picture: PictureDom
    ) : RalroTecItem() {

        override fun getViewType(): Int = PICTURE

        override fun getAlbum(): PRAlbum = sourceAlbum

        override fun getParcelableItem(): Parcelable = picture

        /**
         * A picture takes one cell, so 3 columns hold 3 pictures per row.
         */
        override fun getSpanSize(columns: Int): Int = 1

        /**
         * Equality looks only at the picture id, so the same picture under two different albums
         * compares equal.
         */
        override fun equals(other: Any?) =
            other is PictureAlbumItem && other.picture.id == picture.id

        override fun hashCode(): Int {
            var hash = super.hashCode()
            hash = 31 * hash + picture.id.hashCode()
            return hash
        }
    }

    class QuickShareAlbumItem protected constructor() : RalroTecItem() {
        /**
         * Reading this before it is set throws UninitializedPropertyAccessException, and getAlbum,
         * getParcelableItem, equals and hashCode all read it.
         */
        lateinit var sourceAlbum: PRAlbum
            private set

        override fun getViewType(): Int = QUICKSHARE

        /**
         * Get the associated album.
         */
        override fun getAlbum(): PRAlbum = sourceAlbum

        /**
         * Get the associated album as parcelable to pass with intents.
         */
        override fun getParcelableItem(): Parcelable = sourceAlbum

        override fun getSpanSize(columns: Int): Int = columns

        override fun equals(other: Any?) =
            other is QuickShareAlbumItem && other.sourceAlbum.id == sourceAlbum.id

        override fun hashCode(): Int {
            var hash = super.hashCode()
            hash = 31 * hash + sourceAlbum.id.hashCode()
            return hash
        }
    }
}
