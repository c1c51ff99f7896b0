/*
 * Drives hearing-aid parameter trial runs, flash writes and reads over the connection held by the
 * CommonDev singleton. The volume and WDRC trial-run methods and UpdateImage all go through
 * trialRunChannel. It checks the link and GRS status, then either runs on the current device
 * (stereo) or hands off to an SPP or BLE router. The router picks the left ear (channel 1), the
 * right ear (channel 2) or both (channel 3). Trial-run data comes from the HAImage stored by
 * SetHAImage, so that must be called first. The device returned by geDev() can change after
 * doHandover, connectionSecondary or switchRole, so code re-reads it after those calls.
 */
package com.jalbetix.ota.ha;

import android.util.Log;

import com.jalbetix.connection.CommonDev;
import com.jalbetix.connection.ha.DevObjHA;
import com.jalbetix.ota.DevObjOTA;
import com.jalbetix.ota.ReadImageFile;
import com.jalbetix.ota.ble.BLESynUpdate;
import com.jalbetix.ota.ble.DeviceObjBLE;
import com.jalbetix.ota.cmd_const.GRS_STATUS2;
import com.jalbetix.ota.cmd_const.ImageSignature;
import com.jalbetix.ota.enum_struct.FileSystemTable;
import com.jalbetix.ota.enum_struct.ImageInfo;
import com.jalbetix.ota.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HADevice {
    String TAG = "AWHA";
    /**
     * Set only by SetHAImage, after IsImageReady passes; the volume, WDRC and write paths all
     * dereference it without a null check.
     */
    private HAImage _hai;
    /**
     * These three selectors travel from the public entry points through trialRunChannel to
     * trialRun; any other value makes trialRun throw. The WriteFlash value also changes routing in
     * the BLE path.
     */
    private final int TrialRun_WDRCTable = 0;
    private final int TrialRun_VolumnTable = 1;
    private final int TrialRun_WriteFlash = 2;

    /**
     * Prepends cmd to the data words and sends them as one DSP command with byte 0x69; for example
     * cmd 196874 with data {a, b} goes out as {196874, a, b}.
     */
    private void send_HA_Command(DevObjHA dev, String cmd_name, int cmd, int[] data) throws Exception {
        Log.d(TAG, "HADevice.send_HA_Command[" + cmd_name + "]");
        List<Integer> x = new ArrayList<>();
        x.add(cmd);
        x.addAll(Utils.toList(data));
        dev.getOTADev().send_DSP_Command(cmd_name, (byte) 0x69, Utils.toIntArray(x));
    }

    /**
     * Issues three device calls in a fixed order: configure the table index, write the table
     * blocks, then update the IIR EQ. cmd_name is only logged.
     */
    private void send_HA_Table(DevObjHA dev, String cmd_name, int index, List<byte[]> HA_DSP) throws Exception {
        Log.d(TAG, "HADevice.send_HA_Table,cmd_name="+cmd_name);

        dev.getOTADev().send_DSP_CMD_CONFIG_WRITE_TBL(index);
        dev.getOTADev().send_DSP_CMD_WRITE_TBL(HA_DSP);
        dev.getOTADev().send_DSP_CMD_UPDATE_IIR_EQ();
    }

    /**
     * Returns at once if dev2 already reports primary. Otherwise it asks dev1 for a BLE handover,
     * re-reads dev2's status and calls switchRole, then throws if dev2 still is not primary.
     */
    private void switchDev2RoleToPrimary(DevObjHA dev1, DevObjHA dev2) throws Exception {
        GRS_STATUS2 grs_status_2 = dev2.getOTADev().send_OTA_CMD_GRS_STATUS2();
        Log.d(TAG, "dev2.GRS_STATUS2=" + grs_status_2);
        boolean is_primary = dev2.getOTADev().isPrimary();
        Log.d(TAG, "dev2.isPrimary=" + is_primary);
        if (is_primary)
            return;

        dev1.doHandoverBLE();

        grs_status_2 = dev2.getOTADev().send_OTA_CMD_GRS_STATUS2();
        Log.d(TAG, "dev2.GRS_STATUS2=" + grs_status_2);
        is_primary = dev2.getOTADev().isPrimary();
        Log.d(TAG, "dev2.isPrimary_after_handover=" + is_primary);

        // switchRole runs before the primary check, so CommonDev's role swap has already happened
        // when the exception below is thrown.
        CommonDev.getCommonDev().switchRole();

        if (!is_primary)
            throw new Exception("can_not_handover_to_primary");
    }

    /**
     * level matters only for the WDRC table; the volume and flash-write paths ignore it.
     */
    private void trialRun(DevObjHA dev, int trial_run_type, int level) throws Exception {
        if (trial_run_type == TrialRun_WDRCTable) {
            trialRunWDRC(dev, level);
        } else if (trial_run_type == TrialRun_VolumnTable) {
            trialRunVolume(dev);
        } else if (trial_run_type == TrialRun_WriteFlash) {
            writeImage(dev);
        } else {
            throw new Exception("not_support_trial_run=" + trial_run_type);
        }
    }

    private void trialRunChannel(int channel, int trial_run_type, int level) throws Exception {
        Log.d(TAG, "HADevice.trialRunChannel");
        Log.d(TAG, "HADevice.trialRunChannel.channel=" + channel);
        Log.d(TAG, "HADevice.trialRunChannel.type=" + trial_run_type);
        Log.d(TAG, "HADevice.trialRunChannel.levelIndex=" + level);
        CommonDev ab = CommonDev.getCommonDev();
        if (!ab.isConnected()) {
            throw new Exception("no_connection");
        }
        // GetGRSStatus swallows every error and returns Unknown, so a failed status query shows up
        // here as lost_connection.
        GRS_STATUS grs_status = GetGRSStatus();
        if (grs_status == GRS_STATUS.Unknown)
            throw new Exception("lost_connection");

        String grsear = GetGRSEar();
        // In stereo mode the channel is ignored: the run goes to the current device only, skipping
        // the channel 3 GRS check and the transport routing.
        boolean is_stereo = grsear.equals("Stereo");
        Log.d(TAG, "grsear=" + grsear);
        Log.d(TAG, "is_stereo=" + is_stereo);
        Log.d(TAG, "GRS_STATUS=" + grs_status);

        if (is_stereo) {
            trialRun(ab.geDev(), trial_run_type, level);
            return;
        }

        // The empty branch means pass: channel 3 needs a GRS pairing, and a standalone status is
        // rejected before any transport routing.
        if (channel == 3) {
            if (grs_status == GRS_STATUS.GRS_L || grs_status == GRS_STATUS.GRS_R) {

            } else {
                throw new Exception("not_GRS_connected");
            }
        }

        if (ab.isSPP()) {
            trialRunChannel_spp(channel, trial_run_type, level, grs_status);
        } else {
            trialRunChannel_ble(channel, trial_run_type, level, grs_status);
        }
    }

    /**
     * Runs on the current device when it already serves the requested ear. For the other ear of a
     * GRS pair it connects the secondary and runs there. A flash write first makes that secondary
     * the primary, and an unknown pairing throws.
     */
    private void trialRunChannel_ble(int channel, int trial_run_type, int level, GRS_STATUS grs_status) throws Exception {
        CommonDev ab = CommonDev.getCommonDev();
        if (channel == 1) {
            if (grs_status == GRS_STATUS.Standalone_L || grs_status == GRS_STATUS.GRS_L) {
                trialRun(ab.geDev(), trial_run_type, level);
            } else if (grs_status == GRS_STATUS.GRS_R) {
                DevObjHA dev2 = CommonDev.getCommonDev().connectionSecondary();
                if (trial_run_type == TrialRun_WriteFlash)
                    switchDev2RoleToPrimary(ab.geDev(), dev2);
                trialRun(dev2, trial_run_type, level);
            } else {
                throw new Exception("can_not_connect_left_channel");
            }
        } else if (channel == 2) {
            if (grs_status == GRS_STATUS.Standalone_R || grs_status == GRS_STATUS.GRS_R) {
                trialRun(ab.geDev(), trial_run_type, level);
            } else if (grs_status == GRS_STATUS.GRS_L) {
                DevObjHA dev2 = CommonDev.getCommonDev().connectionSecondary();
                if (trial_run_type == TrialRun_WriteFlash)
                    switchDev2RoleToPrimary(ab.geDev(), dev2);
                trialRun(dev2, trial_run_type, level);
            } else {
                throw new Exception("can_not_connect_right_channel");
            }
        } else if (channel == 3) {
            // Both ears get one synchronized BLE update. The HA_Parameter entry is cut from the
            // generated image, its data parsed again as an image, and the same object passed as
            // both images.
            if (trial_run_type == TrialRun_WriteFlash) {
                byte[] image_data = Utils.toArray(_hai.GenerateImage());
                ReadImageFile image = new ReadImageFile(image_data);
                ReadImageFile hai_image = new ReadImageFile(image.getImageInfo(FileSystemTable.ImageName.HA_Parameter).data);
                DevObjHA dev2 = CommonDev.getCommonDev().connectionSecondary();
                DevObjHA dev1 = ab.geDev();
                DeviceObjBLE dev1_ota = (DeviceObjBLE) dev1.getOTADev();
                DeviceObjBLE dev2_ota = (DeviceObjBLE) dev2.getOTADev();
                // When connected through the right ear, the two OTA handles are swapped so the
                // left-ear device is always passed first.
                if (grs_status == GRS_STATUS.GRS_R) {
                    DeviceObjBLE x = dev1_ota;
                    dev1_ota = dev2_ota;
                    dev2_ota = x;
                }
                Log.d(TAG, "BLESynUpdate#################################");
                // The new object is not stored; the call is made only for what its constructor
                // does.
                new BLESynUpdate(hai_image, hai_image, dev1_ota, dev2_ota);
            } else {
                // For trial runs, channel 3 runs on the primary first and then the secondary; an
                // exception on the first stops the second.
                DevObjHA dev1 = ab.geDev();
                DevObjHA dev2 = CommonDev.getCommonDev().connectionSecondary();
                Log.d(TAG, "BLE_trialRun_dev1#################################");
                trialRun(dev1, trial_run_type, level);
                Log.d(TAG, "BLE_trialRun_dev2#################################");
                trialRun(dev2, trial_run_type, level);
            }
        } else {
            throw new Exception("trial_run_channel_error");
        }
    }

    /**
     * SPP reaches the opposite ear of a GRS pair by calling doHandover on the current device. It
     * then calls geDev() again and runs on whatever device that now returns.
     */
    private void trialRunChannel_spp(int channel, int trial_run_type, int level, GRS_STATUS grs_status) throws Exception {
        CommonDev ab = CommonDev.getCommonDev();
        if (channel == 1) {
            if (grs_status == GRS_STATUS.GRS_L || grs_status == GRS_STATUS.Standalone_L) {
                trialRun(ab.geDev(), trial_run_type, level);
            } else if (grs_status == GRS_STATUS.GRS_R) {
                ab.geDev().doHandover();
                trialRun(ab.geDev(), trial_run_type, level);
            } else {
                throw new Exception("trial_run_channel_error");
            }
        } else if (channel == 2) {
            if (grs_status == GRS_STATUS.GRS_R || grs_status == GRS_STATUS.Standalone_R) {
                trialRun(ab.geDev(), trial_run_type, level);
            } else if (grs_status == GRS_STATUS.GRS_L) {
                ab.geDev().doHandover();
                trialRun(ab.geDev(), trial_run_type, level);
            } else {
                throw new Exception("trial_run_channel_error");
            }
        } else if (channel == 3) {
            // Both ears are reached over one SPP link: run, hand over, run again. No handover back
            // follows, so the link ends on the other ear.
            if (grs_status == GRS_STATUS.GRS_L || grs_status == GRS_STATUS.GRS_R) {

            } else {
                throw new Exception("trial_run_not_support_not_GRS_connected");
            }
            Log.d(TAG, "SPP_trialRun_dev1#################################");
            trialRun(ab.geDev(), trial_run_type, level);
            ab.geDev().doHandover();
            Log.d(TAG, "SPP_trialRun_dev2#################################");
            trialRun(ab.geDev(), trial_run_type, level);
        } else {
            throw new Exception("trial_run_channel_error");
        }
    }

    /**
     * Sends the volume index command first, then the DSP parameter table with index (0x69 << 16) |
     * 1 = 0x690001, through the same three-step table sequence used by the WDRC run.
     */
    private void trialRunVolume(DevObjHA dev) throws Exception {
        Log.d(TAG, "HADevice.trialRunVolume");
        byte[] vol = _hai.GetCommandVolumeIndexLR();
        int[] vol_int = HA_DSPID.convert_3bytes_to_int(vol);
        // The command word packs 3 above bit 16 and 266 in the low 16 bits: (3 << 16) | 266 =
        // 196874.
        send_HA_Command(dev, "DSP_SET_VOLUME_INDEX", (3 << 16) | 266, vol_int);

        byte[] dspcmd = _hai.GetCommandDSPParameter();
        List<byte[]> dspcmd2 = HA_DSPID.convert_3bytes_to_4bytes(dspcmd);

        send_HA_Table(dev, "DSP_WRITE_HA_DSP_PARAM", (0x69 << 16) | (1), dspcmd2);
    }

    /**
     * Sends the DSP parameter table (index 0x690001) first, then the WDRC table for the given
     * level at index (0x69 << 16) | 3 = 0x690003.
     */
    private void trialRunWDRC(DevObjHA dev, int level) throws Exception {
        Log.d(TAG, "HADevice.trialRunWDRC");
        byte[] dspcmd = _hai.GetCommandDSPParameter();
        List<byte[]> dspcmd2 = HA_DSPID.convert_3bytes_to_4bytes(dspcmd);
        send_HA_Table(dev, "DSP_WRITE_HA_DSP_PARAM", (0x69 << 16) | (1), dspcmd2);

        byte[] raw_data = _hai.GetWDRCTable_raw_data(level);

        // the WDRC table is sent twice in a row
        ArrayList<Byte> x = new ArrayList<>();
        Utils.append(x, raw_data);
        Utils.append(x, raw_data);

        // The doubled buffer is converted as one block, so the table sent holds twice raw_data's
        // length before conversion.
        List<byte[]> dspcmd_x = HA_DSPID.convert_3bytes_to_4bytes(Utils.toArray(x));
        send_HA_Table(dev, "DSP_WRITE_HA_WDRC_TABLE", (0x69 << 16) | (3), dspcmd_x);
    }

    /**
     * Generates the full image but writes only its HA_Parameter entry, as a one-element list,
     * through writeFlashOTA2.
     */
    private void writeImage(DevObjHA dev) throws Exception {
        byte[] image_data = Utils.toArray(_hai.GenerateImage());
        ReadImageFile image = new ReadImageFile(image_data);
        List<ImageInfo> x = new ArrayList<>();
        x.add(image.getImageInfo(FileSystemTable.ImageName.HA_Parameter));
        dev.getOTADev().writeFlashOTA2(x);
    }

    /**
     * Throws no_connection rather than returning a value when nothing is connected.
     */
    public String GetGRSEar() throws Exception {
        CommonDev ab = CommonDev.getCommonDev();
        if (!ab.isConnected()) {
            throw new Exception("no_connection");
        }

        return ab.geDev().getGRSEar();
    }

    /**
     * Never throws: a missing connection or a failed status command both log a stack trace and
     * return Unknown.
     */
    public GRS_STATUS GetGRSStatus() {
        CommonDev ab = CommonDev.getCommonDev();
        try {
            if (!ab.isConnected()) {
                throw new Exception("no_connection");
            }
            GRS_STATUS x = ab.geDev().send_OTA_CMD_GET_GRS_STATUS();
            Log.d(TAG, "GetGRSStatus=" + x);
            return x;
        } catch (Exception e) {
            e.printStackTrace();
            return GRS_STATUS.Unknown;
        }
    }

    /**
     * Makes no connection check of its own, unlike the other public methods.
     */
    public String GetImageVersion() throws Exception {
        return CommonDev.getCommonDev().geDev().getOTADev().readImageVersion(ImageSignature.CUST_2);
    }

    /**
     * The status check comes first, so a dead link reports lost_connection even on a BLE
     * connection. Handover is allowed only over SPP.
     */
    public void Handover() throws Exception {
        CommonDev ab = CommonDev.getCommonDev();

        GRS_STATUS grs_status = GetGRSStatus();
        if (grs_status == GRS_STATUS.Unknown)
            throw new Exception("lost_connection");
        if (!ab.isSPP()) {
            throw new Exception("not_spp_connection");
        }
        ab.geDev().doHandover();
    }

    /**
     * Chooses the ear the same way the trial runs do, then reads from whatever geDev() returns
     * after any handover or role switch. On BLE, reaching the other ear uses connectionSecondary
     * plus switchRole, with no BLE handover.
     */
    public byte[] LoadImageFromDUT(boolean left) throws Exception {
        CommonDev ab = CommonDev.getCommonDev();
        GRS_STATUS grs_status = GetGRSStatus();
        if (grs_status == GRS_STATUS.Unknown)
            throw new Exception("lost_connection");

        if (ab.isSPP()) {
            if (left) {
                if (grs_status == GRS_STATUS.GRS_L || grs_status == GRS_STATUS.Standalone_L) {
                    Log.d(TAG, "spp_channel_ok");
                } else if (grs_status == GRS_STATUS.GRS_R) {
                    ab.geDev().doHandover();
                } else {
                    throw new Exception("channel_error");
                }
            } else {
                if (grs_status == GRS_STATUS.GRS_R || grs_status == GRS_STATUS.Standalone_R) {
                    Log.d(TAG, "spp_channel_ok");
                } else if (grs_status == GRS_STATUS.GRS_L) {
                    ab.geDev().doHandover();
                } else {
                    throw new Exception("channel_error");
                }
            }
        } else {
            // ble
            if (left) {
                if (grs_status == GRS_STATUS.Standalone_L || grs_status == GRS_STATUS.GRS_L) {
                    Log.d(TAG, "ble_channel_ok");
                } else if (grs_status == GRS_STATUS.GRS_R) {
                    CommonDev.getCommonDev().connectionSecondary();
                    CommonDev.getCommonDev().switchRole();
                } else {
                    throw new Exception("can_not_connect_left_channel");
                }
            } else {
                if (grs_status == GRS_STATUS.Standalone_R || grs_status == GRS_STATUS.GRS_R) {
                    Log.d(TAG, "ble_channel_ok");
                } else if (grs_status == GRS_STATUS.GRS_L) {
                    CommonDev.getCommonDev().connectionSecondary();
                    CommonDev.getCommonDev().switchRole();
                } else {
                    throw new Exception("can_not_connect_right_channel");
                }
            }
        }

        return loadImageFromDutImp(ab.geDev());
    }

    public void SendVolumeTrialRun(int channel) throws Exception {
        trialRunChannel(channel, TrialRun_VolumnTable, 0);
    }

    public void SendWDRCTrialRun(int level, int channel) throws Exception {
        trialRunChannel(channel, TrialRun_WDRCTable, level);
    }

    /**
     * Passes the bytes straight to the connected device with an empty command name and returns the
     * device's reply unchanged.
     */
    public byte[] SetHACommand(boolean store_to_flash, byte version, byte autokick, byte... data)
            throws Exception {
        CommonDev ab = CommonDev.getCommonDev();
        if (!ab.isConnected()) {
            throw new Exception("no_connection");
        }

        byte[] ret = ab.geDev().send_HA_command("", store_to_flash, version, autokick, data);

        return ret;
    }

    /**
     * A rejected image leaves the previously stored image in place.
     */
    public void SetHAImage(HAImage hai) throws Exception {
        if(!hai.IsImageReady())
            throw new Exception("HA_image_not_ready");
        _hai=hai;
    }

    public void SetHARawCommand(byte[] raw_data) throws Exception {
        // Byte 2, read unsigned, is the payload length that must follow the 3-byte header. For
        // example 0x05 requires 8 bytes in total and 0xFF requires 258.
        if(raw_data==null||raw_data.length<3)
            throw new Exception("data_not_enough");
        if(((raw_data[2] & 0xFF)+3)!=raw_data.length)
            throw new Exception("payload_error");
        CommonDev ab = CommonDev.getCommonDev();
        if (!ab.isConnected()) {
            throw new Exception("no_connection");
        }

        ab.geDev().getOTADev().send_HA_raw_command("",raw_data);
    }

    /**
     * Routes like the trial runs, but on BLE channel 3 it uses the synchronized update and on
     * other BLE cross-ear paths it first makes the target primary.
     */
    public void UpdateImage(int channel) throws Exception {
        trialRunChannel(channel, TrialRun_WriteFlash, 0);
    }

    /**
     * Looks up the HA_Parameter entry in the device's file-system table and reads exactly its
     * offset and size from flash; the third argument, 10000, is passed as is.
     */
    public byte[] loadImageFromDutImp(DevObjHA dev) throws Exception {
        DevObjOTA ota = dev.getOTADev();

        FileSystemTable.FileElement file = ota.send_OTA_CMD_GET_FILESYSTEM_TABLE()
                .getFileElement(FileSystemTable.ImageName.HA_Parameter);
        // A device whose table has no HA_Parameter entry fails here instead of reading an
        // arbitrary region.
        if (file == null)
            throw new Exception("no_HA_image");

        return Utils.toArray(ota.readFlash(file.offset, file.size, 10000));
    }

}
