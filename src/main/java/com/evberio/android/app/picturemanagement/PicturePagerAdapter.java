package com.evberio.android.app.picturemanagement;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor;

import java.util.List;

/**
 * The pages of the single-picture screen (DisplaySinglePictureActivity), one per picture of the album and, for a quick-shared album with its
 * access known, a last page of the quick-share limits (a QuickShareLimitsItem).
 */
public class PicturePagerAdapter extends FragmentStateAdapter {

    private final PRAlbum album;
    private QuickSharingAccessDescriptor quickSharingAccess;
    private boolean hasQuickShare;

    /**
     * The user name and whether the album is the user's own come with the album; the pages show
     * the pictures alone, so they need neither.
     */
    public PicturePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, PRAlbum album,
                               String userName, boolean isOwnAlbum) {
        super(fragmentManager, lifecycle);
        this.album = album;
    }

    public void setQuickSharingAccess(QuickSharingAccessDescriptor quickSharingAccess) {
        this.quickSharingAccess = quickSharingAccess;
    }

    public void setHasQuickShare(boolean hasQuickShare) {
        this.hasQuickShare = hasQuickShare;
    }

    @Override
    public int getItemCount() {
        return pictureCount() + (hasLimitsPage() ? 1 : 0);
    }

    /**
     * The picture at the position, or the QuickShareLimitsItem of the last page.
     */
    public Object getItem(int position) {
        if (position < pictureCount()) {
            return album.getItems().get(position);
        }
        return new QuickShareLimitsItem();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Object item = getItem(position);
        return PicturePageFragment.newInstance(item instanceof PictureDom ? (PictureDom) item : null);
    }

    private int pictureCount() {
        List<PictureDom> pictures = album.getItems();
        return pictures == null ? 0 : pictures.size();
    }

    private boolean hasLimitsPage() {
        return hasQuickShare && quickSharingAccess != null;
    }
}
