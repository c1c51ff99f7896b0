/*
 * Six lookups each translate an input of 1, 5 or 7 into their own output code and return -1 for
 * any other input; the methods share no state.
 */
package com.realsil.sdk.bbpro.settings;

import org.jetbrains.annotations.NotNull;

public final class ActionCodeMapper {
    @NotNull
    public static final ActionCodeMapper INSTANCE = new ActionCodeMapper();

    public final int mapCodeOne(int i) {
        if (i == 1) {
            return 38;
        }
        if (i == 5) {
            return 2;
        }
        return i == 7 ? 3 : -1;
    }

    public final int mapCodeTwo(int i) {
        if (i == 1) {
            return 37;
        }
        if (i == 5) {
            return 1;
        }
        return i == 7 ? 2 : -1;
    }

    public final int mapCodeThree(int i) {
        if (i == 1) {
            return 33;
        }
        if (i == 5) {
            return 3;
        }
        return i == 7 ? 4 : -1;
    }

    public final int mapCodeFour(int i) {
        if (i == 1) {
            return 36;
        }
        // Inputs 5 and 7 both give 6 here, unlike mapCodeOne to mapCodeThree and mapCodeSix, where
        // they differ.
        return (i == 5 || i == 7) ? 6 : -1;
    }

    public final int mapCodeFive(int i) {
        if (i == 1) {
            return 35;
        }
        // Likewise 5 and 7 both give 5; any other input except 1 gives -1.
        return (i == 5 || i == 7) ? 5 : -1;
    }

    public final int mapCodeSix(int i) {
        if (i == 1) {
            return 34;
        }
        if (i == 5) {
            return 4;
        }
        return i == 7 ? 1 : -1;
    }
}
