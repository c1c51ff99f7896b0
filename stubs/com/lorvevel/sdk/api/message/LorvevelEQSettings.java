// Stand-in for the Lorvevel SDK's EQ preset (sdk.api.message): category id, whether it is the one in
// use, and its payload. Field names are the JSON keys the app stores it under.
package com.lorvevel.sdk.api.message;

public class LorvevelEQSettings {
    private int categoryId;
    private int status;
    private LorvevelEQPayload eqPayload;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int id) {
        categoryId = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        status = value;
    }

    public LorvevelEQPayload getEqPayload() {
        return eqPayload;
    }

    public void setEqPayload(LorvevelEQPayload payload) {
        eqPayload = payload;
    }
}
