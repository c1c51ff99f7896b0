// Stand-in for the Lorvevel SDK's FOTA step FotaStage_04_CheckIntegrityStorageRelay (libfota1562.stage.forTws) on the partner bud, through the agent's relay.
package com.lorvevel.libfota1562.stage.forTws;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1562.Lorvevel1562FotaMgr;
import com.lorvevel.libfota1562.stage.FotaStage;

public class FotaStage_04_CheckIntegrityStorageRelay extends FotaStage {
    public FotaStage_04_CheckIntegrityStorageRelay(Lorvevel1562FotaMgr mgr) {
        super(mgr, AgentPartnerEnum.PARTNER);
    }

    @Override
    public boolean run() {
        return checkFlash();
    }
}
