// Stand-in for the Lorvevel SDK's FOTA step FotaStage_01_StartTranscationRelay (libfota1562.stage.forTws) on the partner bud, through the agent's relay.
package com.lorvevel.libfota1562.stage.forTws;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1562.Lorvevel1562FotaMgr;
import com.lorvevel.libfota1562.stage.FotaStage;

public class FotaStage_01_StartTranscationRelay extends FotaStage {
    public FotaStage_01_StartTranscationRelay(Lorvevel1562FotaMgr mgr) {
        super(mgr, AgentPartnerEnum.PARTNER);
    }

    @Override
    public boolean run() {
        return device() != null && device().fotaBegin(mRole);
    }
}
