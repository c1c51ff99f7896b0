// Stand-in for the Lorvevel SDK's PEQ table entry (libpeq.model): its category and where its curve is
// stored.
package com.lorvevel.libpeq.model;

public class AudioPathRecord {
    public int catID;
    public int offset;

    public AudioPathRecord(int catID, int offset) {
        this.catID = catID;
        this.offset = offset;
    }
}
