// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelPBPInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelPBPInfo {
    public byte[] id;
    public boolean encrypted;
    public String name;
}
