/*
 * Routes RecyclerView item touch callbacks between a selection handler and a fallback listener.
 * The constructor rejects a null detector or handler through Preconditions.checkArgument. It
 * substitutes a DefaultItemTouchListener for a null fallback, so fallbackListener is never null
 * afterward. Only onInterceptTouchEvent consults the detector; touch and disallow-intercept calls
 * go straight to the fallback.
 */
package touch.selection;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import util.Preconditions;

final class SelectionTouchRouter implements RecyclerView.OnItemTouchListener {
    private final SelectionDetector<?> selectionDetector;
    private final ListBinding selectionHandler;
    private RecyclerView.OnItemTouchListener fallbackListener;

    SelectionTouchRouter(SelectionDetector<?> selectionDetector, ListBinding selectionHandler, RecyclerView.OnItemTouchListener fallbackListener) {
        Preconditions.checkArgument(selectionDetector != null);
        Preconditions.checkArgument(selectionHandler != null);

        this.selectionDetector = selectionDetector;
        this.selectionHandler = selectionHandler;

        if (fallbackListener != null) {
            this.fallbackListener = fallbackListener;
        } else {
            this.fallbackListener = new DefaultItemTouchListener();
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        fallbackListener.onTouchEvent(rv, event);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // Mouse events the detector accepts go to the selection handler, all others to the fallback listener.
        boolean handled;
        // The && short-circuits, so canSelect is asked only about events that MotionEvents
        // classifies as mouse events.
        if (MotionEvents.isMouseEvent(event) && selectionDetector.canSelect(event)) {
            handled = selectionHandler.handle(event);
        } else {
            handled = fallbackListener.onInterceptTouchEvent(rv, event);
        }

        return handled;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Only the fallback learns of disallow requests; the selection handler has no such
        // callback here.
        fallbackListener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
