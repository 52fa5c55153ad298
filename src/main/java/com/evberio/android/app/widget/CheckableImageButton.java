/*
 * An image button that keeps a checked flag and shows it both in its drawables and to
 * accessibility services. setChecked is the only place the flag changes. It refreshes the drawable
 * state, which makes Android call onCreateDrawableState to add state_checked so that state-list
 * drawables can switch, and it then sends an accessibility event. The delegate set up in the
 * constructor reads isChecked each time an event or node info is built, so it stays in step with
 * the flag without keeping its own copy.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.ViewCompat;

import com.evberio.android.app.R;

public class CheckableImageButton extends AppCompatImageButton implements Checkable {
   private static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
   private boolean checked;

   public CheckableImageButton(Context context, AttributeSet attrs) {
      this(context, attrs, R.attr.imageButtonStyle);
   }

   public CheckableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
         @Override
         public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
            event.setChecked(CheckableImageButton.this.isChecked());
         }

         @Override
         public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setCheckable(true);
            info.setChecked(CheckableImageButton.this.isChecked());
         }
      });
   }

   @Override
   public boolean isChecked() {
      return this.checked;
   }

   @Override
   public int[] onCreateDrawableState(int extraSpace) {
      if (this.checked) {
         int[] stateSet = CHECKED_STATE_SET;
         // Asks the parent for extra room equal to the added states (one here), so
         // mergeDrawableStates has space to write them into the returned array.
         return View.mergeDrawableStates(super.onCreateDrawableState(extraSpace + stateSet.length), stateSet);
      } else {
         return super.onCreateDrawableState(extraSpace);
      }
   }

   @Override
   public void setChecked(boolean newChecked) {
      // Returns early when the value is unchanged, so repeated calls cause no redraw and no
      // accessibility event.
      if (this.checked != newChecked) {
         this.checked = newChecked;
         this.refreshDrawableState();
         this.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
      }

   }

   @Override
   public void toggle() {
      boolean newChecked;
      if (!this.checked) {
         newChecked = true;
      } else {
         newChecked = false;
      }

      this.setChecked(newChecked);
   }
}
