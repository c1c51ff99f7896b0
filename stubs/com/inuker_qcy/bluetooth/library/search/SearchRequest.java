// Stand-in for the QCY BLE library (com.inuker_qcy): written from QCYHeadsetClient's calls.
package com.inuker_qcy.bluetooth.library.search;

public class SearchRequest {
    public final int duration;

    SearchRequest(int duration) { this.duration = duration; }

    public static class Builder {
        private int duration;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration = duration * times;
            return this;
        }

        public SearchRequest build() { return new SearchRequest(duration); }
    }
}
