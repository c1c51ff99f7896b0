// Stand-in for the Lorvevel SDK's key-map holder (libmmi158x.model): the same read and pending gesture lists
// as the 1562 one.
package com.lorvevel.libmmi158x.model;

public class KeyActionInfo extends com.lorvevel.libmmi1562.model.KeyActionInfo {
}
