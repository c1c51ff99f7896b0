/*
 * Static helpers that place fragments into a container through FragmentUtils with this app's
 * animation resources. Each add style has a three-argument form that always adds. It also has a
 * four-argument form that, when its flag is true, first looks at the manager's top fragment and
 * does nothing if that fragment has the same class as the new one. Replacements, adds without
 * animation, lookup, removal and popping are thin forwards. The Delay variants post the same call
 * to a Handler to run later on the caller's thread.
 */
package cn.zennelia.base.utils;

import android.os.Handler;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jlab.app.R;

import com.blankj.utilcode.util.FragmentUtils;

/**
 * Every method forwards to FragmentUtils. The add methods differ only in the animation resources they pass.
 */
@Keep
public class MyFragmentUtilsWrapper {

    /**
     * Add fragment.
     */
    public static void addFromBottom(final FragmentManager manager,
                                     final Fragment fragment,
                                     @IdRes final int containerId) {
        // The true after containerId puts the add on the back stack, and the same in/out pair
        // fills both the forward and the pop slots, so popping plays bottom_out on this fragment
        // as it leaves.
        FragmentUtils.add(
                manager,
                fragment,
                containerId,
                true,
                R.anim.bottom_in,
                R.anim.bottom_out,
                R.anim.bottom_in,
                R.anim.bottom_out
        );
    }    /**
     *  Skips adding when the top fragment has the same class.
     */
    public static void addFromBottom(final FragmentManager manager,
                                     final Fragment fragment,
                                     @IdRes final int containerId,boolean isRemoveSame){
        // With the flag false the check is skipped and duplicates may stack. With it true, the add
        // goes ahead when there is no top fragment or its class differs. If the top is an instance
        // of the same class as fragment, the call returns without adding, and the new instance is
        // never attached.
        if(isRemoveSame){
            Fragment fragmentTop = FragmentUtils.getTop(manager);
            if(fragmentTop==null){
                addFromBottom(manager, fragment, containerId);
            }else if(!fragmentTop.getClass().equals(fragment.getClass())){
                addFromBottom(manager, fragment, containerId);
            }
        }else{
            addFromBottom(manager, fragment, containerId);
        }
    }


    /**
     * Add fragment.
     */
    public static void addFromLeft(final FragmentManager manager,
                                   final Fragment fragment,
                                   @IdRes final int containerId) {
        FragmentUtils.add(
                manager,
                fragment,
                containerId,
                true,
                R.anim.anim_left_in_with_noalpha,
                R.anim.anim_left_out_with_noalpha,
                R.anim.anim_left_in_with_noalpha,
                R.anim.anim_left_out_with_noalpha
        );
    }
    /**
     *  Skips adding when the top fragment has the same class.
     */
    public static void addFromLeft(final FragmentManager manager,
                                   final Fragment fragment,
                                   @IdRes final int containerId,boolean isRemoveSame){
        // Same top-fragment check as addFromBottom, leading here to the left-side animations.
        if(isRemoveSame){
            Fragment fragmentTop = FragmentUtils.getTop(manager);
            if(fragmentTop==null){
                addFromLeft(manager, fragment, containerId);
            }else if(!fragmentTop.getClass().equals(fragment.getClass())){
                addFromLeft(manager, fragment, containerId);
            }
        }else{
            addFromLeft(manager, fragment, containerId);
        }
    }

    /**
     * Add fragment.
     */
    public static void addFromFade(final FragmentManager manager,
                                   final Fragment fragment,
                                   @IdRes final int containerId) {
        FragmentUtils.add(
                manager,
                fragment,
                containerId,
                true,
                R.anim.anim_alpha_in,
                R.anim.anim_alpha_out,
                R.anim.anim_alpha_in,
                R.anim.anim_alpha_out
        );
    }

    /**
     *  Skips adding when the top fragment has the same class.
     */
    public static void addFromFade(final FragmentManager manager,
                                   final Fragment fragment,
                                   @IdRes final int containerId,boolean isRemoveSame){
        // Same top-fragment check, leading to the fade animations.
        if(isRemoveSame){
            Fragment fragmentTop = FragmentUtils.getTop(manager);
            if(fragmentTop==null){
                addFromFade(manager, fragment, containerId);
            }else if(!fragmentTop.getClass().equals(fragment.getClass())){
                addFromFade(manager, fragment, containerId);
            }
        }else{
            addFromFade(manager, fragment, containerId);
        }
    }
    /**
     * Add fragment.
     */
    public static void addFromRight(final FragmentManager manager,
                                    final Fragment fragment,
                                    @IdRes final int containerId) {
        FragmentUtils.add(
                manager,
                fragment,
                containerId,
                true,
                R.anim.anim_right_in_with_noalpha,
                R.anim.anim_right_out_with_noalpha,
                R.anim.anim_right_in_with_noalpha,
                R.anim.anim_right_out_with_noalpha
        );
    }

    /**
     *  Skips adding when the top fragment has the same class.
     */
    public static void addFromRight(final FragmentManager manager,
                                    final Fragment fragment,
                                    @IdRes final int containerId,boolean isRemoveSame){
        // Same top-fragment check, leading to the right-side animations.
        if(isRemoveSame){
            Fragment fragmentTop = FragmentUtils.getTop(manager);
            if(fragmentTop==null){
                addFromRight(manager, fragment, containerId);
            }else if(!fragmentTop.getClass().equals(fragment.getClass())){
                addFromRight(manager, fragment, containerId);
            }
        }else{
            addFromRight(manager, fragment, containerId);
        }
    }

    /**
     * Replace fragment with fade anim.
     */
    public static void replaceFade(final FragmentManager manager,
                                   final Fragment fragment,
                                   @IdRes final int containerId,
                                   final boolean addToBackStack) {
        // addToBackStack decides whether this replace can be undone by a back press or pop; the
        // fade pair is used for both directions.
        FragmentUtils.replace(
                manager,
                fragment,
                containerId,
                addToBackStack,
                R.anim.anim_alpha_in,
                R.anim.anim_alpha_out,
                R.anim.anim_alpha_in,
                R.anim.anim_alpha_out
        );
    }

    /**
     * Find the fragment of the given class.
     *
     * @param fragmentClass The class of fragment.
     * @return the fragment
     */
    @Nullable
    public static Fragment findFragment(
            @NonNull final FragmentManager manager,
            final Class<? extends Fragment> fragmentClass
    ) {
        // Returns null when no fragment of that class is found in the manager.
        return FragmentUtils.findFragment(manager, fragmentClass);
    }

    /**
     * Replace fragment  and do not add it to back stack.
     */
    public static void  replaceFade(final FragmentManager manager,
                                    final Fragment fragment,
                                    @IdRes final int containerId) {
        // Same fade replacement as the four-argument form with false fixed, so the replaced
        // fragments cannot be brought back by popping.
        FragmentUtils.replace(
                manager,
                fragment,
                containerId,
                false,
                R.anim.anim_alpha_in,
                R.anim.anim_alpha_out,
                R.anim.anim_alpha_in,
                R.anim.anim_alpha_out
        );
    }


    /**
     * Replace fragment with no anim and do not add it to back stack.
     */
    public static void replaceWithNoAnim(final FragmentManager manager,
                                         final Fragment fragment,
                                         @IdRes final int containerId) {
        FragmentUtils.replace(manager, fragment, containerId);
    }

    /**
     * Add fragment without anim.
     *
     * @param manager        The manager of fragment.
     * @param fragment       The fragment.
     * @param containerId    The id of container.
     * @param addToBackStack True to add fragment to back stack, false otherwise.
     */
    public static void addWithOutAnim(final FragmentManager manager,
                                      final Fragment fragment,
                                      @IdRes final int containerId,
                                      final boolean addToBackStack) {
        // No animation resources are passed, so the fragment appears and leaves without animation;
        // whether it joins the back stack is left to the caller.
        FragmentUtils.add(
                manager,
                fragment,
                containerId,
                false,
                addToBackStack);
    }

    /**
     * Add fragment in no anim and out bottom anim.
     */
    public static void addInNoAnimAndOutAnim(final FragmentManager manager,
                                             final Fragment fragment,
                                             @IdRes final int containerId) {
        // A 0 in the enter slots means no entering animation, so the fragment appears at once and,
        // when the add is popped, leaves with bottom_out.
        FragmentUtils.add(
                manager,
                fragment,
                containerId,
                true,
                0,
                R.anim.bottom_out,
                0,
                R.anim.bottom_out
        );
    }

    /**
     * Remove fragment.
     */
    public static void remove(final Fragment fragment) {
        FragmentUtils.remove(fragment);
    }

    /**
     * Removes the fragment.
     */
    public static void removeDelay(final Fragment fragment) {
        // new Handler() binds to the Looper of the calling thread, so this must be called from a
        // thread that has one, normally the main thread, and the removal runs there 400 ms later.
        // The Handler is not kept, so the posted removal cannot be cancelled from here and holds
        // the fragment until it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentUtils.remove(fragment);
            }
        }, 400);
    }

    /**
     * Pop the top fragment.
     *
     * @param manager The manager of fragment.
     */
    public static void pop(final FragmentManager manager) {
        FragmentUtils.pop(manager);
    }

    /**
     * Pop the top fragment.
     */
    public static void popDelay(final FragmentManager manager) {
        // Same posting as removeDelay, with a 300 ms wait; the pop then takes whichever fragment
        // is on top when it runs, not the one on top at the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentUtils.pop(manager);
            }
        }, 300);
    }
}
