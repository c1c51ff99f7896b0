// Stand-in for the Lorvevel SDK's 158x listener registry (libmmi158x).
package com.lorvevel.libmmi158x;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class LorvevelMmiListenerMgr {
    private final Map<String, LorvevelMmiListener158x> mListeners = new ConcurrentHashMap<>();

    public void addListener(String tag, LorvevelMmiListener158x l) {
        mListeners.put(tag, l);
    }

    public void clear() {
        mListeners.clear();
    }

    public void notifyAll(Consumer<LorvevelMmiListener158x> call) {
        for (LorvevelMmiListener158x l : mListeners.values()) call.accept(l);
    }
}
