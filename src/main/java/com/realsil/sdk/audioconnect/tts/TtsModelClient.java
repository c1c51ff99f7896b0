package com.realsil.sdk.audioconnect.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.realsil.sdk.audioconnect.tts.contacts.ContactNameResolver;
import com.realsil.sdk.audioconnect.tts.params.TtsConfig;
import com.realsil.sdk.audioconnect.tts.protocol.CallerIdPacket;
import com.realsil.sdk.audioconnect.tts.protocol.TtsCommandBuilder;
import com.realsil.sdk.audioconnect.tts.utils.TtsUtils;
import com.realsil.sdk.bbpro.core.BeeError;
import com.realsil.sdk.bbpro.core.transportlayer.AckPacket;
import com.realsil.sdk.bbpro.core.transportlayer.Command;
import com.realsil.sdk.bbpro.core.transportlayer.CommandFactory;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerPacket;
import com.realsil.sdk.bbpro.internal.ModelClient;
import com.realsil.sdk.bbpro.internal.UserTask;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realtek.sdk.media.aac.AacHeader1;
import com.realtek.sdk.media.aac.AacHeader2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TtsModelClient extends ModelClient {

    /**
     * State codes are grouped by their high byte. 0x01xx are idle or finished states and 0x02xx
     * belong to an active TTS session, so (state & STA_TTS_MASK) == STA_TTS_MASK tests for a
     * running session. The mask 0x0202 used elsewhere matches only STATE_TTS_OPEN_SESSION (0x0202)
     * and STATE_TTS_SESSION_PREPARED (0x0203).
     */
    public final static int STA_IDLE_MASK = 0x0100;
    public final static int STA_TTS_MASK = 0x0200;

    public final static int STA_ORIGIN_STATE = STA_IDLE_MASK + 1;
    public final static int STATE_TTS_SESSION_CLOSED = STA_IDLE_MASK + 2;
    public final static int STATE_TTS_SESSION_ABORTED = STA_IDLE_MASK + 3;
    public final static int STATE_TTS_OPEN_SESSION_FAILED = STA_IDLE_MASK + 4;
    public final static int STATE_SYNTHESIZE_TTS = STA_TTS_MASK + 1;
    public final static int STATE_TTS_OPEN_SESSION = STA_TTS_MASK + 2;
    public final static int STATE_TTS_SESSION_PREPARED = STA_TTS_MASK + 3;
    public final static int STATE_TTS_SEND_ENCODED_DATA = STA_TTS_MASK + 4;
    public final Object ackLock = new Object();
    public final Object pauseLock = new Object();
    public final Object sessionLock = new Object();
    public String ttsDir;
    public AudioManager audioManager;
    public byte language = 1;
    public volatile int state = STA_ORIGIN_STATE;
    public BaseTtsEngine ttsEngine;
    public int callerIdCount = 0;
    public String callerNumber = null;
    public boolean aborted = false;
    public boolean paused;
    public boolean ackReceived;
    public boolean replayRequested;
    public boolean socPlayEnabled = true;
    public int codecLayout = 0;
    public int scheme = 0;
    public int transmit = 0;
    public ThreadPoolExecutor executor;
    public Handler handler;
    public HandlerThread handlerThread;

    public final BaseTtsEngine.TtsResultCallback engineCallback = new BaseTtsEngine.TtsResultCallback() {

        @Override
        public void onTtsResult(TtsResult ttsResult) {
            super.onTtsResult(ttsResult);
            // A zero code hands the synthesized file name to dispatchTask; any other code aborts.
            if (ttsResult.code == 0) {
                dispatchTask(ttsResult.filename);
            } else {
                ZLogger.w("text to speech failed : " + ttsResult.toString());
                abort();
            }
        }
    };

    public TtsModelClient(Context context, String peerAddress) {
        super(context, peerAddress);
        if (VDBG) {
            ZLogger.v("init TtsModelClient: " + peerAddress);
        }
        setState(STA_ORIGIN_STATE);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        ttsDir = mContext.getExternalFilesDir(null) + "/tts/";

        handlerThread = new HandlerThread("tts-thread");
        handlerThread.start();
        // Message 1 carries the text to synthesize. Running it on this thread keeps engine calls
        // off the caller's thread and lets abort() drop pending requests with
        // removeCallbacksAndMessages.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // synthesize the contact name or number
                    String contact = (String) msg.obj;
                    synthesize(contact);
                } else {
                    if (DBG) {
                        ZLogger.v("receive message : " + msg.what);
                    }
                }

            }
        };

        // One worker thread with an unbounded queue means TTS tasks run strictly one after another
        // in submission order. After close() shuts the pool down, a late synthesis result is
        // dropped under DiscardPolicy.
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(1, 1, 1000, TimeUnit.MILLISECONDS, workQueue,
                new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Returns true at once when not paused. Each wait lasts up to 60 s. If the flag is still set
     * after any wake-up, including an interrupt, this returns false and the sender gives up.
     */
    public final boolean waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused) {
                if (VDBG) {
                    ZLogger.v("wait trans Ack...");
                }
                try {
                    pauseLock.wait(60000);
                } catch (InterruptedException e) {
                    ZLogger.w(e.toString());
                }
                if (paused) {
                    if (DBG) {
                        ZLogger.w("wait trans timeout");
                    }
                    return false;
                }
            }
        }

        return true;
    }

    public final void signalAckReceived() {
        try {
            synchronized (ackLock) {
                ackReceived = true;
                ackLock.notifyAll();
            }
        } catch (Exception e) {
            ZLogger.w(TDBG, e.toString());
        }
    }

    /**
     * The state is set before the engine call, so a second request during synthesis is refused.
     * Without an engine the client returns to idle.
     */
    public final void synthesize(String text) {
        if (state == STATE_SYNTHESIZE_TTS) {
            ZLogger.w("mState has already been set TTSConstant.STATE_SYNTHESIZE_TTS");
        } else {
            if (ttsEngine != null) {
                setState(STATE_SYNTHESIZE_TTS);
                ttsEngine.synthesize(text, language);
            } else {
                setState(STA_ORIGIN_STATE);
                ZLogger.w(DBG, "TTS Engine was not set");
            }
        }
    }

    /**
     * Caller ID packets are ignored while a session runs. callerIdCount counts packets since the
     * last reset, which happens in dispatchTask, in abort or when a name is accepted.
     */
    public final synchronized void processCallerId(byte[] args) {
        CallerIdPacket callerIdPacket = CallerIdPacket.parse(args);
        if (callerIdPacket == null) {
            return;
        }
        if (!socPlayEnabled) {
            ZLogger.w("ignore caller id, socPlayEnable=" + socPlayEnabled);
            return;
        }
        // ignore while a tts session is in progress
        if ((state & STA_TTS_MASK) == STA_TTS_MASK) {
            if (DBG) {
                ZLogger.w(String.format("is STA_TTS_MASK, ignore: 0x%04X", state));
            }
            return;
        }
        // count the caller id commands
        callerIdCount += 1;
        if (VDBG) {
            ZLogger.d(String.format(Locale.US, "processCallerId: (%d) 0x%02X : phone=%s",
                    callerIdCount, callerIdPacket.getType(), callerIdPacket));
        }
        if (callerIdPacket.getType() == 0) {
            saveCallerNumber(callerIdPacket.getContent());
        } else {
            saveCallerName(callerIdPacket.getContent());
        }
    }

    /**
     * Only the first packet after a reset may set the number; a later number packet is logged and
     * dropped. The '+' is stripped before the contact lookup. The contact name is spoken when one
     * is found, otherwise the digits are.
     */
    public final synchronized void saveCallerNumber(String number) {
        if (callerIdCount != 1) {
            ZLogger.v("ignore callerId: " + callerNumber + ", getCallerIdNum =" + callerIdCount);
            return;
        }

        // strip '+'
        callerNumber = number.replace("+", "");
        ZLogger.v("save callerId: " + callerNumber);

        String callerName = ContactNameResolver.getContactName(mContext, callerNumber);

        if (callerName != null) {
            sendMessage(1, -1, -1, callerName);
        } else {
            sendMessage(1, -1, -1, callerNumber);
        }
    }

    /**
     * A name is accepted as the first or second packet after a reset. Accepting it resets the
     * count, so a following number packet (count 1) is accepted again. Names that format to empty
     * are not spoken.
     */
    public final synchronized void saveCallerName(String name) {
        if (callerIdCount > 2) {
            return;
        }
        callerIdCount = 0;
        ZLogger.v(VDBG, "mCallerIdCount: " + callerIdCount);
        name = TtsUtils.formatedName(name);
        if (!TextUtils.isEmpty(name)) {
            if (VDBG) {
                ZLogger.d("save contact : " + name);
            }
            sendMessage(1, -1, -1, name);
        }
    }

    /**
     * Acks for command 11 land here. While a session is opening, any status wakes the sender in
     * sendCommandAndWait. A non-zero status first marks the open as failed, so TtsTask.run aborts.
     * Outside the opening, prepared and sending states, acks are ignored.
     */
    public final void handleAckStatus(byte status) {
        if (state == STA_ORIGIN_STATE) {
            return;
        }
        if (state == STATE_TTS_OPEN_SESSION) {
            if (status == 0) {
                signalAckReceived();
            } else {
                if ((state & 0x0202) == 0x0202) {
                    onOpenSessionFailed();
                } else {
                    setState(STATE_TTS_OPEN_SESSION_FAILED);
                }
                signalAckReceived();
            }
            return;
        }

        if (state != STATE_TTS_SESSION_PREPARED && state != STATE_TTS_SEND_ENCODED_DATA) {
            if (VDBG) {
                ZLogger.d(String.format("ignore ack when state：0x%04X", state));
            }
            return;
        }

        switch (status) {
            case 4:
                if (VDBG) {
                    ZLogger.v("ACK_STATUS_BUSY, wait to resume");
                }
                // On busy, the ack is still released so the current packet's wait ends. pause()
                // then makes the next packet block in waitWhilePaused until a resume event or an
                // abort.
                pause();
                signalAckReceived();
                break;
            // Status 5 is only logged, and sending goes on with the next packet.
            case 5:
                if (VDBG) {
                    ZLogger.v("ACK_ERROR");
                }
                signalAckReceived();
                break;
            default:
                signalAckReceived();
                break;
        }
    }

    @Override
    public boolean processEventPacket(TransportLayerPacket packet) {
        boolean ret = false;
        int opcode = packet.getOpcode();
        byte[] args = packet.getParameters();
        byte[] payload = packet.getPayload();
        switch (opcode) {
            case 5:
                ret = true;
                processCallerId(args);
                break;
            case 14:
                ret = true;
                // Command sets below 0x0100 use the basic event layout, matching the version split
                // in updateScheme.
                if (getCmdSetVersion() < 0x0100) {
                    handleBasicCommand(args);
                } else {
                    handleExtendedCommand(args);
                }
                break;
            case 15:
                ret = true;
                if (TtsCommandBuilder.ResumeChecker.shouldResume(payload)) {
                    resume();
                }
            default:
                break;
        }
        return ret;
    }

    /**
     * In basic events, type 0 moves an opening or prepared session to prepared, and type 1 aborts.
     */
    public final void handleBasicCommand(byte[] args) {
        if (args == null || args.length < 1) {
            return;
        }
        byte type = args[0];
        switch (type) {
            case 0:
                if (VDBG) {
                    ZLogger.d("TYPE_SEND_TTS");
                }
                if ((state & 0x0202) == 0x0202) {
                    onSessionPrepared();
                } else {
                    if (DBG) {
                        ZLogger.d(String.format("ignore TYPE_SEND_TTS: 0x%04X", state));
                    }
                }
                break;
            case 1:
                if (VDBG) {
                    ZLogger.d("TYPE_ABORT_TTS");
                }
                abort();
                break;
            default:
                if (DBG) {
                    ZLogger.d("invalid type : " + type);
                }
                break;
        }
    }

    /**
     * In extended events, 1 pauses, 2 resumes, 3 aborts and 5 marks the session prepared; 0 and 4
     * are only logged.
     */
    public final void handleExtendedCommand(byte[] args) {
        if (args == null || args.length < 1) {
            return;
        }
        byte type = args[0];
        switch (type) {
            case 0:
                if (VDBG) {
                    ZLogger.d("TYPE_OPEN_SESSION");
                }
                break;
            case 1:
                if (VDBG) {
                    ZLogger.d("TYPE_PAUSE_SESSION");
                }
                pause();
                break;
            case 2:
                if (VDBG) {
                    ZLogger.d("TYPE_RESUME_SESSION");
                }
                resume();
                break;
            case 4:
                if (VDBG) {
                    ZLogger.d("TYPE_CLOSE_SESSION");
                }
                break;
            case 3:
                if (VDBG) {
                    ZLogger.d("TYPE_ABORT_TTS");
                }
                abort();
                break;
            case 5:
                if ((state & 0x0202) == 0x0202) {
                    onSessionPrepared();
                } else {
                    if (VDBG) {
                        ZLogger.v(String.format("ignore TYPE_SEND_ENCODED_DATA: 0x%04X", state));
                    }
                }
                break;
            default:
                if (DBG) {
                    ZLogger.w("invalid type : " + type);
                }
                break;
        }
    }

    public final void onSessionPrepared() {
        setState(STATE_TTS_SESSION_PREPARED);
        try {
            synchronized (sessionLock) {
                sessionLock.notifyAll();
            }
        } catch (Exception e) {
            ZLogger.w(e.toString());
        }
    }

    public final void onOpenSessionFailed() {
        setState(STATE_TTS_OPEN_SESSION_FAILED);
        try {
            synchronized (sessionLock) {
                sessionLock.notifyAll();
            }
        } catch (Exception e) {
            ZLogger.w(e.toString());
        }
    }

    public void setTtsLanguage(byte language) {
        this.language = language;
    }

    public void configure(TtsConfig config) {
        ttsEngine = config.getTtsEngine();
        socPlayEnabled = config.isSocPlayEnabled();
        ZLogger.d(config.toString());
        if (ttsEngine != null) {
            ttsEngine.initialize(mContext, deviceAddress);
            // The callback is attached after initialize, so results reach engineCallback only from
            // that point on.
            ttsEngine.setTtsEngineCallback(engineCallback);
        }
    }

    public BeeError setTtsConnected() {
        Command cmd = CommandFactory.fromCommandIdWithParameters(11,
                new byte[]{2});
        return sendVendorCommand(cmd);
    }

    /**
     * Pause only takes effect while frames are being sent; in any other state it is dropped.
     */
    public void pause() {
        // not in tts data transmitting, error
        if (state != STATE_TTS_SEND_ENCODED_DATA) {
            ZLogger.v(DBG, String.format("ignore pause cmd when tts state: 0x%04X", state));
            return;
        }
        synchronized (pauseLock) {
            paused = true;
        }
    }

    /**
     * Resume also sets ackReceived, so a sender still waiting on the ack of the packet that got
     * the busy status can continue.
     */
    public void resume() {
        // not in tts data transmitting, error
        if (state != STATE_TTS_SEND_ENCODED_DATA) {
            ZLogger.v(String.format("ignore pause cmd when tts state: 0x%04X", state));
            return;
        }
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
        // continue send data
        synchronized (ackLock) {
            ackReceived = true;
            ackLock.notifyAll();
        }
    }

    public synchronized void setState(int state) {
        if (VDBG) {
            ZLogger.v(String.format("[TTS] 0x%04X > 0x%04x(%s)", this.state, state, stateName(state)));
        }
        this.state = state;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Devices on scheme 0 are sent the TTS-connected command before the model counts as
     * registered. If that command fails, the task returns without notifying registration.
     */
    @Override
    public BeeError registerModel() {
        super.registerModel();
        UserTask registerTask = new UserTask(0, UUID_TTS_REGISTER_MODEL) {
            public void run() {
                super.run();
                updateScheme();

                if (scheme == 0) {
                    ZLogger.v(DBG, "set tts connected");
                    startSubTask(false);
                    BeeError error = setTtsConnected();
                    if (error.code != 0) {
                        stopSubTask();
                        ZLogger.w("setTtsConnected failed");
                        return;
                    } else {
                        waitTaskComplete(20);
                    }
                }
                removeTask(this);
                notifyModelRegistered();
            }
        };
        return execute(registerTask);
    }

    @Override
    public boolean processAckPacket(AckPacket ackPacket) {
        int opcode = ackPacket.getToAckId();
        byte status = ackPacket.getStatus();
        switch (opcode) {
            case 11:
                handleAckStatus(status);
                return true;
        }
        return false;
    }

    /**
     * Aborts first so any running task is woken, then stops the handler thread. shutdown() still
     * lets already queued tasks run.
     */
    public void close() {
        super.close();
        abort();
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void destroy() {
        super.destroy();
    }

    public int getCodecLayoutVersion() {
        return codecLayout;
    }

    public final String stateName(int state) {
        switch (state) {
            case STA_ORIGIN_STATE:
                return "STA_ORIGIN_STATE";
            case STATE_TTS_SESSION_CLOSED:
                return "STATE_TTS_SESSION_CLOSED";
            case STATE_TTS_SESSION_ABORTED:
                return "STATE_TTS_SESSION_ABORTED";
            case STATE_TTS_OPEN_SESSION_FAILED:
                return "STATE_TTS_OPEN_SESSION_FAILED";
            case STATE_SYNTHESIZE_TTS:
                return "STATE_SYNTHESIZE_TTS";
            case STATE_TTS_OPEN_SESSION:
                return "STATE_TTS_OPEN_SESSION";
            case STATE_TTS_SESSION_PREPARED:
                return "STATE_TTS_SESSION_PREPARED";
            case STATE_TTS_SEND_ENCODED_DATA:
                return "STATE_TTS_SEND_ENCODED_DATA";
        }
        return "Unknown";
    }

    /**
     * Every command set version from 0x0100 up uses scheme 1 and transmit 1, and every version
     * below uses 0. Only versions above 0x0108 set codecLayout to 1, so 0x0108 gives 1,1,0 and
     * 0x0109 gives 1,1,1. Scheme decides whether registration sends the connect command. Transmit
     * picks AacFrameTask over RawFrameTask. codecLayout picks the header size, length byte order
     * and tailer, and is passed on to the engine.
     */
    public void updateScheme() {
        int cmdSetVersion = getCmdSetVersion();
        if (cmdSetVersion == 0x0000) {
            scheme = 0;
        } else if (cmdSetVersion == 0x0001) {
            scheme = 0;
        } else if (cmdSetVersion == 0x0100) {
            scheme = 1;
        } else if (cmdSetVersion == 0x0101) {
            scheme = 1;
        } else if (cmdSetVersion == 0x0102) {
            scheme = 1;
        } else if (cmdSetVersion > 0x0107) {
            scheme = 1;
        } else if (cmdSetVersion >= 0x0103) {
            scheme = 1;
        } else {
            scheme = 0;
        }

        if (cmdSetVersion < 0x0100) {
            transmit = 0;
        } else {
            transmit = 1;
        }

        if (cmdSetVersion > 0x0108) {
            codecLayout = 1;
        } else {
            codecLayout = 0;
        }

        ZLogger.v(String.format(Locale.US, "csv=0x%04X, scheme=%d, transmit=%d, codecLayout=%d", cmdSetVersion, scheme, transmit, codecLayout));
        if (ttsEngine != null) {
            ttsEngine.updateScheme(codecLayout);
        }
    }

    /**
     * ackReceived is cleared before sending, so an ack that arrives before the wait starts is not
     * lost; the flag is rechecked under ackLock. The wait ends on an ack, a resume, an abort or
     * after 5 s, and the caller proceeds in every case. Nothing is awaited if sendVendorCommand
     * reports an error.
     */
    public void sendCommandAndWait(Command cmd) {
        ackReceived = false;
        BeeError addResult = sendVendorCommand(cmd);
        if (addResult.code == 0) {
            synchronized (ackLock) {
                if (!ackReceived) {
                    try {
                        ackLock.wait(5 * 1000);
                    } catch (InterruptedException e) {
                        ZLogger.w(e.toString());
                    }
                }
            }
        }
    }

    public final void sendMessage(int what, int arg1, int arg2, Object content) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, arg2, content);
            handler.sendMessage(msg);
        } else {
            if (VDBG) {
                ZLogger.v("handler is null, can't send message");
            }
        }
    }

    public final BufferedInputStream openInputStream(String path) {
        File file = new File(path);
        try {
            return new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            ZLogger.w("FileNotFoundException");
            return null;
        }
    }

    public final void closeStream(BufferedInputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                ZLogger.w(e.toString());
            }
        }
    }

    /**
     * Wakes all three waiters (session, pause and ack) so a blocked task thread returns and sees
     * aborted. It then resets the audio route, whichever task was running.
     */
    public void abort() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // reset mState
        setState(STA_ORIGIN_STATE);
        callerIdCount = 0;
        callerNumber = null;
        aborted = true;
        replayRequested = false;
        // wake up the session waiter
        synchronized (sessionLock) {
            sessionLock.notifyAll();
        }
        // signal paused
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
        // signal ack received
        signalAckReceived();
        // reset audio stats
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }

    }

    public final void dispatchTask(String fileName) {
        callerIdCount = 0;
        if (socPlayEnabled) {
            // send frames to soc
            if (transmit == 0) {
                executor.execute(new RawFrameTask(fileName));
            } else {
                executor.execute(new AacFrameTask(fileName));
            }
        } else {
            // play local pcm file
            executor.execute(new PcmPlayTask(fileName));
        }
    }

    public abstract class TtsTask implements Runnable {
        public String fileName;
        public BufferedInputStream inputStream;
        public int bytesRead = -1;

        public TtsTask(String fileName) {
            this.fileName = fileName;
        }

        /**
         * The steps run in this order: load the file, open the session, wait for the device to
         * prepare, send, then close or abort. Every path ends in abort(), which returns the client
         * to STA_ORIGIN_STATE and resets the audio mode.
         */
        @Override
        public void run() {
            // Clears a flag left by an earlier abort, so this task is not cancelled before it
            // starts.
            aborted = false;

            if (!loadAacFile()) {
                ZLogger.w("load aac file failed");
                abort();
                return;
            }

            if (!openSession()) {
                ZLogger.w("session open failed");
                abort();
                return;
            }

            // The device answers the open with a prepare event (onSessionPrepared), a failure
            // (onOpenSessionFailed) or an abort, and each of these notifies sessionLock. After 30
            // s without any of them, the state is left unchanged and is treated below as a
            // timeout.
            if (getState() == STATE_TTS_OPEN_SESSION) {
                try {
                    ZLogger.d("wait to open session");
                    synchronized (sessionLock) {
                        sessionLock.wait(30 * 1000);
                    }
                } catch (InterruptedException ignored) {
                }
            } else if (getState() == STATE_TTS_OPEN_SESSION_FAILED) {
                ZLogger.w("open session failed");
                abort();
                return;
            }

            if (DBG) {
                ZLogger.v(String.format("session open complete, mState= 0x%04X", state));
            }

            // The close is sent only when sending completed and nothing aborted it. A failed send
            // reports onAborted instead.
            if (getState() == STATE_TTS_SESSION_PREPARED) {
                if (startSending()) {
                    if (!aborted) {
                        onClosed();
                    } else {
                        ZLogger.d("already aborted");
                    }
                } else {
                    ZLogger.w(DBG, "handleFrames failed");
                    if (!aborted) {
                        onAborted();
                    } else {
                        ZLogger.d("already aborted");
                    }
                }
            } else if (getState() == STATE_TTS_OPEN_SESSION_FAILED) {
                ZLogger.w("open session failed");
            } else {
                ZLogger.w("wait session open timeout");
                if (!aborted) {
                    onAborted();
                } else {
                    ZLogger.d("already aborted");
                }
            }
            closeStream(inputStream);
            ZLogger.d("send tts data finished.");
            abort();
        }

        public boolean startSending() {
            setState(STATE_TTS_SEND_ENCODED_DATA);
            paused = false;
            return true;
        }

        public boolean openSession() {
            setState(STATE_TTS_OPEN_SESSION);
            return true;
        }

        public boolean onAborted() {
            setState(STATE_TTS_SESSION_ABORTED);
            return true;
        }

        public boolean onClosed() {
            setState(STATE_TTS_SESSION_CLOSED);
            return true;
        }

        public final boolean loadAacFile() {
            if (fileName == null) {
                if (DBG) {
                    ZLogger.w("fileName invalid");
                }
                return false;
            }
            inputStream = openInputStream(ttsDir + fileName + ".aac");
            if (inputStream == null) {
                if (DBG) {
                    ZLogger.w("getInputStream fail");
                }
                return false;
            }
            try {
                ZLogger.v(DBG, "inputStream.available():" + inputStream.available());
            } catch (IOException e) {
                ZLogger.w(e.toString());
            }
            return true;
        }
    }

    public class AacFrameTask extends TtsTask {

        public AacFrameTask(String fileName) {
            super(fileName);
        }

        /**
         * 只负责读取数据并发送，不负责控制聆听Session Open 和 Close的方式，也不负责对Session状态的处理
         */
        public boolean startSending() {
            super.startSending();
            byte[] args = new byte[2];
            boolean isEnd = false;
            int frameId = 0;

            while (!aborted && !isEnd) {
                // read 2 header bytes to get frame length
                try {
                    bytesRead = inputStream.read(args);
                    if (bytesRead == -1) {
                        ZLogger.w("no data to send.");
                        break;
                    }
                } catch (IOException e) {
                    ZLogger.w(e.toString());
                    return false;
                }

                int frameLength;
                if (codecLayout == 0) {
                    // The two prefix bytes give the payload length. The high byte comes first when
                    // codecLayout is 0, and the low byte comes first otherwise. For example, bytes
                    // 0x01 0x20 give 288 in layout 0 and 8193 in layout 1. The masks undo Java's
                    // signed bytes, so 0x80 counts as 128, not -128.
                    frameLength = ((args[0] << 8) & 0xFF00) | (args[1] & 0x00FF);
                } else {
                    frameLength = ((args[1] << 8) & 0xFF00) | (args[0] & 0x00FF);
                }

                if (frameLength == 0) {
                    ZLogger.d(DBG, "frameLen == 0");
                    isEnd = true;
                }

                // read aac frame
                byte[] frame = new byte[frameLength + 2];
                System.arraycopy(args, 0, frame, 0, 2);
                try {
                    bytesRead = inputStream.read(frame, 2, frameLength);
                    if (bytesRead != -1) {
                        if (!waitWhilePaused()) {
                            return false;
                        }

                        if (aborted) {
                            ZLogger.w("already aborted, no need to send frame");
                            return false;
                        }

                        // send aac frame
                        sendFrame(frameId, frame, frame.length);
                        frameId++;
                    }
                } catch (IOException e) {
                    ZLogger.w(e.toString());
                    return false;
                }

                try {
                    if (inputStream.available() == 0) {
                        ZLogger.d(DBG, "available() == 0");
                        isEnd = true;
                    }
                } catch (IOException e) {
                    ZLogger.w(e.toString());
                    return false;
                }
            }

            ZLogger.v(DBG, String.format(Locale.US, "isEnd=%b, aborted=%b",
                    isEnd, aborted));

            return true;
        }

        public boolean onAborted() {
            super.onAborted();
            // The abort goes out as type 3 with no data.
            byte[] args = TtsCommandBuilder.buildParams(3, 0, 0, null);
            sendCommandAndWait(CommandFactory.fromCommandIdWithParameters(11, args));
            return true;
        }

        public boolean onClosed() {
            byte[] args;
            if (codecLayout == 0) {
                // The close goes out as type 4 with a 2-byte tailer chosen by codecLayout.
                args = TtsCommandBuilder.buildParams(4, 0, 2, AacHeader1.Companion.getTAILER());
            } else {
                args = TtsCommandBuilder.buildParams(4, 0, 2, AacHeader2.Companion.getTAILER());
            }
            sendCommandAndWait(CommandFactory.fromCommandIdWithParameters(11, args));
            return true;
        }

        public boolean openSession() {
            if (!super.openSession()) {
                return false;
            }
            // read header
            try {
                byte[] aacHeaderBuf;
                // The session header is read from the start of the file: 10 bytes (1+7+2) for
                // codecLayout 0 and 20 bytes (1+16+2+1) otherwise. A short read fails the open
                // before anything is sent.
                if (codecLayout == 0) {
                    aacHeaderBuf = new byte[1 + 7 + 2];
                } else {
                    aacHeaderBuf = new byte[1 + 16 + 2 + 1];
                }
                bytesRead = inputStream.read(aacHeaderBuf);
                if (bytesRead != aacHeaderBuf.length) {
                    ZLogger.w("read header failed.");
                    return false;
                }

                if (VDBG) {
                    ZLogger.d(String.format(Locale.US, "header:(%d)%s",
                            aacHeaderBuf.length, DataConverter.bytes2Hex(aacHeaderBuf)));
                }

                // The header goes out as type 0. Its ack status arrives through handleAckStatus
                // while the state is STATE_TTS_OPEN_SESSION.
                byte[] args = TtsCommandBuilder.buildParams(0, 0, aacHeaderBuf.length, aacHeaderBuf);
                sendCommandAndWait(CommandFactory.fromCommandIdWithParameters(11, args));
                return true;
            } catch (IOException e) {
                ZLogger.w(e.toString());
                return false;
            }
        }

        public final void sendFrame(int frameId, byte[] frame, int length) {
            int offset;
            int packetId;
            byte[] args;
            int send;
            int fragLen;
            // send aac packet
            if (DBG) {
                ZLogger.v(String.format(Locale.US, "frame>%d (%d)%s",
                        frameId, length, DataConverter.bytes2Hex(frame)));
            }
            // fragment if needed
            offset = 0;
            packetId = 0;
            byte type;
            // Splits a frame into packets of at most 512 bytes. Type 5 is used when the frame fits
            // in one packet. Otherwise type 6 marks the first piece, 7 each further full 512-byte
            // piece and 8 the last one. For example, 1200 bytes go as 6(512), 7(512), 8(176), and
            // exactly 1024 bytes go as 6(512), 8(512). A length of 0 still sends one empty type 5
            // packet.
            do {
                send = Math.max(length - offset, 0);

                if (send > 512) {
                    if (packetId == 0) {
                        type = 6;
                    } else {
                        type = 7;
                    }
                    fragLen = 512;
                    send = 512;
                } else {
                    if (packetId == 0) {
                        type = 5;
                    } else {
                        type = 8;
                    }
                    fragLen = send;
                }

                args = new byte[send];
                System.arraycopy(frame, offset, args, 0, fragLen);
                // create command
                args = TtsCommandBuilder.buildParams(
                        type, packetId, args.length, args);
                Command cmd = CommandFactory.fromCommandIdWithParameters(11, args);
                // send command and wait ack
                sendCommandAndWait(cmd);
                packetId++;
                offset += send;
            } while (offset <= length - 1);
        }
    }

    public class RawFrameTask extends TtsTask {

        public RawFrameTask(String fileName) {
            super(fileName);
        }

        /**
         * 只负责读取数据并发送，不负责控制聆听Session Open 和 Close的方式，也不负责对Session状态的处理
         */
        public boolean startSending() {
            super.startSending();

            byte[] args = new byte[512];
            int bytesReaded;
            boolean isEnd = false;
            boolean isStart = true;
            int packetId = 0;

            // Raw data goes out in 512-byte reads. Type 0 marks a single-read file, 1 the first of
            // several, 2 the middle reads and 3 the last. The end is detected by available()
            // reaching 0 after a read, so a 1100-byte file is sent as 1(512), 2(512), 3(76).
            do {
                try {
                    bytesReaded = inputStream.read(args);
                    packetId++;
                    int available = inputStream.available();
                    if (available == 0) {
                        isEnd = true;
                    }

                    if (bytesReaded == -1) {
                        ZLogger.i("no data to send.");
                        // Inside a do-while, continue goes to the loop condition rather than to
                        // the top of the body.
                        continue;
                    }

                    if (!waitWhilePaused()) {
                        return false;
                    }

                    if (aborted) {
                        ZLogger.w("already aborted, no need to send frame");
                        return false;
                    }

                    byte[] frame = new byte[bytesReaded];
                    System.arraycopy(args, 0, frame, 0, bytesReaded);

                    byte type;
                    if (isStart) {
                        type = (byte) (isEnd ? 0 : 1);
                        isStart = false;
                    } else {
                        type = (byte) (isEnd ? 3 : 2);
                    }

                    // create command
                    Command cmd = TtsCommandBuilder.buildFrameCommand(type, frame, bytesReaded);

                    if (DBG) {
                        ZLogger.v("packetNum=" + packetId + ", type, " + type);
                    }
                    // send command and wait ack
                    sendCommandAndWait(cmd);
                } catch (IOException e) {
                    ZLogger.w(e.toString());
                    return false;
                }
            } while (!isEnd && !aborted);
            ZLogger.v(String.format(Locale.US, "isEnd=%b, aborted=%b",
                    isEnd, aborted));
            return true;
        }

        /**
         * Raw mode opens with a two-zero-byte command and does not wait for its ack here; run()
         * waits for the prepare event instead.
         */
        public boolean openSession() {
            if (!super.openSession()) {
                return false;
            }
            Command cmd = CommandFactory.fromCommandIdWithParameters(11,
                    new byte[]{0, 0});
            BeeError result = sendVendorCommand(cmd);
            return (result.code == 0);
        }
    }

    public class PcmPlayTask extends TtsTask {

        public PcmPlayTask(String fileName) {
            super(fileName);
        }

        @Override
        public boolean startSending() {
            super.startSending();
            ZLogger.d("isBluetoothScoAvailableOffCall: " + audioManager.isBluetoothScoAvailableOffCall());
            ZLogger.d("isBluetoothScoOn: " + audioManager.isBluetoothScoOn());
            // route the audio through bluetooth sco
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setSpeakerphoneOn(false);
            // This reads the .pcm file, but loadAacFile in run() still needs the matching .aac
            // file to exist, or the task aborts first.
            String filePath = ttsDir + fileName + ".pcm";
            byte[] bytes;
            File file = new File(filePath);
            // The whole file is loaded into memory at once, with its size cast to int.
            int length = (int) file.length();
            bytes = new byte[length];
            try {
                FileInputStream in = new FileInputStream(file);
                in.read(bytes);
                in.close();
            } catch (FileNotFoundException e) {
                ZLogger.w(e.toString());
                return false;
            } catch (IOException e) {
                ZLogger.w(e.toString());
                return false;
            }
            // 16 kHz mono 16-bit PCM is 32000 bytes per second, so a 64000-byte file plays for 2
            // s.
            int sampleRate = 16000;
            int bufSize = AudioTrack.getMinBufferSize(
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            ZLogger.v(DBG, "play " + filePath + ",bufsize=" + bufSize);
            AudioTrack player = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufSize,
                    AudioTrack.MODE_STREAM);
            player.play();
            player.write(bytes, 0, length);
            player.stop();
            player.release();

            // Each replay is a nested call, so every pass adds a stack frame.
            if (replayRequested) {
                ZLogger.d("play again");
                startSending();
            } else {
                ZLogger.d("play complete");
            }
            return true;
        }

        /**
         * There is no device handshake: the state jumps straight to prepared. replayRequested
         * makes startSending play the file again after each pass, until abort(), onClosed() or
         * onAborted() clears it.
         */
        @Override
        public boolean openSession() {
            super.openSession();
            setState(STATE_TTS_SESSION_PREPARED);
            replayRequested = true;
            return true;
        }

        @Override
        public boolean onClosed() {
            replayRequested = false;
            return true;
        }

        @Override
        public boolean onAborted() {
            super.onAborted();
            replayRequested = false;
            return true;
        }
    }
}
