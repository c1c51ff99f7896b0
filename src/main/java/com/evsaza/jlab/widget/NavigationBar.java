/*
 * A three-tab bottom bar that keeps its NavButtons and an optional ViewPager2 in step both ways. A
 * tap moves the pager to page 0, 1 or 2 without animation and checks the matching button; during a
 * firmware update only a toast is shown. Swipes come back through pageChangeCallback, which checks
 * the button at the selected index. When the context is an AppCompatActivity, that callback is
 * registered again on each resume and removed on stop, so setViewPager must be called before the
 * resume for the pager to be tracked.
 */
package com.evsaza.jlab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import cn.zennelia.base.widget.navigation.NavButton;

import com.jlab.app.R;
import com.evsaza.jlab.APP;
import com.evsaza.jlab.databinding.WidgetNavigationBarBinding;
import com.realsil.sdk.bbpro.helper.ToastHelper;
import kotlin.Unit;
import com.realsil.sdk.bbpro.view.ClickUtils;
import com.realsil.sdk.bbpro.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NavigationBar extends LinearLayout implements DefaultLifecycleObserver {
    /**
     * Optional: every use is null-checked, so without a pager the buttons still toggle but no page
     * changes.
     */
    @Nullable
    public ViewPager2 viewPager;
    
    @NotNull
    public final List<NavButton> navButtons = new ArrayList<>();
    
    public WidgetNavigationBarBinding binding;
    
    @NotNull
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Expects the pager to have no more pages than the three buttons.
            checkButton(navButtons.get(position));
        }
    };
    
    
    public NavigationBar(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        // Only an AppCompatActivity context registers the lifecycle observer; in any other context
        // onResume and onStop never run here and the page callback is never registered.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
        initViews(context, attrs);
    }
    
    public final void setViewPager(@Nullable ViewPager2 vp) {
        this.viewPager = vp;
    }
    
    /**
     * Checks the button whose view id matches and unchecks the rest, so one button stays checked
     * whenever the argument is in navButtons.
     */
    public final void checkButton(NavButton navButton) {
        int size = navButtons.size();
        for (int i = 0; i < size; i++) {
            NavButton btn = navButtons.get(i);
            if (btn.getId() == navButton.getId()) {
                navButton.setChecked(true);
                
            } else {
                btn.setChecked(false);
            }
        }
    }
    
    public final void initViews(Context context, AttributeSet attrs) {
        binding = WidgetNavigationBarBinding.bind(LayoutInflater.from(context).inflate(R.layout.widget_navigation_bar, this, true));
        // Filled before the listeners and theme are applied, in the same order as the pages.
        navButtons.add(binding.nb1);
        navButtons.add(binding.nb2);
        navButtons.add(binding.nb3);
        setClickListeners();
        applyThemeStyle();
    }
    
    public final void applyThemeStyle() {
        binding.root.setBackgroundColor(getContext().getColor(R.color.navigation_color));
        // Night mode swaps only the unchecked icons; the checked icons and text colours are the
        // same in both modes.
        boolean isNightMode = ThemeUtils.instance.isSystemNightMode(getContext());
        int icon1 = isNightMode ? R.drawable.nav_home_normal_night : R.drawable.nav_home_normal;
        int icon2 = isNightMode ? R.drawable.nav_jlab_normal_night : R.drawable.nav_jlab_normal;
        int icon3 = isNightMode ? R.drawable.nav_profile_normal_night : R.drawable.nav_profile_normal;
        binding.nb1.setTabData(getContext().getString(R.string.nav_devices), icon1, R.drawable.nav_home_checked, R.color.default_text_color, R.color.jlab_color_primary);
        binding.nb2.setTabData(getContext().getString(R.string.nav_my_jlab), icon2, R.drawable.nav_jlab_checked, R.color.default_text_color, R.color.jlab_color_primary);
        binding.nb3.setTabData(getContext().getString(R.string.nav_settings), icon3, R.drawable.nav_profile_checked, R.color.default_text_color, R.color.jlab_color_primary);
    }
    
    public final void setClickListeners() {
        // One debounced listener for all three buttons with a 100 ms window, dispatched by view
        // id.
        ClickUtils.setDebouncedClickListeners(new NavButton[]{binding.nb1, binding.nb2, binding.nb3}, 100L, v -> {
            // Tab switching is blocked while a firmware update runs; the tap only shows a toast.
            if (APP.Companion.isFirmwareUpdating()) {
                ToastHelper.INSTANCE.showToast(getContext().getString(R.string.firmware_is_updating), false);
                return Unit.INSTANCE;
            }
            switch (v.getId()) {
                case R.id.nb1:
                    // Passing false switches to the page without a smooth scroll.
                    if (viewPager != null) viewPager.setCurrentItem(0, false);
                    checkButton(binding.nb1);
                    break;
                case R.id.nb2:
                    if (viewPager != null) viewPager.setCurrentItem(1, false);
                    checkButton(binding.nb2);
                    break;
                case R.id.nb3:
                    if (viewPager != null) viewPager.setCurrentItem(2, false);
                    checkButton(binding.nb3);
                    break;
            }
            return Unit.INSTANCE;
        });
    }
    
    public final void registerPageCallback() {
        if (viewPager != null) viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }
    
    public final void unregisterPageCallback() {
        if (viewPager != null) viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onResume(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // Unregistering first keeps repeated resumes from registering the callback twice.
        unregisterPageCallback();
        registerPageCallback();
        // Re-syncs the checked button with the current page, because no callback was registered
        // while the activity was stopped.
        if (viewPager != null) checkButton(navButtons.get(viewPager.getCurrentItem()));
    }
    
    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onStop(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        unregisterPageCallback();
    }
}
