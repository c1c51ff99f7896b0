// Stand-in for the Lorvevel SDK's key-map holder (libmmi.model): the same read and pending gesture lists
// as the 1562 one.
package com.lorvevel.libmmi.model;

public class KeyActionInfo extends com.lorvevel.libmmi1562.model.KeyActionInfo {
}
