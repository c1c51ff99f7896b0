// Stand-in for the Lorvevel SDK's FOTA step FotaStage_21_EraseFlashPartitionRelay (libfota1562.stage.forTws) on the partner bud, through the agent's relay.
package com.lorvevel.libfota1562.stage.forTws;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1562.Lorvevel1562FotaMgr;
import com.lorvevel.libfota1562.stage.FotaStage;

public class FotaStage_21_EraseFlashPartitionRelay extends FotaStage {
    public FotaStage_21_EraseFlashPartitionRelay(Lorvevel1562FotaMgr mgr) {
        super(mgr, AgentPartnerEnum.PARTNER);
    }

    @Override
    public boolean run() {
        return eraseFlash();
    }
}
