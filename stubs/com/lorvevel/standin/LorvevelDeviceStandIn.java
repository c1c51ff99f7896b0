// Device stand-in for a Lorvevel (AB1562) TWS earbud pair: keeps the headset's state (name, both
// buds' battery and firmware, case battery, ANC filter/mode/gain, PEQ set, key map, in-ear and touch
// switches, safe-hearing level, FOTA state) and answers the SDK replacement's managers from it.
// SppController reaches it by the address of a device bonded in the adapter (Robolectric's shadow);
// a power-off or reboot drops that link.
// Raw RACE commands the cards send on the link are answered too, after a headset's air time.
package com.lorvevel.standin;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lorvevel.libpeq.model.PeqUiExtDataStru;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LorvevelDeviceStandIn {
    /** The link side of the SDK replacement that this device talks back to. */
    public interface Link {
        void onLinkData(byte[] data);

        void onLinkLost();
    }

    public static final int FOTA_IDLE = 257;
    public static final int FOTA_SINGLE_TRANSFERRED = 529;
    public static final int FOTA_TWS_TRANSFERRED = 785;
    public static final byte ANC_OFF = 0;

    /** One EQ table entry: a preset (category 1-3) or a custom curve (category above 100). */
    public static class PeqEntry {
        public final int catId;
        public final int offset;
        public PeqUiDataStru data;
        public PeqUiExtDataStru ext;

        PeqEntry(int catId, int offset, PeqUiDataStru data, PeqUiExtDataStru ext) {
            this.catId = catId;
            this.offset = offset;
            this.data = data;
            this.ext = ext;
        }
    }

    private static final Map<String, LorvevelDeviceStandIn> gDevices = new ConcurrentHashMap<>();

    public static LorvevelDeviceStandIn find(String address) {
        return address == null ? null : gDevices.get(address.toUpperCase());
    }

    public static void register(LorvevelDeviceStandIn device) {
        gDevices.put(device.address.toUpperCase(), device);
    }

    public static void unregisterAll() {
        gDevices.clear();
    }

    public final String address;
    public String chipName = "AB1562";
    public String vid = "0x094F";
    public String pid;
    public String name;
    public boolean partnerConnected = true;
    public boolean agentRight;
    public int caseBattery = 80;
    public byte ancFilter = ANC_OFF;
    public byte ancMode;
    public short passThruGain;
    /** 1-based position of the running entry in the EQ table. */
    public int peqIndex = 1;
    private final List<PeqEntry> mPeqTable = new ArrayList<>();
    public boolean autoPlayPause = true;
    public boolean touchOn = true;
    public boolean gameMode;
    /** The level code the safe-hearing card sends and shows (00, 01 or 02). */
    public int safeHearingLevel;
    private final int[] mBattery = {90, 85};
    private final String[] mFwVersion = {"1.0.0", "1.0.0"};
    private final int[] mFotaState = {FOTA_IDLE, FOTA_IDLE};
    private final ByteArrayOutputStream[] mFotaImage = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
    private final List<LorvevelGestureInfo> mKeyMap = new ArrayList<>();
    private volatile boolean mPoweredOn = true;
    private Link mLink;

    public LorvevelDeviceStandIn(String address, String name, String pid) {
        this.address = address;
        this.name = name;
        this.pid = pid;
        // single, double, triple tap and long press on the left (odd ids) and right (even ids) bud
        for (int id = 1; id <= 8; id++) mKeyMap.add(new LorvevelGestureInfo(id, id));
        resetPeq(1);
    }

    public synchronized List<PeqEntry> getPeqTable() {
        return new ArrayList<>(mPeqTable);
    }

    /** Puts a custom curve at table position index (replacing what is there) and runs it. */
    public synchronized void putPeqCurve(int index, int catId, PeqUiDataStru data, PeqUiExtDataStru ext, boolean save) {
        PeqEntry entry = new PeqEntry(catId, 100 + index, data, ext);
        if (index >= 1 && index <= mPeqTable.size()) mPeqTable.set(index - 1, entry);
        else mPeqTable.add(entry);
        peqIndex = mPeqTable.indexOf(entry) + 1;
    }

    public synchronized PeqEntry findPeqCurve(int offset) {
        for (PeqEntry e : mPeqTable) {
            if (e.offset == offset && e.data != null) return e;
        }
        return null;
    }

    public synchronized void movePeqCurve(int from, int to) {
        if (from < 1 || from > mPeqTable.size() || to < 1 || to > mPeqTable.size()) return;
        mPeqTable.set(to - 1, mPeqTable.remove(from - 1));
    }

    /** Back to the three presets, running the given one. */
    public synchronized void resetPeq(int presetIndex) {
        mPeqTable.clear();
        for (int cat = 1; cat <= 3; cat++) mPeqTable.add(new PeqEntry(cat, cat, null, null));
        peqIndex = presetIndex;
    }

    private static int side(AgentPartnerEnum role) {
        return role == AgentPartnerEnum.PARTNER ? 1 : 0;
    }

    public synchronized boolean attach(Link link) {
        if (!mPoweredOn) return false;
        mLink = link;
        return true;
    }

    public synchronized void detach(Link link) {
        if (mLink == link) mLink = null;
    }

    public synchronized boolean isAttached() {
        return mLink != null;
    }

    public boolean isPoweredOn() {
        return mPoweredOn;
    }

    public static final int RACE_GET_SAFE_HEARING = 0xF011;
    public static final int RACE_SET_SAFE_HEARING = 0xF012;
    public static final int RACE_GET_AUTO_PLAY_PAUSE = 0xF013;
    public static final int RACE_SET_AUTO_PLAY_PAUSE = 0xF014;
    private final ByteArrayOutputStream mRx = new ByteArrayOutputStream();
    /** A RACE answer comes back over the air some tens of ms after its command, as from a real headset over SPP. */
    private static final long AIR_TIME_MS = 50;
    private final ScheduledThreadPoolExecutor mAnswers = new ScheduledThreadPoolExecutor(1);

    {
        // the answering thread ends once the headset has been silent for a second
        mAnswers.setKeepAliveTime(1, TimeUnit.SECONDS);
        mAnswers.allowCoreThreadTimeOut(true);
    }

    /**
     * Raw RACE packets written on the link (05 5A len(2 LE) id(2 LE) payload), as the app's cards
     * send them: each command is answered with 05 5B len id and a status or value byte.
     */
    public synchronized void receive(byte[] data) {
        mRx.write(data, 0, data.length);
        byte[] buf = mRx.toByteArray();
        int pos = 0;
        while (buf.length - pos >= 6) {
            if (buf[pos] != 0x05) {
                pos++;
                continue;
            }
            int len = (buf[pos + 2] & 0xFF) | (buf[pos + 3] & 0xFF) << 8;
            if (buf.length - pos < len + 4) break;
            int id = (buf[pos + 4] & 0xFF) | (buf[pos + 5] & 0xFF) << 8;
            byte[] payload = java.util.Arrays.copyOfRange(buf, pos + 6, pos + 4 + len);
            if (buf[pos + 1] == 0x5A) answer(id, payload);
            pos += len + 4;
        }
        mRx.reset();
        mRx.write(buf, pos, buf.length - pos);
    }

    private void answer(int id, byte[] payload) {
        byte value;
        switch (id) {
            case RACE_GET_SAFE_HEARING:
                value = (byte) safeHearingLevel;
                break;
            case RACE_SET_SAFE_HEARING:
                safeHearingLevel = payload.length > 0 ? payload[0] : safeHearingLevel;
                value = 0;
                break;
            case RACE_GET_AUTO_PLAY_PAUSE:
                value = (byte) (autoPlayPause ? 1 : 0);
                break;
            case RACE_SET_AUTO_PLAY_PAUSE:
                autoPlayPause = payload.length > 0 && payload[0] != 0;
                value = 0;
                break;
            default:
                value = (byte) 0xFF;
                break;
        }
        byte[] resp = {0x05, 0x5B, 0x03, 0x00, (byte) id, (byte) (id >> 8), value};
        mAnswers.schedule(() -> {
            Link link;
            synchronized (this) {
                link = mLink;
            }
            if (link != null) link.onLinkData(resp);
        }, AIR_TIME_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * The wearer switches the EQ on the buds (table position 1-3 the presets, 4 the custom curve): it runs, and
     * the buds tell the app with a RACE notification (05 5D, id 0x0901, the position).
     */
    public void touchSwitchPeq(int position) {
        synchronized (this) {
            peqIndex = position;
        }
        byte[] note = {0x05, 0x5D, 0x06, 0x00, 0x01, 0x09, 0x00, 0x00, 0x00, (byte) position};
        mAnswers.execute(() -> {
            Link link;
            synchronized (this) {
                link = mLink;
            }
            if (link != null) link.onLinkData(note);
        });
    }

    /** Drops the link as a powered-off headset would. */
    public void powerOff() {
        mPoweredOn = false;
        Link link;
        synchronized (this) {
            link = mLink;
            mLink = null;
        }
        if (link != null) link.onLinkLost();
    }

    public void powerOn() {
        mPoweredOn = true;
    }

    public boolean isAgentRight() {
        return agentRight;
    }

    public synchronized int getBattery(AgentPartnerEnum role) {
        return mBattery[side(role)];
    }

    public synchronized void setBattery(AgentPartnerEnum role, int level) {
        mBattery[side(role)] = level;
    }

    public synchronized String getFwVersion(AgentPartnerEnum role) {
        return mFwVersion[side(role)];
    }

    public synchronized List<LorvevelGestureInfo> getKeyMap(boolean right) {
        List<LorvevelGestureInfo> side = new ArrayList<>();
        for (LorvevelGestureInfo g : mKeyMap) {
            if ((g.getGestureId() % 2 == 0) == right) side.add(new LorvevelGestureInfo(g.getGestureId(), g.getActionId()));
        }
        return side;
    }

    public synchronized void setKeyMap(List<LorvevelGestureInfo> gestures) {
        for (LorvevelGestureInfo g : gestures) {
            for (LorvevelGestureInfo mine : mKeyMap) {
                if (mine.getGestureId() == g.getGestureId()) mine.setActionId(g.getActionId());
            }
        }
    }

    public synchronized int fotaState(AgentPartnerEnum role) {
        return mFotaState[side(role)];
    }

    public synchronized boolean fotaBegin(AgentPartnerEnum role) {
        if (role == AgentPartnerEnum.PARTNER && !partnerConnected) return false;
        mFotaImage[side(role)].reset();
        return true;
    }

    public synchronized boolean fotaErase(AgentPartnerEnum role, int block) {
        return mPoweredOn;
    }

    public synchronized boolean fotaWrite(AgentPartnerEnum role, byte[] chunk) {
        if (!mPoweredOn) return false;
        mFotaImage[side(role)].write(chunk, 0, chunk.length);
        return true;
    }

    /** The written image must start with "VER=<version>" on its first line. */
    public synchronized boolean fotaCheck(AgentPartnerEnum role) {
        if (imageVersion(role) == null) return false;
        mFotaState[side(role)] = partnerConnected ? FOTA_TWS_TRANSFERRED : FOTA_SINGLE_TRANSFERRED;
        return true;
    }

    private String imageVersion(AgentPartnerEnum role) {
        String text = new String(mFotaImage[side(role)].toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("VER=")) return null;
        int end = text.indexOf('\n');
        return text.substring(4, end < 0 ? text.length() : end).trim();
    }

    public synchronized void fotaCancel() {
        for (int i = 0; i < 2; i++) {
            mFotaImage[i].reset();
            mFotaState[i] = FOTA_IDLE;
        }
    }

    /** Applies the transferred images and reboots: the link drops and the headset comes back. */
    public void fotaCommit() {
        synchronized (this) {
            for (AgentPartnerEnum role : new AgentPartnerEnum[]{AgentPartnerEnum.AGENT, AgentPartnerEnum.PARTNER}) {
                String version = imageVersion(role);
                if (version != null && mFotaState[side(role)] != FOTA_IDLE) mFwVersion[side(role)] = version;
            }
            fotaCancel();
        }
        powerOff();
        powerOn();
    }
}
