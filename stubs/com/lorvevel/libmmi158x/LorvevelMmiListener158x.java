// Stand-in for the Lorvevel SDK's 158x manager callbacks (libmmi158x). Timeouts and stops reach a
// listener through its LorvevelMmiListener side.
package com.lorvevel.libmmi158x;

public interface LorvevelMmiListener158x {
    default void notifyFieldTrialRelatedNV(byte sinkAudioPath, com.lorvevel.libmmi158x.model.FieldTrialRelatedNV nv) {
    }
}
