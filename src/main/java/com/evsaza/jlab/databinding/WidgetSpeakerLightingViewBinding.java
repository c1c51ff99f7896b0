/*
 * Holds typed references to the views of the widget_speaker_lighting_view layout, so callers can
 * read and update those views without repeated lookups. inflate builds the layout and then hands
 * its root to bind; bind can also be called on a view that was inflated elsewhere. bind looks up
 * twenty child ids in a fixed order. If any id is missing, bind throws, naming the first id it
 * could not find, so it never returns an incomplete binding. The root is reused as llContainer,
 * and every field is final and set once by the constructor.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.ColorBarView;
import com.evsaza.jlab.widget.DotColorView;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Implements ViewBinding so generic code can reach the inflated hierarchy through getRoot.
 */
public final class WidgetSpeakerLightingViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to LinearLayoutCompat, so a root of any other
   * type fails with ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clContainerColorbar;

  @NonNull
  public final ColorBarView colorBar;

  @NonNull
  public final DotColorView dotColorView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final FlexboxLayout flexLighting;

  @NonNull
  public final ImageView ivBrightnessDecrease;

  @NonNull
  public final ImageView ivSlow;

  /**
   * bind assigns the root view here rather than looking it up, so this field and rootView are the
   * same object.
   */
  @NonNull
  public final LinearLayoutCompat llContainer;

  @NonNull
  public final MaterialButton mbExpand;

  @NonNull
  public final MaterialButton mbUndo;

  @NonNull
  public final RangeSeekBar rsbBrightness;

  @NonNull
  public final RangeSeekBar rsbSpeed;

  @NonNull
  public final MySwitchMaterial scDotColorEnable;

  @NonNull
  public final MySwitchMaterial scFullcolor;

  @NonNull
  public final MySwitchMaterial scFunctionEnable;

  /**
   * A plain Space still has to be present, because bind treats every listed id as required.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvBrightness;

  @NonNull
  public final TextView tvColorIndex;

  @NonNull
  public final TextView tvColors;

  @NonNull
  public final TextView tvFullcolor;

  @NonNull
  public final TextView tvSpeed;

  /**
   * Assigns the references without checking them; callers other than bind must pass real views
   * themselves.
   */
  public WidgetSpeakerLightingViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clContainerColorbar, @NonNull ColorBarView colorBar,
      @NonNull DotColorView dotColorView, @NonNull ExpandableLayout expandableLayout,
      @NonNull FlexboxLayout flexLighting, @NonNull ImageView ivBrightnessDecrease,
      @NonNull ImageView ivSlow, @NonNull LinearLayoutCompat llContainer,
      @NonNull MaterialButton mbExpand, @NonNull MaterialButton mbUndo,
      @NonNull RangeSeekBar rsbBrightness, @NonNull RangeSeekBar rsbSpeed,
      @NonNull MySwitchMaterial scDotColorEnable, @NonNull MySwitchMaterial scFullcolor,
      @NonNull MySwitchMaterial scFunctionEnable, @NonNull Space space,
      @NonNull TextView tvBrightness, @NonNull TextView tvColorIndex, @NonNull TextView tvColors,
      @NonNull TextView tvFullcolor, @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.clContainerColorbar = clContainerColorbar;
    this.colorBar = colorBar;
    this.dotColorView = dotColorView;
    this.expandableLayout = expandableLayout;
    this.flexLighting = flexLighting;
    this.ivBrightnessDecrease = ivBrightnessDecrease;
    this.ivSlow = ivSlow;
    this.llContainer = llContainer;
    this.mbExpand = mbExpand;
    this.mbUndo = mbUndo;
    this.rsbBrightness = rsbBrightness;
    this.rsbSpeed = rsbSpeed;
    this.scDotColorEnable = scDotColorEnable;
    this.scFullcolor = scFullcolor;
    this.scFunctionEnable = scFunctionEnable;
    this.space = space;
    this.tvBrightness = tvBrightness;
    this.tvColorIndex = tvColorIndex;
    this.tvColors = tvColors;
    this.tvFullcolor = tvFullcolor;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSpeakerLightingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSpeakerLightingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root that bind casts; parent
    // only lends layout params here.
    View root = inflater.inflate(R.layout.widget_speaker_lighting_view, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSpeakerLightingViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported after the block.
    int id;
    // Since the block ends in a return, the code after it runs only through a break, which makes
    // it the single error path.
    missingId: {
      id = R.id.cl_container_colorbar;
      ConstraintLayout clContainerColorbar = ViewBindings.findChildViewById(rootView, id);
      if (clContainerColorbar == null) {
        break missingId;
      }

      id = R.id.colorBar;
      ColorBarView colorBar = ViewBindings.findChildViewById(rootView, id);
      if (colorBar == null) {
        break missingId;
      }

      id = R.id.dotColorView;
      DotColorView dotColorView = ViewBindings.findChildViewById(rootView, id);
      if (dotColorView == null) {
        break missingId;
      }

      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.flex_lighting;
      FlexboxLayout flexLighting = ViewBindings.findChildViewById(rootView, id);
      if (flexLighting == null) {
        break missingId;
      }

      id = R.id.iv_brightness_decrease;
      ImageView ivBrightnessDecrease = ViewBindings.findChildViewById(rootView, id);
      if (ivBrightnessDecrease == null) {
        break missingId;
      }

      id = R.id.iv_slow;
      ImageView ivSlow = ViewBindings.findChildViewById(rootView, id);
      if (ivSlow == null) {
        break missingId;
      }

      // Taken from the root, not looked up, so this step cannot break out; a root of the wrong
      // type throws ClassCastException instead.
      LinearLayoutCompat llContainer = (LinearLayoutCompat) rootView;

      id = R.id.mb_expand;
      MaterialButton mbExpand = ViewBindings.findChildViewById(rootView, id);
      if (mbExpand == null) {
        break missingId;
      }

      id = R.id.mb_undo;
      MaterialButton mbUndo = ViewBindings.findChildViewById(rootView, id);
      if (mbUndo == null) {
        break missingId;
      }

      id = R.id.rsb_brightness;
      RangeSeekBar rsbBrightness = ViewBindings.findChildViewById(rootView, id);
      if (rsbBrightness == null) {
        break missingId;
      }

      id = R.id.rsb_speed;
      RangeSeekBar rsbSpeed = ViewBindings.findChildViewById(rootView, id);
      if (rsbSpeed == null) {
        break missingId;
      }

      id = R.id.sc_dot_color_enable;
      MySwitchMaterial scDotColorEnable = ViewBindings.findChildViewById(rootView, id);
      if (scDotColorEnable == null) {
        break missingId;
      }

      id = R.id.sc_fullcolor;
      MySwitchMaterial scFullcolor = ViewBindings.findChildViewById(rootView, id);
      if (scFullcolor == null) {
        break missingId;
      }

      id = R.id.sc_function_enable;
      MySwitchMaterial scFunctionEnable = ViewBindings.findChildViewById(rootView, id);
      if (scFunctionEnable == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_brightness;
      TextView tvBrightness = ViewBindings.findChildViewById(rootView, id);
      if (tvBrightness == null) {
        break missingId;
      }

      id = R.id.tv_color_index;
      TextView tvColorIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvColorIndex == null) {
        break missingId;
      }

      id = R.id.tv_colors;
      TextView tvColors = ViewBindings.findChildViewById(rootView, id);
      if (tvColors == null) {
        break missingId;
      }

      id = R.id.tv_fullcolor;
      TextView tvFullcolor = ViewBindings.findChildViewById(rootView, id);
      if (tvFullcolor == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeeded; the second cast of rootView makes both
      // root fields point at one object.
      return new WidgetSpeakerLightingViewBinding((LinearLayoutCompat) rootView,
          clContainerColorbar, colorBar, dotColorView, expandableLayout, flexLighting,
          ivBrightnessDecrease, ivSlow, llContainer, mbExpand, mbUndo, rsbBrightness, rsbSpeed,
          scDotColorEnable, scFullcolor, scFunctionEnable, space, tvBrightness, tvColorIndex,
          tvColors, tvFullcolor, tvSpeed);
    }
    // Turns the id of the first missing view into its full resource name, such as one ending in
    // id/tv_speed, so the message names the view instead of giving an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups after the failing one are skipped, so only the first missing view is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
