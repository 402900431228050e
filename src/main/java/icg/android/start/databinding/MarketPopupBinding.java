/*
 * Binds the market_popup layout: a RelativeLayout root that acts as the overlay and holds a
 * container, a close ImageView and a RecyclerView. inflate creates the tree and passes the root to
 * bind, which looks up the three children by id in order. The overlay field is not looked up but
 * is the root itself, so getRoot() and marketPopupOverlay return the same view.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class MarketPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RecyclerView mainScroll;

  @NonNull
  public final RelativeLayout marketPopupContainer;

  /**
   * Same object as rootView; bind sets it from the root, not by looking up an id.
   */
  @NonNull
  public final RelativeLayout marketPopupOverlay;

  private MarketPopupBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull RecyclerView mainScroll, @NonNull RelativeLayout marketPopupContainer,
      @NonNull RelativeLayout marketPopupOverlay) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.mainScroll = mainScroll;
    this.marketPopupContainer = marketPopupContainer;
    this.marketPopupOverlay = marketPopupOverlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarketPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.market_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketPopupBinding bind(@NonNull View rootView) {
    int id;
    // Only btn_close, main_scroll and market_popup_container are searched, and a missing one stops
    // the block with id set to it. For example, if main_scroll is absent, id is R.id.main_scroll
    // and the container is never searched.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.main_scroll;
      RecyclerView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.market_popup_container;
      RelativeLayout marketPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketPopupContainer == null) {
        break missingId;
      }

      // The overlay is the root view itself. The lookup helper searches only the root's
      // descendants, so the overlay is taken by cast rather than by id.
      RelativeLayout marketPopupOverlay = (RelativeLayout) rootView;

      return new MarketPopupBinding((RelativeLayout) rootView, btnClose, mainScroll,
          marketPopupContainer, marketPopupOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
