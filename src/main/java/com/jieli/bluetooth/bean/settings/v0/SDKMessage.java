/*
 * Parses a settings message with function 8 into project, product and chip codes plus an optional
 * configuration block, and carries them through a Parcel. parseData lets the superclass split the
 * frame, then reads the payload as three big-endian shorts (6 bytes), an optional length byte, and
 * that many bytes handed to SDKConfigure. The Parcel constructor reads fields in the order
 * writeToParcel writes them, so the two must change together.
 */
package com.jieli.bluetooth.bean.settings.v0;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.utils.CHexConver;

import java.nio.ByteBuffer;

/**
 * SDK消息
 */
public class SDKMessage extends SettingFunction{

    public static final int CHIP_701N = 1;//701N芯片
    public static final int CHIP_707N = 2;//707N芯片
    public static final int PROJECT_CHARGING_CASE = 1;//充电仓工程
    public static final int PRODUCT_COLOR_SCREEN = 1;//彩屏产品

    private int project;//工程
    private int product;//产品
    private int chip;//芯片

    private SDKConfigure configure; //SDK配置

    public static final Creator<SDKMessage> CREATOR = new Creator<SDKMessage>() {
        @NonNull
        @Override
        public SDKMessage createFromParcel(Parcel source) {
            return new SDKMessage(source);
        }

        @NonNull
        @Override
        public SDKMessage[] newArray(int size) {
            return new SDKMessage[size];
        }
    };

    public SDKMessage() {
        // Builds a message with an empty payload; parseData only accepts data whose getFunction()
        // is 8, the same value passed here.
        super(8, 0, 0, new byte[0]);
    }

    public SDKMessage(byte[] data) {
        super(data);
    }

    public SDKMessage(@NonNull Parcel in) {
        super(in);
        // These reads must follow the write order in writeToParcel: project, product, chip, then
        // configure.
        project = in.readInt();
        product = in.readInt();
        chip = in.readInt();
        configure = in.readParcelable(SDKConfigure.class.getClassLoader());
    }

    public int getChip() {
        return chip;
    }

    public SDKConfigure getConfigure() {
        return configure;
    }

    public int getProduct() {
        return product;
    }

    public int getProject() {
        return project;
    }

    public boolean isSupportGif() {
        // configure is null until a config block has been parsed or set, in which case GIF support
        // is reported as false.
        return configure != null && configure.isSupportGif();
    }

    @Override
    public int parseData(byte[] data) {
        int parser = super.parseData(data);
        // A zero or negative result from the superclass is passed back unchanged, and no fields
        // are touched.
        if (parser <= 0) return parser;
        // Any other function code is rejected with -1.
        if (getFunction() != 8) return -1;
        byte[] first = getPayload();
        // A payload under six bytes keeps the previous field values but still returns the
        // superclass result.
        if (first.length < 6) {
            return parser;
        }
        ByteBuffer buffer = ByteBuffer.wrap(first);
        // ByteBuffer reads big-endian signed shorts, so bytes 00 01 00 01 00 02 give project 1,
        // product 1, chip 2; values above 0x7FFF come out negative.
        setProject(buffer.getShort()).setProduct(buffer.getShort()).setChip(buffer.getShort());

        if (buffer.hasRemaining()) {
            int configLen = CHexConver.byteToInt(buffer.get());
            // If fewer bytes remain than the length byte declares, the config block is skipped and
            // configure keeps its earlier value.
            if (buffer.remaining() >= configLen) {
                byte[] configData = new byte[configLen];
                buffer.get(configData);
                SDKConfigure configure = new SDKConfigure();
                configure.parseData(configData);
                setConfigure(configure);
            }
        }

        return parser;
    }

    public SDKMessage setChip(int chip) {
        this.chip = chip;
        return this;
    }

    public SDKMessage setConfigure(SDKConfigure configure) {
        this.configure = configure;
        return this;
    }

    public SDKMessage setProduct(int product) {
        this.product = product;
        return this;
    }

    public SDKMessage setProject(int project) {
        this.project = project;
        return this;
    }

    @Override
    public String toString() {
        // configure is left out of this text.
        return "SDKMessage{" +
                "project=" + project +
                ", product=" + product +
                ", chip=" + chip +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(project);
        dest.writeInt(product);
        dest.writeInt(chip);
        dest.writeParcelable(configure, flags);
    }
}
