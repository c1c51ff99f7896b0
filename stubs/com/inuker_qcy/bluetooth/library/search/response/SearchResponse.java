// Stand-in for the QCY BLE library (com.inuker_qcy): written from QCYHeadsetClient's calls.
package com.inuker_qcy.bluetooth.library.search.response;

import com.inuker_qcy.bluetooth.library.search.SearchResult;

public interface SearchResponse {
    void onSearchStarted();
    void onDeviceFounded(SearchResult result);
    void onSearchStopped();
    void onSearchCanceled();
}
