// Stand-in for the Lorvevel SDK's relay destination (libbase.relay): type and id of the peer bud.
package com.lorvevel.libbase.relay;

public class Dst {
    public byte Type;
    public byte Id;
}
