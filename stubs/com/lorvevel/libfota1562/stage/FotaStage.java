// Stand-in for the Lorvevel SDK's FOTA step base (libfota1562.stage): one step of an update on
// one bud (agent or partner through the relay), run against the device stand-in.
package com.lorvevel.libfota1562.stage;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1562.Lorvevel1562FotaMgr;
import com.lorvevel.standin.LorvevelDeviceStandIn;

public abstract class FotaStage implements ILorvevelFotaStage {
    public static final int WRITE_CHUNK = 1024;
    public static final int ERASE_BLOCK = 4096;
    public static volatile boolean gIsDoingCommit;
    private static final int[] gEraseCmdCount = new int[2];
    private static final int[] gWriteCmdCount = new int[2];

    protected final Lorvevel1562FotaMgr mMgr;
    protected final AgentPartnerEnum mRole;

    protected FotaStage(Lorvevel1562FotaMgr mgr, AgentPartnerEnum role) {
        mMgr = mgr;
        mRole = role;
    }

    public static int getRealEraseCmdCount(int role) {
        return gEraseCmdCount[role & 1];
    }

    public static int getTotalWriteCmdCount(int role) {
        return gWriteCmdCount[role & 1];
    }

    /** Sets the command counts of a bud's image, from its size. */
    public static void planImage(AgentPartnerEnum role, int imageSize) {
        gEraseCmdCount[role.getId() & 1] = (imageSize + ERASE_BLOCK - 1) / ERASE_BLOCK;
        gWriteCmdCount[role.getId() & 1] = (imageSize + WRITE_CHUNK - 1) / WRITE_CHUNK;
    }

    protected final LorvevelDeviceStandIn device() {
        return LorvevelDeviceStandIn.find(mMgr.getBdAddress());
    }

    protected final byte[] image() {
        return mMgr.getImage(mRole);
    }

    /** Erases the bud's flash partition, a block a command, telling the progress. */
    protected final boolean eraseFlash() {
        int total = getRealEraseCmdCount(mRole.getId());
        for (int i = 1; i <= total; i++) {
            if (device() == null || !device().fotaErase(mRole, i - 1)) return false;
            mMgr.notifyAppListenerProgress(mRole, this, i, total);
        }
        return true;
    }

    /** Writes the bud's image, a chunk a command, telling the progress. */
    protected final boolean writeFlash() {
        byte[] image = image();
        int total = getTotalWriteCmdCount(mRole.getId());
        for (int i = 0; i < total; i++) {
            int from = i * WRITE_CHUNK;
            byte[] chunk = java.util.Arrays.copyOfRange(image, from, Math.min(image.length, from + WRITE_CHUNK));
            if (device() == null || !device().fotaWrite(mRole, chunk)) return false;
            mMgr.notifyAppListenerProgress(mRole, this, i + 1, total);
        }
        return true;
    }

    /** Has the bud check what was written. */
    protected final boolean checkFlash() {
        boolean ok = device() != null && device().fotaCheck(mRole);
        if (ok) mMgr.notifyAppListenerProgress(mRole, this, 1, 1);
        return ok;
    }
}
