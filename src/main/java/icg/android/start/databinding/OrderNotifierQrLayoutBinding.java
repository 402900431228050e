/*
 * Binds the R.layout.order_notifier_qr_layout tree: a RelativeLayout root and sixteen children of
 * plain platform types, namely image views, a linear layout, buttons, an image button and text
 * views. inflate creates the tree with LayoutInflater and hands it to bind. bind resolves every
 * child by id in a fixed sequence before the private constructor stores them. Any id that does not
 * resolve stops binding with an exception that names it, so each instance either has all sixteen
 * references set or is never created. getRoot gives callers the top view to display.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class OrderNotifierQrLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final Button setupEnableSMS;

  @NonNull
  public final ImageButton setupEnableSMSImage;

  @NonNull
  public final Button startServiceButton;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView statusTitle;

  @NonNull
  public final TextView text1DayLabel;

  @NonNull
  public final TextView text1DaySMSCount;

  @NonNull
  public final TextView text30DayLabel;

  @NonNull
  public final TextView text30DaySMSCount;

  @NonNull
  public final TextView text7DayLabel;

  @NonNull
  public final TextView text7DaySMSCount;

  @NonNull
  public final TextView textDayLabelHeader;

  /**
   * Private, so instances come only from bind after all sixteen lookups have returned a view.
   */
  private OrderNotifierQrLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView4, @NonNull ImageView imageView9,
      @NonNull LinearLayout linearLayout, @NonNull TextView mainTitle,
      @NonNull Button setupEnableSMS, @NonNull ImageButton setupEnableSMSImage,
      @NonNull Button startServiceButton, @NonNull TextView statusLabel,
      @NonNull TextView statusTitle, @NonNull TextView text1DayLabel,
      @NonNull TextView text1DaySMSCount, @NonNull TextView text30DayLabel,
      @NonNull TextView text30DaySMSCount, @NonNull TextView text7DayLabel,
      @NonNull TextView text7DaySMSCount, @NonNull TextView textDayLabelHeader) {
    this.rootView = rootView;
    this.imageView4 = imageView4;
    this.imageView9 = imageView9;
    this.linearLayout = linearLayout;
    this.mainTitle = mainTitle;
    this.setupEnableSMS = setupEnableSMS;
    this.setupEnableSMSImage = setupEnableSMSImage;
    this.startServiceButton = startServiceButton;
    this.statusLabel = statusLabel;
    this.statusTitle = statusTitle;
    this.text1DayLabel = text1DayLabel;
    this.text1DaySMSCount = text1DaySMSCount;
    this.text30DayLabel = text30DayLabel;
    this.text30DaySMSCount = text30DaySMSCount;
    this.text7DayLabel = text7DayLabel;
    this.text7DaySMSCount = text7DaySMSCount;
    this.textDayLabelHeader = textDayLabelHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderNotifierQrLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching. The caller adds getRoot to a container itself, and the root's
    // layout_ attributes are not turned into params because no parent exists to build them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderNotifierQrLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets a given parent supply layout params without adding the
    // view. The attach step below is separate and runs only when attachToParent is true, in which
    // case parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.order_notifier_qr_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderNotifierQrLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block so the missing id can be reported.
    int id;
    missingId: {
      id = R.id.imageView4;
      // Each step stores the id before looking it up, so a break leaves id pointing at the view
      // that was not found.
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.mainTitle;
      TextView mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.setupEnableSMS;
      Button setupEnableSMS = ViewBindings.findChildViewById(rootView, id);
      if (setupEnableSMS == null) {
        break missingId;
      }

      id = R.id.setupEnableSMSImage;
      ImageButton setupEnableSMSImage = ViewBindings.findChildViewById(rootView, id);
      if (setupEnableSMSImage == null) {
        break missingId;
      }

      id = R.id.startServiceButton;
      Button startServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (startServiceButton == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.statusTitle;
      TextView statusTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      // The checks follow the id names in character order, which puts text30 before text7. With
      // both text7DaySMSCount and text30DayLabel missing, the message therefore names
      // text30DayLabel.
      id = R.id.text1DayLabel;
      TextView text1DayLabel = ViewBindings.findChildViewById(rootView, id);
      if (text1DayLabel == null) {
        break missingId;
      }

      id = R.id.text1DaySMSCount;
      TextView text1DaySMSCount = ViewBindings.findChildViewById(rootView, id);
      if (text1DaySMSCount == null) {
        break missingId;
      }

      id = R.id.text30DayLabel;
      TextView text30DayLabel = ViewBindings.findChildViewById(rootView, id);
      if (text30DayLabel == null) {
        break missingId;
      }

      id = R.id.text30DaySMSCount;
      TextView text30DaySMSCount = ViewBindings.findChildViewById(rootView, id);
      if (text30DaySMSCount == null) {
        break missingId;
      }

      id = R.id.text7DayLabel;
      TextView text7DayLabel = ViewBindings.findChildViewById(rootView, id);
      if (text7DayLabel == null) {
        break missingId;
      }

      id = R.id.text7DaySMSCount;
      TextView text7DaySMSCount = ViewBindings.findChildViewById(rootView, id);
      if (text7DaySMSCount == null) {
        break missingId;
      }

      id = R.id.textDayLabelHeader;
      TextView textDayLabelHeader = ViewBindings.findChildViewById(rootView, id);
      if (textDayLabelHeader == null) {
        break missingId;
      }

      // The root is cast only after all sixteen lookups. A root that is not a RelativeLayout but
      // has every child present fails here with ClassCastException instead of the missing-view
      // message.
      return new OrderNotifierQrLayoutBinding((RelativeLayout) rootView, imageView4, imageView9,
          linearLayout, mainTitle, setupEnableSMS, setupEnableSMSImage, startServiceButton,
          statusLabel, statusTitle, text1DayLabel, text1DaySMSCount, text30DayLabel,
          text30DaySMSCount, text7DayLabel, text7DaySMSCount, textDayLabelHeader);
    }
    // Resolves the failing id to its package:id/entry name, for example ...:id/statusLabel, so the
    // error points at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time as a NullPointerException carrying that name, rather than
    // as a null field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
