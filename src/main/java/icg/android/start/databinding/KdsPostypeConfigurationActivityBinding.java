/*
 * Binds the POS type configuration screen to typed references. Besides plain views, it holds a
 * menu view, a recycler list of POS types and three included sections, and each section is exposed
 * as its own nested binding. inflate builds the view from
 * R.layout.kds_postype_configuration_activity and passes it to bind. bind finds each id in a fixed
 * order, wraps each included section by calling that section's bind, and either returns a binding
 * with every field filled or throws, naming the first missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.activities.configuration.KDSConfigurationMainMenu;

/**
 * View Binding para kds_postype_configuration_activity.xml
 */
public final class KdsPostypeConfigurationActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout configurationLayout;

  @NonNull
  public final CustomImageButton deletePostypeButton;

  @NonNull
  public final CustomTextView labelPosType;

  @NonNull
  public final CustomTextView labelPosTypeName;

  @NonNull
  public final RelativeLayout listLayout;

  @NonNull
  public final ScrollView mainScroll;

  /**
   * Typed as the menu class itself, so the view with this id in the layout must be a
   * KDSConfigurationMainMenu.
   */
  @NonNull
  public final KDSConfigurationMainMenu menu;

  @NonNull
  public final LinearLayout posTypeInfoLayout;

  @NonNull
  public final CustomRecyclerView posTypeList;

  @NonNull
  public final CustomImageButton renamePostypeButton;

  // === Secciones (includes) ===
  @NonNull
  public final KdsPostypeDefaultValuesBinding sectionDefaultValues;

  /**
   * Like the other two section fields, this holds a binding object rather than a view. Its root is
   * the included view found by id, and its controls are reached through its own fields.
   */
  @NonNull
  public final KdsConfigurationOrdersBinding sectionOrdersConfiguration;

  @NonNull
  public final KdsPostypeSizesBinding sectionSizes;

  /**
   * Kept as a plain View, so any widget type with this id is accepted without a cast.
   */
  @NonNull
  public final View separator;

  /**
   * Private, so only bind builds a binding. The three section arguments are already-bound child
   * bindings, not raw views.
   */
  private KdsPostypeConfigurationActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout configurationLayout,
      @NonNull CustomImageButton deletePostypeButton,
      @NonNull CustomTextView labelPosType,
      @NonNull CustomTextView labelPosTypeName,
      @NonNull RelativeLayout listLayout, @NonNull ScrollView mainScroll,
      @NonNull KDSConfigurationMainMenu menu, @NonNull LinearLayout posTypeInfoLayout,
      @NonNull CustomRecyclerView posTypeList,
      @NonNull CustomImageButton renamePostypeButton,
      @NonNull KdsPostypeDefaultValuesBinding sectionDefaultValues,
      @NonNull KdsConfigurationOrdersBinding sectionOrdersConfiguration,
      @NonNull KdsPostypeSizesBinding sectionSizes,
      @NonNull View separator) {
    this.rootView = rootView;
    this.configurationLayout = configurationLayout;
    this.deletePostypeButton = deletePostypeButton;
    this.labelPosType = labelPosType;
    this.labelPosTypeName = labelPosTypeName;
    this.listLayout = listLayout;
    this.mainScroll = mainScroll;
    this.menu = menu;
    this.posTypeInfoLayout = posTypeInfoLayout;
    this.posTypeList = posTypeList;
    this.renamePostypeButton = renamePostypeButton;
    this.sectionDefaultValues = sectionDefaultValues;
    this.sectionOrdersConfiguration = sectionOrdersConfiguration;
    this.sectionSizes = sectionSizes;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsPostypeConfigurationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsPostypeConfigurationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only supplies layout params and the addView
    // below does the attaching. That call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.kds_postype_configuration_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsPostypeConfigurationActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so a break out of this labeled block leaves it naming
    // the view that was missing. Because the order is fixed, a layout missing both menu and
    // separator reports only menu.
    missingId: {
      id = R.id.configuration_layout;
      RelativeLayout configurationLayout = ViewBindings.findChildViewById(rootView, id);
      if (configurationLayout == null) {
        break missingId;
      }

      // === Botón eliminar POS type ===
      id = R.id.delete_postype_button;
      CustomImageButton deletePostypeButton = ViewBindings.findChildViewById(rootView, id);
      if (deletePostypeButton == null) {
        break missingId;
      }

      // === Label "POS TYPE" ===
      id = R.id.label_pos_type;
      CustomTextView labelPosType = ViewBindings.findChildViewById(rootView, id);
      if (labelPosType == null) {
        break missingId;
      }

      // === Label de nombre POS Type ===
      id = R.id.label_pos_type_name;
      CustomTextView labelPosTypeName = ViewBindings.findChildViewById(rootView, id);
      if (labelPosTypeName == null) {
        break missingId;
      }

      id = R.id.list_layout;
      RelativeLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.main_scroll;
      ScrollView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.menu;
      // findChildViewById returns the type the variable asks for, so a view of another class with
      // this id fails here with ClassCastException, not through the missing-id path.
      KDSConfigurationMainMenu menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.pos_type_info_layout;
      LinearLayout posTypeInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (posTypeInfoLayout == null) {
        break missingId;
      }

      id = R.id.pos_type_list;
      // Found and stored as is. Setting its adapter and layout is left to whoever uses the
      // binding.
      CustomRecyclerView posTypeList = ViewBindings.findChildViewById(rootView, id);
      if (posTypeList == null) {
        break missingId;
      }

      // === Botón renombrar POS type ===
      id = R.id.rename_postype_button;
      CustomImageButton renamePostypeButton = ViewBindings.findChildViewById(rootView, id);
      if (renamePostypeButton == null) {
        break missingId;
      }

      // === SECCIONES (Includes) ===

      // Sección: Default Values
      id = R.id.section_default_values;
      // An included layout is found by its include id as a plain View, and its root is then handed
      // to the section's own binding class.
      View sectionDefaultValues = ViewBindings.findChildViewById(rootView, id);
      if (sectionDefaultValues == null) {
        break missingId;
      }
      // The nested bind runs at once, before section_orders_configuration and the later ids are
      // looked up, so anything it throws comes out ahead of those checks. The outer id still names
      // section_default_values at that point.
      KdsPostypeDefaultValuesBinding sectionDefaultValuesBinding =
          KdsPostypeDefaultValuesBinding.bind(sectionDefaultValues);

      id = R.id.section_orders_configuration;
      View sectionOrdersConfiguration = ViewBindings.findChildViewById(rootView, id);
      if (sectionOrdersConfiguration == null) {
        break missingId;
      }
      // Same pattern as the default values section: look up the include root, then wrap it in its
      // binding before going on.
      KdsConfigurationOrdersBinding sectionOrdersConfigurationBinding =
          KdsConfigurationOrdersBinding.bind(sectionOrdersConfiguration);

      id = R.id.section_sizes;
      View sectionSizes = ViewBindings.findChildViewById(rootView, id);
      if (sectionSizes == null) {
        break missingId;
      }
      // The sizes section is wrapped the same way, and only the returned binding is kept.
      KdsPostypeSizesBinding sectionSizesBinding = KdsPostypeSizesBinding.bind(sectionSizes);

      id = R.id.separator;
      // separator is the last check, so reaching the constructor means every field and all three
      // section bindings exist.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout top element. The section arguments are the wrapped
      // bindings, not the Views found above.
      return new KdsPostypeConfigurationActivityBinding(
          (RelativeLayout) rootView,
          configurationLayout,
          deletePostypeButton,
          labelPosType,
          labelPosTypeName,
          listLayout,
          mainScroll,
          menu,
          posTypeInfoLayout,
          posTypeList,
          renamePostypeButton,
          sectionDefaultValuesBinding,
          sectionOrdersConfigurationBinding,
          sectionSizesBinding,
          separator);
    }

    // Reached only through a break. getResourceName converts the saved numeric id into its
    // resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
