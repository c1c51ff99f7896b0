// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelSpeakerRefTable: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelSpeakerRefTable {
    public LorvevelSpeakerRefTable(com.lorvevel.sdk.api.message.LorvevelHaTestSpeakerRef p0, com.lorvevel.sdk.api.message.LorvevelHaTestSpeakerRef p1) {}
    protected LorvevelSpeakerRefTable() {}
}
