/*
 * Binds the views of the knife layout to typed fields so callers reach each child without their
 * own lookups. A caller either inflates the layout through inflate, which hands the new tree to
 * bind, or passes a tree that is already inflated straight to bind. bind checks every required
 * child id in a fixed order and builds the object only when all of them are found. The first
 * absent id stops the search with a NullPointerException that names it. After construction every
 * field is final and keeps pointing at the same views.
 */
package com.game.classicsnake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.game.classicsnake.KnifeIoView;
import com.game.classicsnake.R;

public final class ActivityKnifeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind passes the same FrameLayout object for
   * this field and for knifeRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnKnifeBack;

  @NonNull
  public final TextView btnKnifeHome;

  @NonNull
  public final TextView btnKnifeRetry;

  /**
   * Not found by id: bind casts the root view itself, so this field and rootView are one view.
   */
  @NonNull
  public final FrameLayout knifeRoot;

  @NonNull
  public final KnifeIoView knifeView;

  @NonNull
  public final LinearLayout llKnifeResult;

  @NonNull
  public final TextView tvKnifeCount;

  @NonNull
  public final TextView tvKnifeDetail;

  @NonNull
  public final TextView tvKnifeKills;

  @NonNull
  public final TextView tvKnifeReward;

  @NonNull
  public final TextView tvKnifeScore;

  private ActivityKnifeBinding(@NonNull FrameLayout rootView, @NonNull TextView btnKnifeBack,
      @NonNull TextView btnKnifeHome, @NonNull TextView btnKnifeRetry,
      @NonNull FrameLayout knifeRoot, @NonNull KnifeIoView knifeView,
      @NonNull LinearLayout llKnifeResult, @NonNull TextView tvKnifeCount,
      @NonNull TextView tvKnifeDetail, @NonNull TextView tvKnifeKills,
      @NonNull TextView tvKnifeReward, @NonNull TextView tvKnifeScore) {
    this.rootView = rootView;
    this.btnKnifeBack = btnKnifeBack;
    this.btnKnifeHome = btnKnifeHome;
    this.btnKnifeRetry = btnKnifeRetry;
    this.knifeRoot = knifeRoot;
    this.knifeView = knifeView;
    this.llKnifeResult = llKnifeResult;
    this.tvKnifeCount = tvKnifeCount;
    this.tvKnifeDetail = tvKnifeDetail;
    this.tvKnifeKills = tvKnifeKills;
    this.tvKnifeReward = tvKnifeReward;
    this.tvKnifeScore = tvKnifeScore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKnifeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated alone, without layout params built
    // against a parent, and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKnifeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, but parent still lets it build the root's layout params;
    // attaching happens below, so parent must be non-null whenever attachToParent is true or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_knife, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKnifeBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the id that failed, which
    // the code after the block turns into the error message.
    missingId: {
      id = R.id.btnKnifeBack;
      TextView btnKnifeBack = ViewBindings.findChildViewById(rootView, id);
      if (btnKnifeBack == null) {
        break missingId;
      }

      id = R.id.btnKnifeHome;
      TextView btnKnifeHome = ViewBindings.findChildViewById(rootView, id);
      if (btnKnifeHome == null) {
        break missingId;
      }

      id = R.id.btnKnifeRetry;
      TextView btnKnifeRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnKnifeRetry == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type makes this cast throw
      // ClassCastException before the remaining seven lookups run.
      FrameLayout knifeRoot = (FrameLayout) rootView;

      id = R.id.knifeView;
      KnifeIoView knifeView = ViewBindings.findChildViewById(rootView, id);
      if (knifeView == null) {
        break missingId;
      }

      id = R.id.llKnifeResult;
      LinearLayout llKnifeResult = ViewBindings.findChildViewById(rootView, id);
      if (llKnifeResult == null) {
        break missingId;
      }

      id = R.id.tvKnifeCount;
      TextView tvKnifeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvKnifeCount == null) {
        break missingId;
      }

      id = R.id.tvKnifeDetail;
      TextView tvKnifeDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvKnifeDetail == null) {
        break missingId;
      }

      id = R.id.tvKnifeKills;
      TextView tvKnifeKills = ViewBindings.findChildViewById(rootView, id);
      if (tvKnifeKills == null) {
        break missingId;
      }

      id = R.id.tvKnifeReward;
      TextView tvKnifeReward = ViewBindings.findChildViewById(rootView, id);
      if (tvKnifeReward == null) {
        break missingId;
      }

      id = R.id.tvKnifeScore;
      TextView tvKnifeScore = ViewBindings.findChildViewById(rootView, id);
      if (tvKnifeScore == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new ActivityKnifeBinding((FrameLayout) rootView, btnKnifeBack, btnKnifeHome,
          btnKnifeRetry, knifeRoot, knifeView, llKnifeResult, tvKnifeCount, tvKnifeDetail,
          tvKnifeKills, tvKnifeReward, tvKnifeScore);
    }
    // Converts the numeric id into its full resource name for the message; for example, a layout
    // missing only tvKnifeScore passes nine lookups, breaks at the tenth, and reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
