// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaTestSpeakerRef: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaTestSpeakerRef {
    public LorvevelHaTestSpeakerRef(java.util.HashMap<Integer,Integer> p0) {}
    protected LorvevelHaTestSpeakerRef() {}
}
