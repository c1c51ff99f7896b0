/*
 * Turns a caller's text into an announcement audio file and reports the outcome through a
 * callback. initialize stores the context and device address, and sets the output folder to "tts/"
 * under the app's external files directory. synthesize(text, language) then picks a language,
 * builds the spoken sentence and a file name kept in mFileName. It returns early when an unexpired
 * AAC file of that name already exists. convertPcm2Aac encodes mFileName.pcm in that folder into
 * mFileName.aac, and aacCallback or checkAac hands a TtsResult to the registered callback; both
 * read mFileName when they run, so they act on the name from the latest synthesize call.
 */
package com.realsil.sdk.audioconnect.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.realsil.sdk.audioconnect.tts.utils.TtsUtils;
import com.realsil.sdk.core.logger.ZLogger;
import com.realtek.sdk.media.MediaConverter;
import com.realtek.sdk.media.aac.AacConverter;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base class for TTS engine implementation
 */
public abstract class BaseTtsEngine {
    @Keep
    protected static final boolean DBG = true;

    @Keep
    protected static final boolean VDBG = false;


    /**
     * Language codes taken by synthesize(text, language); any value other than FIT_SYSTEM and ZH,
     * including FRANCH and PORTUGUESE, takes the English path there.
     */
    public static final byte LANGUAGE_FIT_SYSTEM = 0;
    public static final byte LANGUAGE_EN = 1;
    public static final byte LANGUAGE_ZH = 2;
    public static final byte LANGUAGE_FRANCH = 3;
    public static final byte LANGUAGE_PORTUGUESE = 4;

    /**
     * 用于判断TtsEngine是否初始化完成
     */
    @Keep
    protected boolean isInitialized = false;
    /**
     * 回调监听
     */
    public TtsResultCallback callback;

    /**
     * 用于获取文件保存路径(files下的相对地址)
     */
    @Keep
    protected Context mContext;

    /**
     * 用于存放合成语音的文件地址(根目录)
     */
    @Keep
    protected String mdestDir;

    /**
     * 用于存放合成语音的文件名字，可根据你自己的需求定义
     */
    @Keep
    protected String mFileName = null;

    /**
     * Holds the last code passed to synthesize(text, language), widened from byte to int.
     */
    public int language = LANGUAGE_FIT_SYSTEM;
    /**
     * 使用TTS功能的设备
     */
    public String deviceAddress;

    /**
     * for playing tts aac file type
     */
    public int scheme = 0;

    /**
     * Other global params could be saved into SharedPreferences
     */
    public SharedPreferences preferences;

    public BaseTtsEngine() {
        isInitialized = false;
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * 合成语音，并保存为文件
     *
     * @param text     合成语音的原文本
     * @param language LANGUAGE_FIT_SYSTEM 适应系统语言，设备为中文时播报中文，设备为英文时播报英文
     *                 LANGUAGE_ZH 中文
     *                 LANGUAGE_EN 英文
     */
    public void synthesize(String text, byte language) {
        // The language is recorded first so it is kept even when a cached file ends the call
        // early.
        this.language = language;
        String data;

        if (language == LANGUAGE_FIT_SYSTEM) {
            // 适应系统语言
            Locale locale = Locale.getDefault();
            // Locale.equals compares language, country and variant, so only exactly zh, zh_CN or
            // zh_TW select Chinese; a locale such as zh_HK or en_US takes the English branch.
            if (Locale.CHINESE.equals(locale)
                    || Locale.SIMPLIFIED_CHINESE.equals(locale)
                    || Locale.TRADITIONAL_CHINESE.equals(locale)) {
                // 中文
                mFileName = TtsUtils.stringFilter(text) + "_zh";
                // The file name takes a _zh suffix and the sentence appends a fixed Chinese phrase
                // to the raw text; the English branches instead pass the text through
                // TtsUtils.numberToEnglish, append " is calling you" and use an _en suffix, so one
                // text cached in both languages maps to two files.
                data = text + "给您来电";
            } else {
                // 其他（英文）
                mFileName = TtsUtils.stringFilter(text) + "_en";
                data = TtsUtils.numberToEnglish(text) + " is calling you";
            }
        } else if (language == LANGUAGE_ZH) {
            // 中文
            mFileName = TtsUtils.stringFilter(text) + "_zh";
            data = text + "给您来电";
        } else {
            // 英文
            mFileName = TtsUtils.stringFilter(text) + "_en";
            data = TtsUtils.numberToEnglish(text) + " is calling you";
        }
        // For an unexpired cached file, checkAac reports SUCCESS itself and synthesis is skipped;
        // an expired one is deleted and synthesis runs again.
        if (checkAac(mFileName)) {
            // 当前存在aac文件
            return;
        }
        // Goes on to the single-argument overload, which is public and non-final, so subclasses
        // can override it to do the synthesis.
        synthesize(data);
    }

    /**
     * 合成语音，并保存为文件
     *
     * @param data 合成语音的原文本
     */
    public void synthesize(String data) {
        // Re-runs initialize with the stored context and address whenever isInitialized is false;
        // the base version produces no audio itself.
        if (!isInitialized) {
            initialize(mContext, deviceAddress);
        }
    }

    /**
     * 初始化方法，子类实现具体初始化动作
     */
    public void initialize() {

    }

    /**
     * Must run before synthesize, checkAac or convertPcm2Aac, because all three build paths from
     * mdestDir.
     */
    public void initialize(@NonNull Context context, String address) {
        this.isInitialized = false;
        this.mContext = context;
        this.deviceAddress = address;
        /* init sharedPreferences */
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The path ends with a slash; checkAac creates this folder, and the .pcm and .aac files
        // handled here all live in it.
        String destDir = mContext.getExternalFilesDir(null) + "/tts/";
        this.mdestDir = destDir;
    }

    public void updateScheme(int scheme) {
        this.scheme = scheme;
    }

    /**
     * 暂停语音合成
     */
    public abstract void pause();

    /**
     * 释放语音合成
     */
    public abstract void release();

    /**
     * 恢复语音合成
     */
    public abstract void resume();

    /**
     * 停止语音合成
     */
    public abstract void stop();

    /**
     * @param msg 需要合成的原数据
     */
    public abstract void speak(String msg);

    public void setTtsEngineCallback(TtsResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 如果合成成功，用此方法来保存合成数据到本机，是要用到mFileName
     */
    public void convertPcm2Aac() {
        ZLogger.v(DBG, "convertPcm2Aac");
        AacConverter converter = new AacConverter();
        // The codec layout version comes from the TtsModelClient for deviceAddress, so
        // TtsModelProxy.initialize must have run first; getModelClient creates and sets up that
        // client if none exists yet.
        converter.convert(new MediaConverter.Parameters.Builder()
                .srcFile(mdestDir, mFileName + ".pcm")
                .destFile(mdestDir, mFileName + ".aac")
                .callback(aacCallback)
                .version(TtsModelProxy.getInstance().getModelClient(deviceAddress).getCodecLayoutVersion())
                .build());
    }


    /**
     * 回调转换的pcm为aac格式文件的实现
     */
    public final MediaConverter.Callback aacCallback = new MediaConverter.Callback() {
        @Override
        public void onStarted() {
            super.onStarted();
        }

        @Override
        public void onCompleted(String srcFile, String destFile) {
            super.onCompleted(srcFile, destFile);
            ZLogger.d("pcm to aac completed");
            // The success result carries the name without the .aac extension, the same form
            // checkAac reports.
            TtsResult result = new TtsResult(TtsResult.SUCCESS, "convert pcm to aac success");
            result.filename = mFileName;
            notifyTtsResult(result);
        }

        @Override
        public void onError() {
            super.onError();
            ZLogger.w("pcm to aac error");
            // Failure results set no file name, so filename stays null.
            notifyTtsResult(new TtsResult(TtsResult.PCM_2_AAC_FAILED, "convert pcm to aac error"));
        }
    };

    /**
     * 由于存在文件名相同，但播报的内容不同的情况，所以有了文件的过期机制，60天之前的文件就不用了
     *
     * @param fileName 合成文件的名字
     * @return true 当前存在aac文件
     */
    public boolean checkAac(String fileName) {
        // The output folder is created if needed before the lookup.
        TtsUtils.createFileDir(mdestDir);
        File aacFile = new File(mdestDir, fileName + ".aac");
        if (!aacFile.exists()) {
            ZLogger.v(fileName + ".aac not exist");
            return false;
        } else {
            // 判断文件是否需要过期
            Calendar calendar = Calendar.getInstance();
            // The cutoff is the start of the day 60 days back. For example, at 15:00 on the 61st
            // day of a year it becomes 00:00 on the 1st day, so a file last modified the evening
            // before is expired and one from 00:01 on the 1st day is kept. Milliseconds are not
            // reset, so the cutoff can sit up to 999 ms past midnight.
            calendar.add(Calendar.DATE, -60);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            Date mDate = calendar.getTime();
            Date mDate2 = new Date(aacFile.lastModified());
            if (mDate2.before(mDate)) {
                ZLogger.v("file expired");
                // The stale file is removed and false is returned so synthesize produces it anew.
                aacFile.delete();
                return false;
            } else {
                ZLogger.v(fileName + ".aac already is exist");
                TtsResult result = new TtsResult(TtsResult.SUCCESS, "aac already is exist");
                result.filename = fileName;
                // Success is reported synchronously from inside checkAac, before synthesize
                // returns.
                notifyTtsResult(result);
                return true;
            }
        }
    }

    /**
     * 通知结果
     *
     * @param result tts结果
     */
    public void notifyTtsResult(TtsResult result) {
        // The field is copied to a local so that a concurrent setTtsEngineCallback(null) between
        // the check and the call cannot cause a NullPointerException.
        TtsResultCallback callback = this.callback;
        if (callback != null) {
            callback.onTtsResult(result);
        }
    }

    /**
     * Abstract with an empty default, so a listener overrides only onTtsResult.
     */
    public static abstract class TtsResultCallback {
        public void onTtsResult(TtsResult result) {

        }

    }

}
