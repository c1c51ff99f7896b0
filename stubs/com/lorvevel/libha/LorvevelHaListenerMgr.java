// Stand-in for the Lorvevel SDK's com.lorvevel.libha.LorvevelHaListenerMgr: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libha;

public class LorvevelHaListenerMgr {
}
