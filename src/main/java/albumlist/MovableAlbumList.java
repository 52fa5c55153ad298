package albumlist;

/**
 * A list of albums whose rows can be reordered by dragging, from the first movable position on.
 */
public interface MovableAlbumList {
    int getFirstMovablePosition();

    void moveItem(int fromPosition, int toPosition);
}
