/*
 * Wraps the activity_endless layout, which is a FrameLayout root holding one EndlessView under the
 * id arenaView. inflate builds the tree and passes it to bind, which looks up that child and
 * throws NullPointerException naming the id if it is absent; otherwise it builds the binding. The
 * constructor is private, so bind is the only path to an instance.
 */
package com.game.classicsnake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.game.classicsnake.EndlessView;
import com.game.classicsnake.R;

public final class ActivityEndlessBinding implements ViewBinding {

  @NonNull private final FrameLayout rootView;

  @NonNull public final EndlessView arenaView;

  @NonNull public final FrameLayout contentMain;

  private ActivityEndlessBinding(@NonNull FrameLayout rootView, @NonNull EndlessView arenaView,
      @NonNull FrameLayout contentMain) {
    this.rootView = rootView;
    this.arenaView = arenaView;
    this.contentMain = contentMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEndlessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEndlessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_endless, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEndlessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.arenaView;
      // findChildViewById searches only the views below the root, so an arenaView id placed on the
      // root itself is not found. A view with that id that is not an EndlessView fails the
      // assignment with ClassCastException.
      EndlessView arenaView = ViewBindings.findChildViewById(rootView, id);
      if (arenaView == null) {
        break missingId;
      }

      // rootView and contentMain end up as the same FrameLayout.
      FrameLayout contentMain = (FrameLayout) rootView;

      return new ActivityEndlessBinding((FrameLayout) rootView, arenaView, contentMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
