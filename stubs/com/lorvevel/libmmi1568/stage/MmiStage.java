// Stand-in for the Lorvevel SDK's 1568 command stage (libmmi1568.stage): the same XML-described RACE
// stage as the tree's libmmi158x MmiStage, driven by the 1568 manager.
package com.lorvevel.libmmi1568.stage;

import android.content.Context;

import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;

public class MmiStage extends com.lorvevel.libmmi158x.stage.MmiStage {
    public MmiStage(LorvevelMmiMgr1568 mmiMgr, Context ctx, String command) {
        super(mmiMgr.getRaceMgr(), ctx, command);
    }
}
