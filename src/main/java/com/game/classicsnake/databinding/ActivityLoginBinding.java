/*
 * Binds the login layout's back button, two text inputs, avatar container and two text views to
 * typed fields. inflate creates the tree from the layout and passes it to bind, which also accepts
 * an existing tree. bind looks up the six required ids in a fixed order. If all are present it
 * returns a binding whose fields never change; otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package com.game.classicsnake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.game.classicsnake.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnLoginBack;

  @NonNull
  public final EditText etLoginName;

  @NonNull
  public final EditText etLoginSign;

  @NonNull
  public final LinearLayout llLoginAvatars;

  /**
   * Holds the root view itself, cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout loginRoot;

  @NonNull
  public final TextView tvLoginPreview;

  @NonNull
  public final TextView tvLoginSave;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnLoginBack,
      @NonNull EditText etLoginName, @NonNull EditText etLoginSign,
      @NonNull LinearLayout llLoginAvatars, @NonNull LinearLayout loginRoot,
      @NonNull TextView tvLoginPreview, @NonNull TextView tvLoginSave) {
    this.rootView = rootView;
    this.btnLoginBack = btnLoginBack;
    this.etLoginName = etLoginName;
    this.etLoginSign = etLoginSign;
    this.llLoginAvatars = llLoginAvatars;
    this.loginRoot = loginRoot;
    this.tvLoginPreview = tvLoginPreview;
    this.tvLoginSave = tvLoginSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the root unattached and without layout
    // params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below instead of the inflater; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks here, keeping in id the value of the failed lookup for the error
    // path.
    missingId: {
      id = R.id.btnLoginBack;
      ImageButton btnLoginBack = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginBack == null) {
        break missingId;
      }

      id = R.id.etLoginName;
      EditText etLoginName = ViewBindings.findChildViewById(rootView, id);
      if (etLoginName == null) {
        break missingId;
      }

      id = R.id.etLoginSign;
      EditText etLoginSign = ViewBindings.findChildViewById(rootView, id);
      if (etLoginSign == null) {
        break missingId;
      }

      id = R.id.llLoginAvatars;
      LinearLayout llLoginAvatars = ViewBindings.findChildViewById(rootView, id);
      if (llLoginAvatars == null) {
        break missingId;
      }

      // Cast runs after four lookups; a non-LinearLayout root throws ClassCastException here
      // unless one of those earlier ids is already missing.
      LinearLayout loginRoot = (LinearLayout) rootView;

      id = R.id.tvLoginPreview;
      TextView tvLoginPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginPreview == null) {
        break missingId;
      }

      id = R.id.tvLoginSave;
      TextView tvLoginSave = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginSave == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; the root fills both rootView and
      // loginRoot.
      return new ActivityLoginBinding((LinearLayout) rootView, btnLoginBack, etLoginName,
          etLoginSign, llLoginAvatars, loginRoot, tvLoginPreview, tvLoginSave);
    }
    // Looks up the full resource name of the failing id so the message identifies the missing
    // view, for example after etLoginSign returns null only that id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
