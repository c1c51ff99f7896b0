/*
 * Typed view lookup for a touch-control layout. bind takes a root that is already inflated, casts
 * it to the container type and resolves each child by id. A layout whose root is another type
 * fails with a cast exception, and one that lacks any id fails at once, so a partial binding is
 * never produced. The eight TouchControlButton fields are the left and right slots of four rows.
 */
package com.evsaza.jlab.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;
import com.evsaza.jlab.widget.control.TouchControlButton;
import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Typed handle to the widget_touch_control_view_bes layout, whose root is the container.
 */
public final class WidgetTouchControlViewBesBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat container;
  @NonNull
  public final MySwitchMaterial scEnable;
  @NonNull
  public final MaterialButton mbEqExpand;
  @NonNull
  public final ExpandableLayout expandableLayout;
  @NonNull
  public final TouchControlButton tcvTab1Left, tcvTab1Right, tcvTab2Left, tcvTab2Right, tcvTab3Left, tcvTab3Right,
      tcvTabLongLeft, tcvTabLongRight;
  @NonNull
  public final MaterialButton mbUndo;

  private WidgetTouchControlViewBesBinding(View root) {
    container = (LinearLayoutCompat) root;
    scEnable = find(root, R.id.sc_enable);
    mbEqExpand = find(root, R.id.mb_eq_expand);
    expandableLayout = find(root, R.id.expandable_layout);
    tcvTab1Left = find(root, R.id.tcv_tab1_left);
    tcvTab1Right = find(root, R.id.tcv_tab1_right);
    tcvTab2Left = find(root, R.id.tcv_tab2_left);
    tcvTab2Right = find(root, R.id.tcv_tab2_right);
    tcvTab3Left = find(root, R.id.tcv_tab3_left);
    tcvTab3Right = find(root, R.id.tcv_tab3_right);
    tcvTabLongLeft = find(root, R.id.tcv_tab_long_left);
    tcvTabLongRight = find(root, R.id.tcv_tab_long_right);
    mbUndo = find(root, R.id.mb_undo);
  }

  /**
   * Searches the root's descendants. A missing id throws with its resource name in the message,
   * for example the name of sc_enable if that switch is absent.
   */
  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return container;
  }

  /**
   * Does no inflation; the caller supplies the root.
   */
  @NonNull
  public static WidgetTouchControlViewBesBinding bind(@NonNull View rootView) {
    return new WidgetTouchControlViewBesBinding(rootView);
  }
}
