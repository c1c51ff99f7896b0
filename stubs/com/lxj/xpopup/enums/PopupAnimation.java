// Stand-in for XPopup's PopupAnimation (com.lxj.xpopup): the show/dismiss animations a popup can ask for.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateFromLeft,
    TranslateFromTop,
    TranslateFromRight,
    TranslateFromBottom
}
