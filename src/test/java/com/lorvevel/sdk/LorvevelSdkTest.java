package com.lorvevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblogdump.AbstractLogParser;
import com.lorvevel.liblogdump.AirorhaLinkDbgLogRaw;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelEQPayload;
import com.lorvevel.sdk.api.message.LorvevelEQSettings;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.ota.FotaSettings;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.ota.RofsInfo;
import com.lorvevel.sdk.api.utils.FotaStatus;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.ConnectionUUID;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.standin.LorvevelDeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/** Connects an AB1562 headset stand-in through the SDK's connector, as LorvevelManager does. */
@RunWith(RobolectricTestRunner.class)
public class LorvevelSdkTest {
    private static final String ADDR = "00:11:22:33:44:55";
    private LorvevelDeviceStandIn mHeadset;
    private final BlockingQueue<Integer> mStatus = new LinkedBlockingQueue<>();
    private final LorvevelConnector.LorvevelConnectionListener mListener = new LorvevelConnector.LorvevelConnectionListener() {
        @Override
        public void onStatusChanged(int status) {
            mStatus.add(status);
        }

        @Override
        public void onDataReceived(LorvevelBaseMsg msg) {
        }
    };

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Before
    public void connect() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(ADDR)).setBondState(BluetoothDevice.BOND_BONDED);
        mHeadset = new LorvevelDeviceStandIn(ADDR, "JLab Go Air", "1210");
        LorvevelDeviceStandIn.register(mHeadset);
        LorvevelSDK sdk = LorvevelSDK.getInst();
        sdk.init(RuntimeEnvironment.getApplication());
        sdk.getLorvevelDeviceConnector().registerConnectionListener(mListener);
        LorvevelDevice device = new LorvevelDevice();
        device.setTargetAddr(ADDR);
        device.setPreferredProtocol(ConnectionProtocol.PROTOCOL_SPP);
        sdk.getLorvevelDeviceConnector().connect(device, new ConnectionUUID(UuidTable.LORVEVEL_SPP_UUID));
        await(() -> mStatus.contains(LorvevelConnector.CONNECTED));
    }

    @After
    public void tearDown() throws InterruptedException {
        // The SDK is one for the whole run: the next test's connector must not keep calling this one.
        LorvevelSDK.getInst().getLorvevelDeviceConnector().unregisterConnectionListener(mListener);
        LorvevelSDK.getInst().getLorvevelDeviceConnector().getLorvevelLinker().disconnect(ADDR);
        await(() -> !mHeadset.isAttached() && !LorvevelSDK.getInst().getLorvevelDeviceConnector().getLorvevelLinker().isConnected(ADDR));
        LorvevelDeviceStandIn.unregisterAll();
    }

    private LorvevelBaseMsg read(java.util.function.Consumer<LorvevelDeviceListener> call) throws Exception {
        BlockingQueue<LorvevelBaseMsg> answers = new LinkedBlockingQueue<>();
        call.accept(new LorvevelDeviceListener() {
            @Override
            public void onRead(LorvevelStatusCode code, LorvevelBaseMsg msg) {
                if (code == LorvevelStatusCode.STATUS_SUCCESS) answers.add(msg);
            }

            @Override
            public void onChanged(LorvevelStatusCode code, LorvevelBaseMsg msg) {
                if (code == LorvevelStatusCode.STATUS_SUCCESS) answers.add(msg);
            }
        });
        await(() -> !answers.isEmpty());
        return answers.poll();
    }

    private LorvevelStatusCode status(java.util.function.Consumer<LorvevelDeviceListener> call) throws Exception {
        BlockingQueue<LorvevelStatusCode> answers = new LinkedBlockingQueue<>();
        call.accept(new LorvevelDeviceListener() {
            @Override
            public void onRead(LorvevelStatusCode code, LorvevelBaseMsg msg) {
                answers.add(code);
            }

            @Override
            public void onChanged(LorvevelStatusCode code, LorvevelBaseMsg msg) {
                answers.add(code);
            }
        });
        await(() -> !answers.isEmpty());
        return answers.poll();
    }

    private static LorvevelEQPayload payload(int bandCount) {
        LorvevelEQPayload payload = new LorvevelEQPayload();
        payload.setSampleRate(44100);
        payload.setBandCount(bandCount);
        List<LorvevelEQPayload.EQIDParam> bands = new java.util.LinkedList<>();
        for (int i = 1; i <= bandCount; i++) {
            LorvevelEQPayload.EQIDParam band = new LorvevelEQPayload.EQIDParam();
            band.setFrequency(100f * i);
            band.setQValue(2f);
            band.setBandType(2);
            bands.add(band);
        }
        payload.setIirParams(bands);
        return payload;
    }

    @Test
    public void batteryOfBothBudsComesFromTheHeadset() throws Exception {
        mHeadset.setBattery(AgentPartnerEnum.PARTNER, 42);
        LorvevelSDK.getInst().getLorvevelDeviceControl().getTwsConnectStatus(null);
        LorvevelBatteryInfo info = (LorvevelBatteryInfo) read(l ->
                LorvevelSDK.getInst().getLorvevelDeviceControl().getBatteryInfo(l)).getMsgContent();
        assertEquals(90, info.getMasterLevel());
        assertEquals(42, info.getSlaveLevel());
    }

    @Test
    public void renameReachesTheHeadset() throws Exception {
        LorvevelSDK.getInst().getLorvevelDeviceControl().getTwsConnectStatus(null);
        read(l -> LorvevelSDK.getInst().getLorvevelDeviceControl().setDeviceName("Runner", l));
        assertEquals("Runner", mHeadset.name);
    }

    @Test
    public void ancFilterIsSetOnTheHeadset() throws Exception {
        LorvevelAncSettings anc = new LorvevelAncSettings();
        anc.setFilter(LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal());
        anc.setGain(0.5);
        read(l -> LorvevelSDK.getInst().getLorvevelDeviceControl().setAncSetting(anc, false, l));
        assertEquals(2, mHeadset.ancFilter);
    }

    @Test
    public void ancFilterIsSetOnAnAb1568Headset() throws Exception {
        LorvevelConnector connector = LorvevelSDK.getInst().getLorvevelDeviceConnector();
        connector.getLorvevelLinker().disconnect(ADDR);
        await(() -> !mHeadset.isAttached() && !connector.getLorvevelLinker().isConnected(ADDR));
        mHeadset.chipName = "AB1568";
        mStatus.clear();
        connector.connect(connector.getDevice(), new ConnectionUUID(UuidTable.LORVEVEL_SPP_UUID));
        await(() -> mStatus.contains(LorvevelConnector.CONNECTED));
        LorvevelAncSettings anc = new LorvevelAncSettings();
        anc.setFilter(LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal());
        anc.setGain(0.5);
        read(l -> LorvevelSDK.getInst().getLorvevelDeviceControl().setAncSetting(anc, false, l));
        assertEquals(2, mHeadset.ancFilter);
    }

    @Test
    public void otaUpdatesBothBudsToTheNewVersion() throws Exception {
        File bin = File.createTempFile("fota", ".bin");
        try (FileOutputStream out = new FileOutputStream(bin)) {
            out.write("VER=2.1.0\n".getBytes());
            out.write(new byte[5000]);
        }
        BlockingQueue<FotaStatus> states = new LinkedBlockingQueue<>();
        LorvevelFOTAControl fota = LorvevelSDK.getInst().getLorvevelFotaControl();
        LorvevelFOTAControl.LorvevelFOTAStatusListener listener = new LorvevelFOTAControl.LorvevelFOTAStatusListener() {
            @Override
            public void onFotaProgressChanged(int progress) {
            }

            @Override
            public void onFotaStatusChanged(FotaStatus status) {
                states.add(status);
                if (status == FotaStatus.STATUS_REBOOT) fota.applyNewFirmware(30);
            }
        };
        FotaSettings settings = new FotaSettings(FotaSettings.FotaTypeEnum.Typical, FotaSettings.FotaTargetEnum.Dual,
                bin.getPath(), bin.getPath());
        settings.setBatteryLevelThrd(30);
        fota.startDataTransfer(settings, listener);
        await(() -> states.contains(FotaStatus.STATUS_SUCCEED));
        assertEquals("2.1.0", mHeadset.getFwVersion(AgentPartnerEnum.AGENT));
        assertEquals("2.1.0", mHeadset.getFwVersion(AgentPartnerEnum.PARTNER));
    }

    @Test
    public void rofsVersionsOfBothBudsAreReadBeforeAnyDualFotaInfo() throws Exception {
        RofsInfo rofs = LorvevelSDK.getInst().getLorvevelFotaControl().requestROFSVersion(FotaSettings.FotaTargetEnum.Dual);
        assertEquals("1.0.0", rofs.getLeftVersion());
        assertEquals("1.0.0", rofs.getRightVersion());
    }

    @Test
    public void dumpBytesAreWrittenAfterTheLoggerIsCancelledAndContinued() throws Exception {
        LorvevelDumpMgr mgr = LorvevelSDK.getInst().getLorvevelLogDumpMgr();
        AirorhaLinkDbgLogRaw raw = new AirorhaLinkDbgLogRaw(mgr, "dump", "continued.bin");
        raw.changeParser(RuntimeEnvironment.getApplication(), AbstractLogParser.Type.Mimidump);
        raw.startLogger();
        raw.cancel();
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof AirorhaLinkDbgLogRaw.LogThread));
        raw.continueLogger();
        raw.addRawBytesToQueue(new byte[]{1, 2, 3});
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dump/continued.bin");
        try {
            await(() -> file.length() == 3);
        } finally {
            raw.cancel();
            mgr.destroy();
            await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof AirorhaLinkDbgLogRaw.LogThread));
        }
    }

    @Test
    public void customEqIsSavedOnTheHeadsetAndReadBack() throws Exception {
        LorvevelSDK.getInst().getLorvevelDeviceControl().getTwsConnectStatus(null);
        List<LorvevelEQSettings> before = (List<LorvevelEQSettings>) read(l ->
                LorvevelSDK.getInst().getLorvevelEQControl().getAllEQSettings(l)).getMsgContent();
        assertEquals(3, before.size());
        LorvevelEQPayload payload = new LorvevelEQPayload();
        payload.setSampleRate(44100);
        payload.setBandCount(2);
        List<LorvevelEQPayload.EQIDParam> bands = new java.util.LinkedList<>();
        for (float freq : new float[]{100f, 1000f}) {
            LorvevelEQPayload.EQIDParam band = new LorvevelEQPayload.EQIDParam();
            band.setFrequency(freq);
            band.setGainValue(freq == 100f ? 6f : -3f);
            band.setQValue(2f);
            band.setBandType(2);
            bands.add(band);
        }
        payload.setIirParams(bands);
        read(l -> LorvevelSDK.getInst().getLorvevelEQControl().setEQSetting(104, payload, true, l));
        assertEquals(4, mHeadset.peqIndex);
        List<LorvevelEQSettings> after = (List<LorvevelEQSettings>) read(l ->
                LorvevelSDK.getInst().getLorvevelEQControl().getAllEQSettings(l)).getMsgContent();
        LorvevelEQSettings custom = after.get(3);
        assertEquals(104, custom.getCategoryId());
        assertEquals(1, custom.getStatus());
        assertEquals(6f, custom.getEqPayload().getIirParams().get(0).getGainValue(), 0.01f);
    }

    @Test
    public void savingACustomEqWithoutPayloadIsCancelled() throws Exception {
        LorvevelSDK.getInst().getLorvevelDeviceControl().getTwsConnectStatus(null);
        assertEquals(LorvevelStatusCode.STATUS_CANCEL, status(l ->
                LorvevelSDK.getInst().getLorvevelEQControl().setEQSetting(104, null, true, l)));
    }

    @Test
    public void selectingACustomEqMissingFromTheReadSettingsIsCancelled() throws Exception {
        read(l -> LorvevelSDK.getInst().getLorvevelEQControl().getAllEQSettings(l));
        read(l -> LorvevelSDK.getInst().getLorvevelEQControl().setEQSetting(104, payload(2), false, l));
        assertEquals(LorvevelStatusCode.STATUS_CANCEL, status(l ->
                LorvevelSDK.getInst().getLorvevelEQControl().setEQSetting(104, null, false, l)));
    }

    @Test
    public void replacingAnEqReportsTheUpdatedSettings() throws Exception {
        LorvevelSDK.getInst().getLorvevelDeviceControl().getTwsConnectStatus(null);
        read(l -> LorvevelSDK.getInst().getLorvevelEQControl().getAllEQSettings(l));
        read(l -> LorvevelSDK.getInst().getLorvevelEQControl().setEQSetting(104, payload(2), true, l));
        LorvevelBaseMsg msg = read(l -> LorvevelSDK.getInst().getLorvevelEQControl().replaceEQSetting(104, 1, l));
        assertEquals(LorvevelMessageID.REPLACE_EQ_STATUS, msg.getMsgID());
        List<LorvevelEQSettings> settings = (List<LorvevelEQSettings>) msg.getMsgContent();
        assertEquals(104, settings.get(0).getCategoryId());
    }

    @Test
    public void replacingAnEqMissingFromTheReadSettingsIsCancelled() throws Exception {
        LorvevelSDK.getInst().getLorvevelDeviceControl().getTwsConnectStatus(null);
        read(l -> LorvevelSDK.getInst().getLorvevelEQControl().getAllEQSettings(l));
        read(l -> LorvevelSDK.getInst().getLorvevelEQControl().setEQSetting(104, payload(2), false, l));
        assertEquals(LorvevelStatusCode.STATUS_CANCEL, status(l ->
                LorvevelSDK.getInst().getLorvevelEQControl().replaceEQSetting(104, 1, l)));
    }

    @Test
    public void resettingTheEqReportsTheResetMessage() throws Exception {
        LorvevelSDK.getInst().getLorvevelDeviceControl().getTwsConnectStatus(null);
        assertEquals(LorvevelMessageID.RESET_EQ_STATUS, read(l ->
                LorvevelSDK.getInst().getLorvevelEQControl().resetEQSetting(2, l)).getMsgID());
        assertEquals(2, mHeadset.peqIndex);
    }

    @Test
    public void customEqWithMoreThanTenBandsIsSaved() throws Exception {
        LorvevelSDK.getInst().getLorvevelDeviceControl().getTwsConnectStatus(null);
        read(l -> LorvevelSDK.getInst().getLorvevelEQControl().getAllEQSettings(l));
        read(l -> LorvevelSDK.getInst().getLorvevelEQControl().setEQSetting(104, payload(12), true, l));
        assertEquals(4, mHeadset.peqIndex);
    }

    @Test
    public void gestureMapIsReadAndChangedOnTheHeadset() throws Exception {
        LorvevelSDK.getInst().getLorvevelDeviceControl().getTwsConnectStatus(null);
        List<LorvevelGestureSettings> got = (List<LorvevelGestureSettings>) read(l ->
                LorvevelSDK.getInst().getLorvevelDeviceControl().getGestureStatus(255, l)).getMsgContent();
        assertEquals(8, got.size());
        read(l -> LorvevelSDK.getInst().getLorvevelDeviceControl().setGestureStatus(
                java.util.Collections.singletonList(new LorvevelGestureSettings(3, 9)), l));
        assertEquals(9, mHeadset.getKeyMap(false).get(1).getActionId());
    }

    @Test
    public void autoPlayPauseIsSwitchedOnTheHeadset() throws Exception {
        read(l -> LorvevelSDK.getInst().getLorvevelDeviceControl().setAutoPlayPauseStatus(false, l));
        assertEquals(false, mHeadset.autoPlayPause);
    }

    @Test
    public void connectingAHeadsetThatIsNotThereReportsAnError() throws Exception {
        LorvevelDevice absent = new LorvevelDevice();
        absent.setTargetAddr("66:55:44:33:22:11");
        absent.setPreferredProtocol(ConnectionProtocol.PROTOCOL_SPP);
        mStatus.clear();
        LorvevelSDK.getInst().getLorvevelDeviceConnector().connect(absent, new ConnectionUUID(UuidTable.LORVEVEL_SPP_UUID));
        await(() -> mStatus.contains(LorvevelConnector.CONNECTION_ERROR));
        // the link's state machine goes on retrying on its own thread; let it give up before the next test starts
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("66:55:44:33:22:11") && t.getState() != Thread.State.WAITING));
    }

    /** The safe-hearing card's raw RACE commands, through the host as the card sends them. */
    @Test
    public void safeHearingLevelIsSetAndReadOverTheLink() throws Exception {
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        AbstractHost host = LorvevelSDK.getInst().getLorvevelDeviceConnector().getLorvevelLinker().getHost(ADDR);
        host.addHostDataListener("test", new HostDataListener() {
            @Override
            public boolean onHostPacketReceived(byte[] packet) {
                replies.add(Converter.byte2HexStr(packet));
                return false;
            }
        });
        host.send(Converter.hexStringToByteArray("055A030012F001"));
        host.send(Converter.hexStringToByteArray("055A020011F0"));
        await(() -> replies.contains("055B030011F001"));
        assertEquals(1, mHeadset.safeHearingLevel);
    }
}
