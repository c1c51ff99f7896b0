// Stand-in for the Lorvevel SDK's FOTA step FotaStage_15_ComparePartitionFS (libfota1562.stage.forSingle) on the agent bud.
package com.lorvevel.libfota1562.stage.forSingle;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1562.Lorvevel1562FotaMgr;
import com.lorvevel.libfota1562.stage.FotaStage;

public class FotaStage_15_ComparePartitionFS extends FotaStage {
    public FotaStage_15_ComparePartitionFS(Lorvevel1562FotaMgr mgr) {
        super(mgr, AgentPartnerEnum.AGENT);
    }

    @Override
    public boolean run() {
        return checkFlash();
    }
}
