/*
 * Binds the main activity layout: a constraint root holding a navigation bar, a view named for
 * animation and a ViewPager2. Callers use inflate, which builds the view tree, or bind, which
 * wraps an existing tree; both return an object whose fields point at the found child views.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jlab.app.R;
import com.evsaza.jlab.widget.NavigationBar;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NavigationBar navigation;

  @NonNull
  public final View view4Anim;

  @NonNull
  public final ViewPager2 viewpager;

  public ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull NavigationBar navigation,
      @NonNull View view4Anim, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.navigation = navigation;
    this.view4Anim = view4Anim;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand afterwards, so the root is
    // returned rather than the parent; if attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so when a break leaves the block, id holds the
    // first missing view, and later views are not searched.
    missingId: {
      id = R.id.navigation;
      NavigationBar navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.view_4_anim;
      View view4Anim = ViewBindings.findChildViewById(rootView, id);
      if (view4Anim == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityMainBinding((ConstraintLayout) rootView, navigation, view4Anim, viewpager);
    }
    // Turns the numeric id into its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
