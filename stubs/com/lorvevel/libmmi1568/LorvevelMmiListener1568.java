// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi1568.LorvevelMmiListener1568: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi1568;

public interface LorvevelMmiListener1568 {
}
