// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.LorvevelDumpListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump;

public interface LorvevelDumpListener {
}
