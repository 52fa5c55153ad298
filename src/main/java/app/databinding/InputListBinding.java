/*
 * Binds the input_list layout, whose root is a FrameLayout, to fifteen public fields covering
 * images, text views, an edit box, two constraint groups, a progress bar, a recycler view and a
 * constraint layout. The inflate overloads build the tree from R.layout.input_list and pass its
 * root to bind, which looks up each child by id in a fixed order and throws on the first id with
 * no view. The root is stored twice: privately as rootView and publicly as frameContainer, both
 * the same object.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.evberio.android.app.R;


public final class InputListBinding {
    private final FrameLayout rootView;

    /**
     * Held as a plain View, so bind applies no cast and any view class under divider_view is
     * accepted.
     */
    public final View dividerView;

    /**
     * ConstraintLayout Group helpers; bind finds them by id like ordinary child views, and a
     * non-Group under the id throws ClassCastException.
     */
    public final Group groupA;

    public final ConstraintLayout centerLayout;

    public final Group groupB;

    public final ImageView leftImage;

    /**
     * Not a child: bind fills this with the root view itself, so it is the same object as
     * rootView.
     */
    public final FrameLayout frameContainer;

    public final TextView firstText;

    public final ProgressBar progressBar;

    public final ImageView rightImage;

    public final RecyclerView recyclerView;

    public final EditText searchEdit;

    public final ImageView trailingImage;

    public final TextView secondText;

    public final TextView thirdText;

    public final ImageView footerImage;

    /**
     * Parameter order follows the lookup order in bind, not the field declaration order, so a new
     * view has to go in at the matching position in both places.
     */
    private InputListBinding(@NonNull FrameLayout rootView, @NonNull View dividerView,
            @NonNull ImageView leftImage, @NonNull EditText searchEdit, @NonNull Group groupA,
            @NonNull ImageView rightImage, @NonNull Group groupB, @NonNull TextView firstText,
            @NonNull ImageView trailingImage, @NonNull TextView secondText,
            @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
            @NonNull FrameLayout frameContainer, @NonNull ConstraintLayout centerLayout,
            @NonNull TextView thirdText, @NonNull ImageView footerImage) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.leftImage = leftImage;
        this.searchEdit = searchEdit;
        this.groupA = groupA;
        this.rightImage = rightImage;
        this.groupB = groupB;
        this.firstText = firstText;
        this.trailingImage = trailingImage;
        this.secondText = secondText;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.frameContainer = frameContainer;
        this.centerLayout = centerLayout;
        this.thirdText = thirdText;
        this.footerImage = footerImage;
    }

    @NonNull
    public static InputListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InputListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater never attaches; when attachToParent is true,
        // addView does it below, and a null parent then throws NullPointerException.
        View root = inflater.inflate(R.layout.input_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks ids in the order written and stops at the first one for which findChildViewById returns null, so
     * later views are not checked. A view of the wrong class throws ClassCastException at its
     * cast.
     */
    @NonNull
    public static InputListBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing required view.
        int id;
        missingId: {
            // First in the check order, so if every view is absent the message names divider_view.
            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.left_image;
            ImageView leftImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (leftImage == null) {
                break missingId;
            }

            id = R.id.search_edit;
            EditText searchEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (searchEdit == null) {
                break missingId;
            }

            id = R.id.group_a;
            Group groupA = (Group) ViewBindings.findChildViewById(rootView, id);
            if (groupA == null) {
                break missingId;
            }

            id = R.id.right_image;
            ImageView rightImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missingId;
            }

            id = R.id.group_b;
            Group groupB = (Group) ViewBindings.findChildViewById(rootView, id);
            if (groupB == null) {
                break missingId;
            }

            id = R.id.first_text;
            TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.trailing_image;
            ImageView trailingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (trailingImage == null) {
                break missingId;
            }

            id = R.id.second_text;
            TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // The id differs from the field name: input_progress_bar fills progressBar, and
            // input_recycler_view below fills recyclerView.
            id = R.id.input_progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.input_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is used directly instead of being looked up, so this step cannot fail on a
            // missing view and leaves id unchanged; a root that is not a FrameLayout throws
            // ClassCastException here.
            FrameLayout frameContainer = (FrameLayout) rootView;

            id = R.id.center_layout;
            ConstraintLayout centerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (centerLayout == null) {
                break missingId;
            }

            id = R.id.third_text;
            TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = R.id.footer_image;
            ImageView footerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (footerImage == null) {
                break missingId;
            }

            // The root is cast again for the private rootView, giving the same reference as
            // frameContainer.
            return new InputListBinding((FrameLayout) rootView, dividerView, leftImage, searchEdit, groupA, rightImage, groupB, firstText, trailingImage, secondText, progressBar, recyclerView, frameContainer, centerLayout, thirdText, footerImage);
        }
        // getResourceName converts the int id to its package:type/name form; it throws
        // Resources.NotFoundException if the id is not a resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
