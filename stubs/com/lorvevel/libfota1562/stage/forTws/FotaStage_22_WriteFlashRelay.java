// Stand-in for the Lorvevel SDK's FOTA step FotaStage_22_WriteFlashRelay (libfota1562.stage.forTws) on the partner bud, through the agent's relay.
package com.lorvevel.libfota1562.stage.forTws;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1562.Lorvevel1562FotaMgr;
import com.lorvevel.libfota1562.stage.FotaStage;

public class FotaStage_22_WriteFlashRelay extends FotaStage {
    public FotaStage_22_WriteFlashRelay(Lorvevel1562FotaMgr mgr) {
        super(mgr, AgentPartnerEnum.PARTNER);
    }

    @Override
    public boolean run() {
        return writeFlash();
    }
}
