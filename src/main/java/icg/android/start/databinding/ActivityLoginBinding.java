/*
 * Binds the login layout to typed view references. The inflate methods build the view tree from
 * R.layout.activity_login and pass its top view to bind. bind finds the button, the title and four
 * text fields by id and packs them into one immutable holder, which callers read through its
 * public fields and getRoot.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText txtCompany;

  @NonNull
  public final EditText txtDashboard;

  @NonNull
  public final EditText txtPassword;

  @NonNull
  public final EditText txtUser;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button btnLogin,
      @NonNull TextView title, @NonNull EditText txtCompany, @NonNull EditText txtDashboard,
      @NonNull EditText txtPassword, @NonNull EditText txtUser) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.title = title;
    this.txtCompany = txtCompany;
    this.txtDashboard = txtDashboard;
    this.txtPassword = txtPassword;
    this.txtUser = txtUser;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no parent layout params apply and the caller must attach getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own top view instead of parent, which is
    // what bind expects; a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When the flag is true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in a fixed order, and the first null breaks out with id still set to that view.
    // For example, if btnLogin is found but title is not, id holds R.id.title and only that view
    // is reported.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txtCompany;
      EditText txtCompany = ViewBindings.findChildViewById(rootView, id);
      if (txtCompany == null) {
        break missingId;
      }

      id = R.id.txtDashboard;
      EditText txtDashboard = ViewBindings.findChildViewById(rootView, id);
      if (txtDashboard == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      EditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtUser;
      EditText txtUser = ViewBindings.findChildViewById(rootView, id);
      if (txtUser == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a FrameLayout; any other root throws
      // ClassCastException here.
      return new ActivityLoginBinding((FrameLayout) rootView, btnLogin, title, txtCompany,
          txtDashboard, txtPassword, txtUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
