/*
 * Collects the 45 views of the activity_game layout, plus its FrameLayout root, into public final
 * fields so game code reaches each one without its own lookup. inflate creates the tree from
 * R.layout.activity_game and passes it to bind. bind looks up every child in a fixed order and
 * stops at the first absent one with a NullPointerException naming that id. It constructs the
 * binding only once all 45 are present, so every field of a returned binding is set once and is
 * non-null.
 */
package com.game.classicsnake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.game.classicsnake.JoystickView;
import com.game.classicsnake.R;
import com.game.classicsnake.SnakeView;

public final class ActivityGameBinding implements ViewBinding {

  /**
   * Unlike the other fields, the root is not searched for: bind casts the view it was given, and
   * getRoot hands that view back.
   */
  @NonNull private final FrameLayout rootView;

  @NonNull public final LinearLayout bossBar;

  @NonNull public final ImageButton btnBack;

  @NonNull public final Button btnFire;

  @NonNull public final Button btnGoalHome;

  @NonNull public final Button btnGoalNext;

  @NonNull public final Button btnOverHome;

  @NonNull public final Button btnOverRetry;

  /**
   * btnBack and btnPause are ImageButtons while the other button fields are Buttons. ImageButton
   * does not extend Button, so an ImageButton carrying one of the Button ids fails with
   * ClassCastException in bind, and the reverse fails too.
   */
  @NonNull public final ImageButton btnPause;

  @NonNull public final Button btnPauseHome;

  @NonNull public final Button btnPauseRestart;

  @NonNull public final Button btnResume;

  @NonNull public final LinearLayout cardGoal;

  @NonNull public final LinearLayout cardOver;

  @NonNull public final LinearLayout cardReady;

  @NonNull public final LinearLayout cellBest;

  @NonNull public final LinearLayout cellCenter;

  /**
   * divStatA through fxWave are typed as plain View, so bind accepts any view class carrying these
   * ids. The typed fields reject a view of the wrong class with ClassCastException.
   */
  @NonNull public final View divStatA;

  @NonNull public final View divStatB;

  @NonNull public final View fireHalo;

  @NonNull public final View fxWave;

  /**
   * gameContent is a child found by id, not the root; the root is only reachable through getRoot.
   */
  @NonNull public final FrameLayout gameContent;

  /**
   * JoystickView and SnakeView are classes from this package, and bind requires the views with
   * these ids to be of exactly those types or their subclasses.
   */
  @NonNull public final JoystickView joystick;

  @NonNull public final FrameLayout overlayFx;

  @NonNull public final FrameLayout overlayGameOver;

  @NonNull public final FrameLayout overlayGoal;

  @NonNull public final FrameLayout overlayPause;

  @NonNull public final FrameLayout overlayReady;

  @NonNull public final ProgressBar pbarGoal;

  @NonNull public final LinearLayout skillZone;

  @NonNull public final SnakeView snakeView;

  @NonNull public final TextView tvBest;

  @NonNull public final TextView tvBestLabel;

  @NonNull public final TextView tvBossCaption;

  @NonNull public final TextView tvCenterCaption;

  @NonNull public final TextView tvCenterStat;

  @NonNull public final TextView tvGoalDetail;

  @NonNull public final TextView tvGoalStars;

  @NonNull public final TextView tvGoalTitle;

  @NonNull public final TextView tvModeTitle;

  @NonNull public final TextView tvOverDetail;

  @NonNull public final TextView tvOverTitle;

  @NonNull public final TextView tvPauseScore;

  @NonNull public final TextView tvReadyTitle;

  @NonNull public final TextView tvScore;

  /**
   * Declared as a TextView like the tv fields above, so the view with id woodTip must be a
   * TextView or a subclass.
   */
  @NonNull public final TextView woodTip;

  /**
   * The parameters are positional and bind passes them in this order. Many neighbours share a type
   * (fifteen TextView, eight Button and seven LinearLayout parameters), so swapping two arguments
   * of the same type still compiles but wires a field to the wrong view.
   */
  private ActivityGameBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bossBar,
      @NonNull ImageButton btnBack, @NonNull Button btnFire, @NonNull Button btnGoalHome,
      @NonNull Button btnGoalNext, @NonNull Button btnOverHome, @NonNull Button btnOverRetry,
      @NonNull ImageButton btnPause, @NonNull Button btnPauseHome, @NonNull Button btnPauseRestart,
      @NonNull Button btnResume, @NonNull LinearLayout cardGoal, @NonNull LinearLayout cardOver,
      @NonNull LinearLayout cardReady, @NonNull LinearLayout cellBest,
      @NonNull LinearLayout cellCenter, @NonNull View divStatA, @NonNull View divStatB,
      @NonNull View fireHalo, @NonNull View fxWave, @NonNull FrameLayout gameContent,
      @NonNull JoystickView joystick, @NonNull FrameLayout overlayFx,
      @NonNull FrameLayout overlayGameOver, @NonNull FrameLayout overlayGoal,
      @NonNull FrameLayout overlayPause, @NonNull FrameLayout overlayReady,
      @NonNull ProgressBar pbarGoal, @NonNull LinearLayout skillZone,
      @NonNull SnakeView snakeView, @NonNull TextView tvBest, @NonNull TextView tvBestLabel,
      @NonNull TextView tvBossCaption, @NonNull TextView tvCenterCaption,
      @NonNull TextView tvCenterStat, @NonNull TextView tvGoalDetail,
      @NonNull TextView tvGoalStars, @NonNull TextView tvGoalTitle, @NonNull TextView tvModeTitle,
      @NonNull TextView tvOverDetail, @NonNull TextView tvOverTitle,
      @NonNull TextView tvPauseScore, @NonNull TextView tvReadyTitle, @NonNull TextView tvScore,
      @NonNull TextView woodTip) {
    // Only stores references, and no view is touched or checked here, because bind has already
    // verified each one.
    this.rootView = rootView;
    this.bossBar = bossBar;
    this.btnBack = btnBack;
    this.btnFire = btnFire;
    this.btnGoalHome = btnGoalHome;
    this.btnGoalNext = btnGoalNext;
    this.btnOverHome = btnOverHome;
    this.btnOverRetry = btnOverRetry;
    this.btnPause = btnPause;
    this.btnPauseHome = btnPauseHome;
    this.btnPauseRestart = btnPauseRestart;
    this.btnResume = btnResume;
    this.cardGoal = cardGoal;
    this.cardOver = cardOver;
    this.cardReady = cardReady;
    this.cellBest = cellBest;
    this.cellCenter = cellCenter;
    this.divStatA = divStatA;
    this.divStatB = divStatB;
    this.fireHalo = fireHalo;
    this.fxWave = fxWave;
    this.gameContent = gameContent;
    this.joystick = joystick;
    this.overlayFx = overlayFx;
    this.overlayGameOver = overlayGameOver;
    this.overlayGoal = overlayGoal;
    this.overlayPause = overlayPause;
    this.overlayReady = overlayReady;
    this.pbarGoal = pbarGoal;
    this.skillZone = skillZone;
    this.snakeView = snakeView;
    this.tvBest = tvBest;
    this.tvBestLabel = tvBestLabel;
    this.tvBossCaption = tvBossCaption;
    this.tvCenterCaption = tvCenterCaption;
    this.tvCenterStat = tvCenterStat;
    this.tvGoalDetail = tvGoalDetail;
    this.tvGoalStars = tvGoalStars;
    this.tvGoalTitle = tvGoalTitle;
    this.tvModeTitle = tvModeTitle;
    this.tvOverDetail = tvOverDetail;
    this.tvOverTitle = tvOverTitle;
    this.tvPauseScore = tvPauseScore;
    this.tvReadyTitle = tvReadyTitle;
    this.tvScore = tvScore;
    this.woodTip = woodTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the view given to bind, which after either inflate call is the top view built from
    // activity_game.
    return rootView;
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attaching, which leaves the inflater with no parent to derive
    // layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent but told not to attach, so layout parameters are built from
    // parent while the adding stays under this method's control. A true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a layout that lacks a view is already inside parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Every lookup goes through rootView. If it is not a ViewGroup, findChildViewById finds
      // nothing, so this first check already fails and the exception names bossBar.
      id = R.id.bossBar;
      // The result of findChildViewById is cast to the declared type. A bossBar that exists but is
      // not a LinearLayout therefore throws ClassCastException rather than NullPointerException.
      LinearLayout bossBar = ViewBindings.findChildViewById(rootView, id);
      if (bossBar == null) {
        break missingId;
      }

      // The checks run in field order and stop at the first gap. If both btnBack and tvScore are
      // absent, only btnBack is reported, and tvScore shows up on the next run after btnBack is
      // restored.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFire;
      Button btnFire = ViewBindings.findChildViewById(rootView, id);
      if (btnFire == null) {
        break missingId;
      }

      id = R.id.btnGoalHome;
      Button btnGoalHome = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalHome == null) {
        break missingId;
      }

      id = R.id.btnGoalNext;
      Button btnGoalNext = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalNext == null) {
        break missingId;
      }

      id = R.id.btnOverHome;
      Button btnOverHome = ViewBindings.findChildViewById(rootView, id);
      if (btnOverHome == null) {
        break missingId;
      }

      id = R.id.btnOverRetry;
      Button btnOverRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnOverRetry == null) {
        break missingId;
      }

      id = R.id.btnPause;
      ImageButton btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btnPauseHome;
      Button btnPauseHome = ViewBindings.findChildViewById(rootView, id);
      if (btnPauseHome == null) {
        break missingId;
      }

      id = R.id.btnPauseRestart;
      Button btnPauseRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnPauseRestart == null) {
        break missingId;
      }

      id = R.id.btnResume;
      Button btnResume = ViewBindings.findChildViewById(rootView, id);
      if (btnResume == null) {
        break missingId;
      }

      id = R.id.cardGoal;
      LinearLayout cardGoal = ViewBindings.findChildViewById(rootView, id);
      if (cardGoal == null) {
        break missingId;
      }

      id = R.id.cardOver;
      LinearLayout cardOver = ViewBindings.findChildViewById(rootView, id);
      if (cardOver == null) {
        break missingId;
      }

      id = R.id.cardReady;
      LinearLayout cardReady = ViewBindings.findChildViewById(rootView, id);
      if (cardReady == null) {
        break missingId;
      }

      id = R.id.cellBest;
      LinearLayout cellBest = ViewBindings.findChildViewById(rootView, id);
      if (cellBest == null) {
        break missingId;
      }

      id = R.id.cellCenter;
      LinearLayout cellCenter = ViewBindings.findChildViewById(rootView, id);
      if (cellCenter == null) {
        break missingId;
      }

      // These four lookups assign to View, so only absence can fail them, never the class of the
      // view found.
      id = R.id.divStatA;
      View divStatA = ViewBindings.findChildViewById(rootView, id);
      if (divStatA == null) {
        break missingId;
      }

      id = R.id.divStatB;
      View divStatB = ViewBindings.findChildViewById(rootView, id);
      if (divStatB == null) {
        break missingId;
      }

      id = R.id.fireHalo;
      View fireHalo = ViewBindings.findChildViewById(rootView, id);
      if (fireHalo == null) {
        break missingId;
      }

      id = R.id.fxWave;
      View fxWave = ViewBindings.findChildViewById(rootView, id);
      if (fxWave == null) {
        break missingId;
      }

      // gameContent is searched for like the others, so a layout whose root carries this id would
      // fail here, because the root itself is not searched.
      id = R.id.gameContent;
      FrameLayout gameContent = ViewBindings.findChildViewById(rootView, id);
      if (gameContent == null) {
        break missingId;
      }

      id = R.id.joystick;
      // Requires a JoystickView or a subclass under this id; a plain View with the id throws
      // ClassCastException on assignment.
      JoystickView joystick = ViewBindings.findChildViewById(rootView, id);
      if (joystick == null) {
        break missingId;
      }

      id = R.id.overlayFx;
      FrameLayout overlayFx = ViewBindings.findChildViewById(rootView, id);
      if (overlayFx == null) {
        break missingId;
      }

      id = R.id.overlayGameOver;
      FrameLayout overlayGameOver = ViewBindings.findChildViewById(rootView, id);
      if (overlayGameOver == null) {
        break missingId;
      }

      id = R.id.overlayGoal;
      FrameLayout overlayGoal = ViewBindings.findChildViewById(rootView, id);
      if (overlayGoal == null) {
        break missingId;
      }

      id = R.id.overlayPause;
      FrameLayout overlayPause = ViewBindings.findChildViewById(rootView, id);
      if (overlayPause == null) {
        break missingId;
      }

      id = R.id.overlayReady;
      FrameLayout overlayReady = ViewBindings.findChildViewById(rootView, id);
      if (overlayReady == null) {
        break missingId;
      }

      id = R.id.pbarGoal;
      ProgressBar pbarGoal = ViewBindings.findChildViewById(rootView, id);
      if (pbarGoal == null) {
        break missingId;
      }

      id = R.id.skillZone;
      LinearLayout skillZone = ViewBindings.findChildViewById(rootView, id);
      if (skillZone == null) {
        break missingId;
      }

      id = R.id.snakeView;
      SnakeView snakeView = ViewBindings.findChildViewById(rootView, id);
      if (snakeView == null) {
        break missingId;
      }

      id = R.id.tvBest;
      TextView tvBest = ViewBindings.findChildViewById(rootView, id);
      if (tvBest == null) {
        break missingId;
      }

      id = R.id.tvBestLabel;
      TextView tvBestLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBestLabel == null) {
        break missingId;
      }

      id = R.id.tvBossCaption;
      TextView tvBossCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvBossCaption == null) {
        break missingId;
      }

      id = R.id.tvCenterCaption;
      TextView tvCenterCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterCaption == null) {
        break missingId;
      }

      id = R.id.tvCenterStat;
      TextView tvCenterStat = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterStat == null) {
        break missingId;
      }

      id = R.id.tvGoalDetail;
      TextView tvGoalDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalDetail == null) {
        break missingId;
      }

      id = R.id.tvGoalStars;
      TextView tvGoalStars = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalStars == null) {
        break missingId;
      }

      id = R.id.tvGoalTitle;
      TextView tvGoalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalTitle == null) {
        break missingId;
      }

      id = R.id.tvModeTitle;
      TextView tvModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvModeTitle == null) {
        break missingId;
      }

      id = R.id.tvOverDetail;
      TextView tvOverDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvOverDetail == null) {
        break missingId;
      }

      id = R.id.tvOverTitle;
      TextView tvOverTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOverTitle == null) {
        break missingId;
      }

      id = R.id.tvPauseScore;
      TextView tvPauseScore = ViewBindings.findChildViewById(rootView, id);
      if (tvPauseScore == null) {
        break missingId;
      }

      id = R.id.tvReadyTitle;
      TextView tvReadyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReadyTitle == null) {
        break missingId;
      }

      id = R.id.tvScore;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      // Last check. Getting past it means all 45 lookups succeeded and every local holds a
      // non-null view of its declared type.
      id = R.id.woodTip;
      TextView woodTip = ViewBindings.findChildViewById(rootView, id);
      if (woodTip == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups. A root that is not a FrameLayout fails
      // with ClassCastException even when every child is present, while a missing child is
      // reported before that.
      return new ActivityGameBinding((FrameLayout) rootView, bossBar, btnBack, btnFire, btnGoalHome,
          btnGoalNext, btnOverHome, btnOverRetry, btnPause, btnPauseHome, btnPauseRestart,
          btnResume, cardGoal, cardOver, cardReady, cellBest, cellCenter, divStatA, divStatB,
          fireHalo, fxWave, gameContent, joystick, overlayFx, overlayGameOver, overlayGoal,
          overlayPause, overlayReady, pbarGoal, skillZone, snakeView, tvBest, tvBestLabel,
          tvBossCaption, tvCenterCaption, tvCenterStat, tvGoalDetail, tvGoalStars, tvGoalTitle,
          tvModeTitle, tvOverDetail, tvOverTitle, tvPauseScore, tvReadyTitle, tvScore, woodTip);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name,
    // which the message appends after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException carrying that resource name, so the log shows which id
    // the layout lacks rather than a bare null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
