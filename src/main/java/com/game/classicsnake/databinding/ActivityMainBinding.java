/*
 * Wraps the views of the activity_main layout in typed, final fields so callers can reach them
 * without their own findViewById calls. Both inflate overloads inflate the layout, never letting
 * the inflater attach it, and then hand the root to bind. bind looks up each required view by id
 * in a fixed order and builds the binding only if every lookup succeeds. The first id that cannot
 * be found stops the lookups and turns into a NullPointerException naming that resource. As a
 * result, an instance never holds a null view, and the private constructor leaves bind as the only
 * way to create one.
 */
package com.game.classicsnake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.game.classicsnake.BubbleFieldView;
import com.game.classicsnake.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Instances are immutable: every field is final and set once by the constructor, so the same view
 * objects stay in place for the binding's whole life.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnDrawerClose;

  @NonNull
  public final TextView btnMoreClose;

  @NonNull
  public final TextView btnPanelClose;

  @NonNull
  public final TextView btnToggleProfile;

  @NonNull
  public final TextView btnWorldSend;

  /**
   * Typed with the project's own BubbleFieldView, so the view under this id in the layout must be
   * that class or a subclass; a different class fails with ClassCastException inside bind.
   */
  @NonNull
  public final BubbleFieldView bubbleBg;

  @NonNull
  public final MaterialCardView cardClassic;

  @NonNull
  public final MaterialCardView cardDuo;

  @NonNull
  public final MaterialCardView cardQuest;

  @NonNull
  public final MaterialCardView cardTime;

  @NonNull
  public final LinearLayout contentMain;

  /**
   * The only EditText in this binding; the lookup in bind requires the view under etWorldChat to
   * be an EditText.
   */
  @NonNull
  public final EditText etWorldChat;

  @NonNull
  public final LinearLayout friendDrawer;

  @NonNull
  public final LinearLayout friendDrawerContent;

  /**
   * Declared as plain View, so any view class under friendScrim satisfies the lookup; moreScrim
   * and panelScrim follow the same rule.
   */
  @NonNull
  public final View friendScrim;

  /**
   * homeBoardScroll, profileCardScroll and worldChatScroll must be ScrollView instances in the
   * layout, or the typed lookup in bind throws.
   */
  @NonNull
  public final ScrollView homeBoardScroll;

  @NonNull
  public final TextView homeLocateMe;

  @NonNull
  public final TextView homeTabClassic;

  @NonNull
  public final TextView homeTabEndless;

  @NonNull
  public final LinearLayout llFriendRows;

  @NonNull
  public final LinearLayout llHomeBoard;

  @NonNull
  public final LinearLayout llMoreRows;

  @NonNull
  public final LinearLayout llPanelBody;

  @NonNull
  public final LinearLayout llPanelFooter;

  @NonNull
  public final LinearLayout llProfileCard;

  @NonNull
  public final LinearLayout llWorldChat;

  @NonNull
  public final LinearLayout llWorldInput;

  @NonNull
  public final LinearLayout moreDrawer;

  @NonNull
  public final LinearLayout moreDrawerContent;

  @NonNull
  public final View moreScrim;

  @NonNull
  public final LinearLayout panelContent;

  @NonNull
  public final LinearLayout panelDrawer;

  @NonNull
  public final View panelScrim;

  @NonNull
  public final TextView panelTitle;

  @NonNull
  public final ScrollView profileCardScroll;

  @NonNull
  public final TextView tvBoardEntry;

  @NonNull
  public final TextView tvClassicBest;

  @NonNull
  public final TextView tvDuoProgress;

  @NonNull
  public final TextView tvFriendCount;

  @NonNull
  public final TextView tvMoreEntry;

  @NonNull
  public final TextView tvQuestProgress;

  @NonNull
  public final TextView tvTimeBest;

  @NonNull
  public final TextView tvWorldTitle;

  @NonNull
  public final ScrollView worldChatScroll;

  /**
   * Called only from bind, with arguments in the same order as the fields. Many neighbouring
   * parameters share a type (TextView, LinearLayout), so swapping two of them still compiles but
   * wires fields to the wrong views.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull TextView btnDrawerClose,
      @NonNull TextView btnMoreClose, @NonNull TextView btnPanelClose,
      @NonNull TextView btnToggleProfile, @NonNull TextView btnWorldSend,
      @NonNull BubbleFieldView bubbleBg, @NonNull MaterialCardView cardClassic,
      @NonNull MaterialCardView cardDuo, @NonNull MaterialCardView cardQuest,
      @NonNull MaterialCardView cardTime, @NonNull LinearLayout contentMain,
      @NonNull EditText etWorldChat, @NonNull LinearLayout friendDrawer,
      @NonNull LinearLayout friendDrawerContent, @NonNull View friendScrim,
      @NonNull ScrollView homeBoardScroll, @NonNull TextView homeLocateMe,
      @NonNull TextView homeTabClassic, @NonNull TextView homeTabEndless,
      @NonNull LinearLayout llFriendRows, @NonNull LinearLayout llHomeBoard,
      @NonNull LinearLayout llMoreRows, @NonNull LinearLayout llPanelBody,
      @NonNull LinearLayout llPanelFooter, @NonNull LinearLayout llProfileCard,
      @NonNull LinearLayout llWorldChat, @NonNull LinearLayout llWorldInput,
      @NonNull LinearLayout moreDrawer, @NonNull LinearLayout moreDrawerContent,
      @NonNull View moreScrim, @NonNull LinearLayout panelContent,
      @NonNull LinearLayout panelDrawer, @NonNull View panelScrim, @NonNull TextView panelTitle,
      @NonNull ScrollView profileCardScroll, @NonNull TextView tvBoardEntry,
      @NonNull TextView tvClassicBest, @NonNull TextView tvDuoProgress,
      @NonNull TextView tvFriendCount, @NonNull TextView tvMoreEntry,
      @NonNull TextView tvQuestProgress, @NonNull TextView tvTimeBest,
      @NonNull TextView tvWorldTitle, @NonNull ScrollView worldChatScroll) {
    this.rootView = rootView;
    this.btnDrawerClose = btnDrawerClose;
    this.btnMoreClose = btnMoreClose;
    this.btnPanelClose = btnPanelClose;
    this.btnToggleProfile = btnToggleProfile;
    this.btnWorldSend = btnWorldSend;
    this.bubbleBg = bubbleBg;
    this.cardClassic = cardClassic;
    this.cardDuo = cardDuo;
    this.cardQuest = cardQuest;
    this.cardTime = cardTime;
    this.contentMain = contentMain;
    this.etWorldChat = etWorldChat;
    this.friendDrawer = friendDrawer;
    this.friendDrawerContent = friendDrawerContent;
    this.friendScrim = friendScrim;
    this.homeBoardScroll = homeBoardScroll;
    this.homeLocateMe = homeLocateMe;
    this.homeTabClassic = homeTabClassic;
    this.homeTabEndless = homeTabEndless;
    this.llFriendRows = llFriendRows;
    this.llHomeBoard = llHomeBoard;
    this.llMoreRows = llMoreRows;
    this.llPanelBody = llPanelBody;
    this.llPanelFooter = llPanelFooter;
    this.llProfileCard = llProfileCard;
    this.llWorldChat = llWorldChat;
    this.llWorldInput = llWorldInput;
    this.moreDrawer = moreDrawer;
    this.moreDrawerContent = moreDrawerContent;
    this.moreScrim = moreScrim;
    this.panelContent = panelContent;
    this.panelDrawer = panelDrawer;
    this.panelScrim = panelScrim;
    this.panelTitle = panelTitle;
    this.profileCardScroll = profileCardScroll;
    this.tvBoardEntry = tvBoardEntry;
    this.tvClassicBest = tvClassicBest;
    this.tvDuoProgress = tvDuoProgress;
    this.tvFriendCount = tvFriendCount;
    this.tvMoreEntry = tvMoreEntry;
    this.tvQuestProgress = tvQuestProgress;
    this.tvTimeBest = tvTimeBest;
    this.tvWorldTitle = tvWorldTitle;
    this.worldChatScroll = worldChatScroll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach. With no parent, LayoutInflater drops the layout_*
    // attributes of the root element, because there is no parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when a parent is given. The parent still supplies layout
    // params, but inflating with attach true would return the parent instead of the new root, and
    // bind needs the new root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Adding the view by hand keeps the attach behaviour without changing what gets bound.
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the id whose
    // lookup just failed.
    int id;
    // Each break jumps past all the remaining lookups and the return, straight to the throw below.
    // Falling out of the block is therefore only possible when a lookup returned null.
    missingId: {
      id = R.id.btnDrawerClose;
      // ViewBindings.findChildViewById searches beneath rootView and returns null when nothing
      // matches. Its generic return type makes Java cast the result to the declared variable type
      // at this assignment, so a view of the wrong class fails here with ClassCastException, not
      // with the missing-id error.
      TextView btnDrawerClose = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawerClose == null) {
        break missingId;
      }

      id = R.id.btnMoreClose;
      TextView btnMoreClose = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreClose == null) {
        break missingId;
      }

      id = R.id.btnPanelClose;
      TextView btnPanelClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPanelClose == null) {
        break missingId;
      }

      id = R.id.btnToggleProfile;
      TextView btnToggleProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleProfile == null) {
        break missingId;
      }

      id = R.id.btnWorldSend;
      TextView btnWorldSend = ViewBindings.findChildViewById(rootView, id);
      if (btnWorldSend == null) {
        break missingId;
      }

      // The custom BubbleFieldView type is checked by the same assignment cast as the framework
      // widgets.
      id = R.id.bubbleBg;
      BubbleFieldView bubbleBg = ViewBindings.findChildViewById(rootView, id);
      if (bubbleBg == null) {
        break missingId;
      }

      // The four MaterialCardView lookups (cardClassic, cardDuo, cardQuest, cardTime) require
      // Material card views; a plain CardView under these ids would fail the cast.
      id = R.id.cardClassic;
      MaterialCardView cardClassic = ViewBindings.findChildViewById(rootView, id);
      if (cardClassic == null) {
        break missingId;
      }

      id = R.id.cardDuo;
      MaterialCardView cardDuo = ViewBindings.findChildViewById(rootView, id);
      if (cardDuo == null) {
        break missingId;
      }

      id = R.id.cardQuest;
      MaterialCardView cardQuest = ViewBindings.findChildViewById(rootView, id);
      if (cardQuest == null) {
        break missingId;
      }

      id = R.id.cardTime;
      MaterialCardView cardTime = ViewBindings.findChildViewById(rootView, id);
      if (cardTime == null) {
        break missingId;
      }

      id = R.id.contentMain;
      LinearLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      // The exception reports only the first missing id in this alphabetical order. If both
      // etWorldChat and tvWorldTitle are absent, the message names etWorldChat, and tvWorldTitle
      // is never looked up.
      id = R.id.etWorldChat;
      EditText etWorldChat = ViewBindings.findChildViewById(rootView, id);
      if (etWorldChat == null) {
        break missingId;
      }

      id = R.id.friendDrawer;
      LinearLayout friendDrawer = ViewBindings.findChildViewById(rootView, id);
      if (friendDrawer == null) {
        break missingId;
      }

      id = R.id.friendDrawerContent;
      LinearLayout friendDrawerContent = ViewBindings.findChildViewById(rootView, id);
      if (friendDrawerContent == null) {
        break missingId;
      }

      // A plain View variable, so this lookup can only fail by the id being absent, never by type.
      id = R.id.friendScrim;
      View friendScrim = ViewBindings.findChildViewById(rootView, id);
      if (friendScrim == null) {
        break missingId;
      }

      id = R.id.homeBoardScroll;
      ScrollView homeBoardScroll = ViewBindings.findChildViewById(rootView, id);
      if (homeBoardScroll == null) {
        break missingId;
      }

      id = R.id.homeLocateMe;
      TextView homeLocateMe = ViewBindings.findChildViewById(rootView, id);
      if (homeLocateMe == null) {
        break missingId;
      }

      id = R.id.homeTabClassic;
      TextView homeTabClassic = ViewBindings.findChildViewById(rootView, id);
      if (homeTabClassic == null) {
        break missingId;
      }

      id = R.id.homeTabEndless;
      TextView homeTabEndless = ViewBindings.findChildViewById(rootView, id);
      if (homeTabEndless == null) {
        break missingId;
      }

      // The ll-prefixed ids all resolve to LinearLayout; changing one of these containers in the
      // layout to another ViewGroup type makes bind throw ClassCastException at the matching line.
      id = R.id.llFriendRows;
      LinearLayout llFriendRows = ViewBindings.findChildViewById(rootView, id);
      if (llFriendRows == null) {
        break missingId;
      }

      id = R.id.llHomeBoard;
      LinearLayout llHomeBoard = ViewBindings.findChildViewById(rootView, id);
      if (llHomeBoard == null) {
        break missingId;
      }

      id = R.id.llMoreRows;
      LinearLayout llMoreRows = ViewBindings.findChildViewById(rootView, id);
      if (llMoreRows == null) {
        break missingId;
      }

      id = R.id.llPanelBody;
      LinearLayout llPanelBody = ViewBindings.findChildViewById(rootView, id);
      if (llPanelBody == null) {
        break missingId;
      }

      id = R.id.llPanelFooter;
      LinearLayout llPanelFooter = ViewBindings.findChildViewById(rootView, id);
      if (llPanelFooter == null) {
        break missingId;
      }

      id = R.id.llProfileCard;
      LinearLayout llProfileCard = ViewBindings.findChildViewById(rootView, id);
      if (llProfileCard == null) {
        break missingId;
      }

      id = R.id.llWorldChat;
      LinearLayout llWorldChat = ViewBindings.findChildViewById(rootView, id);
      if (llWorldChat == null) {
        break missingId;
      }

      id = R.id.llWorldInput;
      LinearLayout llWorldInput = ViewBindings.findChildViewById(rootView, id);
      if (llWorldInput == null) {
        break missingId;
      }

      id = R.id.moreDrawer;
      LinearLayout moreDrawer = ViewBindings.findChildViewById(rootView, id);
      if (moreDrawer == null) {
        break missingId;
      }

      id = R.id.moreDrawerContent;
      LinearLayout moreDrawerContent = ViewBindings.findChildViewById(rootView, id);
      if (moreDrawerContent == null) {
        break missingId;
      }

      id = R.id.moreScrim;
      View moreScrim = ViewBindings.findChildViewById(rootView, id);
      if (moreScrim == null) {
        break missingId;
      }

      id = R.id.panelContent;
      LinearLayout panelContent = ViewBindings.findChildViewById(rootView, id);
      if (panelContent == null) {
        break missingId;
      }

      id = R.id.panelDrawer;
      LinearLayout panelDrawer = ViewBindings.findChildViewById(rootView, id);
      if (panelDrawer == null) {
        break missingId;
      }

      id = R.id.panelScrim;
      View panelScrim = ViewBindings.findChildViewById(rootView, id);
      if (panelScrim == null) {
        break missingId;
      }

      // panelTitle is a TextView while the other panel ids are LinearLayouts; each variable type
      // must match the layout element exactly or be a superclass of it.
      id = R.id.panelTitle;
      TextView panelTitle = ViewBindings.findChildViewById(rootView, id);
      if (panelTitle == null) {
        break missingId;
      }

      id = R.id.profileCardScroll;
      ScrollView profileCardScroll = ViewBindings.findChildViewById(rootView, id);
      if (profileCardScroll == null) {
        break missingId;
      }

      id = R.id.tvBoardEntry;
      TextView tvBoardEntry = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardEntry == null) {
        break missingId;
      }

      id = R.id.tvClassicBest;
      TextView tvClassicBest = ViewBindings.findChildViewById(rootView, id);
      if (tvClassicBest == null) {
        break missingId;
      }

      id = R.id.tvDuoProgress;
      TextView tvDuoProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDuoProgress == null) {
        break missingId;
      }

      id = R.id.tvFriendCount;
      TextView tvFriendCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendCount == null) {
        break missingId;
      }

      id = R.id.tvMoreEntry;
      TextView tvMoreEntry = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreEntry == null) {
        break missingId;
      }

      id = R.id.tvQuestProgress;
      TextView tvQuestProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestProgress == null) {
        break missingId;
      }

      id = R.id.tvTimeBest;
      TextView tvTimeBest = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeBest == null) {
        break missingId;
      }

      id = R.id.tvWorldTitle;
      TextView tvWorldTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWorldTitle == null) {
        break missingId;
      }

      // The last lookup. Once it passes, all 44 child views have been found and none of the
      // constructor's view arguments is null.
      id = R.id.worldChatScroll;
      ScrollView worldChatScroll = ViewBindings.findChildViewById(rootView, id);
      if (worldChatScroll == null) {
        break missingId;
      }

      // The root itself is not looked up, only cast. If the layout's root element is not a
      // FrameLayout, this throws ClassCastException even though every child lookup succeeded.
      return new ActivityMainBinding((FrameLayout) rootView, btnDrawerClose, btnMoreClose,
          btnPanelClose, btnToggleProfile, btnWorldSend, bubbleBg, cardClassic, cardDuo, cardQuest,
          cardTime, contentMain, etWorldChat, friendDrawer, friendDrawerContent, friendScrim,
          homeBoardScroll, homeLocateMe, homeTabClassic, homeTabEndless, llFriendRows, llHomeBoard,
          llMoreRows, llPanelBody, llPanelFooter, llProfileCard, llWorldChat, llWorldInput,
          moreDrawer, moreDrawerContent, moreScrim, panelContent, panelDrawer, panelScrim,
          panelTitle, profileCardScroll, tvBoardEntry, tvClassicBest, tvDuoProgress, tvFriendCount,
          tvMoreEntry, tvQuestProgress, tvTimeBest, tvWorldTitle, worldChatScroll);
    }
    // getResourceName gives the full resource name (package, type "id" and entry name), so the
    // message identifies the view exactly, not just by number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing loudly here means callers of bind and inflate never have to null-check the returned
    // binding or its fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
