package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

/**
 * 3D 音效控制请求命令
 * 用于开启和关闭 3D 音效
 */
@Deprecated
public class SoundEffect3dRequest extends BooleanRequest {

    /**
     * 构造 3D 音效控制请求
     *
     * @param enabled 开启/关闭 3D 音效
     */
    public SoundEffect3dRequest(boolean enabled) {
        // Uses opcode 0x32, the same as SpatialAudioModeRequest.
        super((byte) 0x32, enabled);
    }
}
