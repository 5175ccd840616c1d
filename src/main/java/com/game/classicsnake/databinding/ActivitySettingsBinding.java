/*
 * Binds the views of the activity_settings layout to final typed fields, following the same
 * inflate-then-bind path as the other binding. One difference: settingsRoot is the layout root
 * itself, taken by casting rootView, so settingsRoot and getRoot() refer to the same LinearLayout.
 * All other fields come from id lookups beneath the root, and the first missing one raises a
 * NullPointerException naming its id.
 */
package com.game.classicsnake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.game.classicsnake.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClearHighScore;

  @NonNull
  public final TextView btnPadNext;

  @NonNull
  public final TextView btnPadPrev;

  @NonNull
  public final ImageButton btnSettingsBack;

  @NonNull
  public final LinearLayout cardPadStyle;

  @NonNull
  public final LinearLayout padPreviewBox;

  /**
   * Same object as rootView, kept as a public field so callers can reach the root under its layout
   * id name as well as through getRoot.
   */
  @NonNull
  public final LinearLayout settingsRoot;

  /**
   * Both switches must be androidx SwitchCompat instances; the framework Switch under these ids
   * fails the cast in bind.
   */
  @NonNull
  public final SwitchCompat switchSfx;

  @NonNull
  public final SwitchCompat switchVibrate;

  @NonNull
  public final TextView tvPadName;

  @NonNull
  public final TextView tvPadTagline;

  @NonNull
  public final TextView tvRecordsSummary;

  /**
   * Called only from bind; settingsRoot and rootView receive the same view.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnClearHighScore, @NonNull TextView btnPadNext,
      @NonNull TextView btnPadPrev, @NonNull ImageButton btnSettingsBack,
      @NonNull LinearLayout cardPadStyle, @NonNull LinearLayout padPreviewBox,
      @NonNull LinearLayout settingsRoot, @NonNull SwitchCompat switchSfx,
      @NonNull SwitchCompat switchVibrate, @NonNull TextView tvPadName,
      @NonNull TextView tvPadTagline, @NonNull TextView tvRecordsSummary) {
    this.rootView = rootView;
    this.btnClearHighScore = btnClearHighScore;
    this.btnPadNext = btnPadNext;
    this.btnPadPrev = btnPadPrev;
    this.btnSettingsBack = btnSettingsBack;
    this.cardPadStyle = cardPadStyle;
    this.padPreviewBox = padPreviewBox;
    this.settingsRoot = settingsRoot;
    this.switchSfx = switchSfx;
    this.switchVibrate = switchVibrate;
    this.tvPadName = tvPadName;
    this.tvPadTagline = tvPadTagline;
    this.tvRecordsSummary = tvRecordsSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the inflated root and not the parent; the optional
    // attach happens on the next lines, and a null parent with attach true throws there.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of id name, and a break on any null skips directly to the
    // throw. For example, if switchSfx and tvPadName are both missing, the message names
    // switchSfx.
    missingId: {
      id = R.id.btnClearHighScore;
      Button btnClearHighScore = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHighScore == null) {
        break missingId;
      }

      id = R.id.btnPadNext;
      TextView btnPadNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPadNext == null) {
        break missingId;
      }

      id = R.id.btnPadPrev;
      TextView btnPadPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPadPrev == null) {
        break missingId;
      }

      id = R.id.btnSettingsBack;
      ImageButton btnSettingsBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsBack == null) {
        break missingId;
      }

      id = R.id.cardPadStyle;
      LinearLayout cardPadStyle = ViewBindings.findChildViewById(rootView, id);
      if (cardPadStyle == null) {
        break missingId;
      }

      id = R.id.padPreviewBox;
      LinearLayout padPreviewBox = ViewBindings.findChildViewById(rootView, id);
      if (padPreviewBox == null) {
        break missingId;
      }

      // Not a lookup, so it cannot break out of the block. The child search does not match the
      // root view itself, which is why the root is cast here instead of looked up; a root that is
      // not a LinearLayout throws ClassCastException at this cast.
      LinearLayout settingsRoot = (LinearLayout) rootView;

      id = R.id.switchSfx;
      SwitchCompat switchSfx = ViewBindings.findChildViewById(rootView, id);
      if (switchSfx == null) {
        break missingId;
      }

      id = R.id.switchVibrate;
      SwitchCompat switchVibrate = ViewBindings.findChildViewById(rootView, id);
      if (switchVibrate == null) {
        break missingId;
      }

      id = R.id.tvPadName;
      TextView tvPadName = ViewBindings.findChildViewById(rootView, id);
      if (tvPadName == null) {
        break missingId;
      }

      id = R.id.tvPadTagline;
      TextView tvPadTagline = ViewBindings.findChildViewById(rootView, id);
      if (tvPadTagline == null) {
        break missingId;
      }

      id = R.id.tvRecordsSummary;
      TextView tvRecordsSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordsSummary == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((LinearLayout) rootView, btnClearHighScore, btnPadNext,
          btnPadPrev, btnSettingsBack, cardPadStyle, padPreviewBox, settingsRoot, switchSfx,
          switchVibrate, tvPadName, tvPadTagline, tvRecordsSummary);
    }
    // Reached only through a break, with id holding the failed lookup's resource id, which
    // getResourceName turns into its full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
