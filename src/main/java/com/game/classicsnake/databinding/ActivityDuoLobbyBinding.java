/*
 * Holds typed references to the views of the activity_duo_lobby layout, so callers reach them as
 * fields instead of looking each one up. Either inflate method builds the view tree and passes it
 * to bind. bind finds every required child, fails on the first one that is absent, and only then
 * constructs the object. The constructor is private, so bind is the only way to get an instance,
 * and the root LinearLayout is exposed both through getRoot and as the duoRoot field.
 */
package com.game.classicsnake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.game.classicsnake.R;
import com.google.android.material.card.MaterialCardView;

public final class ActivityDuoLobbyBinding implements ViewBinding {

  /**
   * Same object as duoRoot, since both come from the one rootView cast in bind.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageButton btnDuoBack;

  @NonNull public final MaterialCardView cardDuoRoom;

  @NonNull public final MaterialCardView cardDuoStart;

  @NonNull public final LinearLayout duoRoot;

  @NonNull public final TextView tvDuoReset;

  @NonNull public final TextView tvDuoStage;

  private ActivityDuoLobbyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDuoBack, @NonNull MaterialCardView cardDuoRoom,
      @NonNull MaterialCardView cardDuoStart, @NonNull LinearLayout duoRoot,
      @NonNull TextView tvDuoReset, @NonNull TextView tvDuoStage) {
    this.rootView = rootView;
    this.btnDuoBack = btnDuoBack;
    this.cardDuoRoom = cardDuoRoom;
    this.cardDuoStart = cardDuoStart;
    this.duoRoot = duoRoot;
    this.tvDuoReset = tvDuoReset;
    this.tvDuoStage = tvDuoStage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDuoLobbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDuoLobbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout parameters from parent
    // without adding the view, and the adding is done by hand just below. When attachToParent is
    // true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_duo_lobby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDuoLobbyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnDuoBack;
      ImageButton btnDuoBack = ViewBindings.findChildViewById(rootView, id);
      if (btnDuoBack == null) {
        break missingId;
      }

      id = R.id.cardDuoRoom;
      MaterialCardView cardDuoRoom = ViewBindings.findChildViewById(rootView, id);
      if (cardDuoRoom == null) {
        break missingId;
      }

      id = R.id.cardDuoStart;
      MaterialCardView cardDuoStart = ViewBindings.findChildViewById(rootView, id);
      if (cardDuoStart == null) {
        break missingId;
      }

      // The root itself becomes duoRoot, so it is cast rather than searched for. A root that is
      // not a LinearLayout throws ClassCastException here, but only after the three earlier
      // lookups have succeeded.
      LinearLayout duoRoot = (LinearLayout) rootView;

      id = R.id.tvDuoReset;
      TextView tvDuoReset = ViewBindings.findChildViewById(rootView, id);
      if (tvDuoReset == null) {
        break missingId;
      }

      id = R.id.tvDuoStage;
      TextView tvDuoStage = ViewBindings.findChildViewById(rootView, id);
      if (tvDuoStage == null) {
        break missingId;
      }

      return new ActivityDuoLobbyBinding((LinearLayout) rootView, btnDuoBack, cardDuoRoom,
          cardDuoStart, duoRoot, tvDuoReset, tvDuoStage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
