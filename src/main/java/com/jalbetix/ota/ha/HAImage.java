/*
 * Holds one parsed HA_Image and the ReadImageFile it came from, and lets callers read and edit its
 * customer settings, DSP volume table and WDRC groups. LoadImage accepts either a full image, from
 * which it pulls out the HA_Parameter section, or a bare parameter block. Getters read straight
 * from the parsed tables, and setters range-check their input and then change those tables in
 * memory. GenerateImage serializes the edited block; for a full image it writes that block back
 * into the kept reader's image. Callers are expected to call LoadImage first, and most accessors
 * throw "no_image_data" until it succeeds or after ClearImage.
 */
package com.jalbetix.ota.ha;

import com.jalbetix.ota.ReadImageFile;
import com.jalbetix.ota.enum_struct.FileSystemTable;
import com.jalbetix.ota.ha.HA_APParameter.HA_CustomerSettingTable;
import com.jalbetix.ota.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HAImage {

  /**
   * Parsed parameter block that every getter and setter works on; null means no image is loaded.
   */
  private HA_Image _HA_Image;
  /**
   * Reader over the full image, set only when the loaded data was a full image; while null,
   * GenerateImage returns just the parameter block bytes.
   */
  private ReadImageFile _rif_full;

  /**
   * Static and independent of instance state: it always pulls the HA_Parameter section out of the
   * given data, so it expects a full image, and any parse failure yields false instead of
   * throwing.
   */
  public static boolean HasPassword(byte[] imageData) {
    try {
      ReadImageFile r = new ReadImageFile(imageData);
      byte[] data = r.getImageInfo(FileSystemTable.ImageName.HA_Parameter).data;
      HA_Image image = new HA_Image();
      image.read(data);
      return image.hasPassword();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public void ClearImage() {
    _HA_Image = null;
    _rif_full = null;
  }

  /**
   * There are three cases: nothing loaded throws, a full-image source returns the whole image with
   * the edited section spliced in, and a bare-block source returns only the serialized block.
   */
  public List<Byte> GenerateImage() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    else if (_rif_full != null) {
      List<Byte> list = _HA_Image.toImageData();
      byte[] data = Utils.toArray(list);
      // The serialized block replaces the HA_Parameter section, and the returned bytes are the
      // complete image rather than the section alone.
      byte[] imageData = _rif_full.replace(FileSystemTable.ImageName.HA_Parameter, data);
      return Utils.toList(imageData);
    }
    else {
      return _HA_Image.toImageData();
    }
  }

  /**
   * Unlike most accessors it has no null check, so it needs a prior successful LoadImage.
   */
  public byte[] GetCommandDSPParameter() throws Exception {
    return _HA_Image._ha_dsp_parameter.DSPParameter_Table.toImageData();
  }

  public byte[] GetCommandVolumeIndexLR() throws Exception {
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    byte v_l = p.Volume_Index_L;
    byte v_r = p.Volume_Index_R;
    // The payload is three bytes: the left index, the right index and a trailing zero.
    byte[] result = {v_l, v_r, 0};
    return result;
  }

  public String GetImageVersion() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    else {
      return _HA_Image.getImageVersion();
    }
  }

  public int GetLeftLevelIndex() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    return p.WDRC_level_index_L;
  }

  public int GetRightLevelIndex() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    int r_index = p.WDRC_level_index_R;
    return r_index;
  }

  public boolean GetSyncSwitch() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    // Only a positive stored byte reads as on, so zero and negative byte values both return false.
    return (p.Sync_switch >0);
  }

  public int GetVolumeLeftIndex() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    // Returns the signed byte widened to int, so a stored value above 127 comes back negative.
    return p.Volume_Index_L;
  }

  public int GetVolumeMaxCount() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    int count = p.HA_volume_maxcount;
    return count;
  }

  public int GetVolumeRightIndex() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    return p.Volume_Index_R;
  }

  public boolean GetVolumeSyncSwitch() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    return (p.HA_Volume_Sync_switch >0);
  }

  public List<Integer> GetVolumeTable() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    if (_HA_Image._ha_dsp_parameter.DSPParameter_Table.Volume == null) {
      throw new Exception("not_support");
    }
    List<Integer> result = new ArrayList<>();

    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    int count = p.HA_volume_maxcount;
    // Reads the first HA_volume_maxcount entries; for example, a maxcount of 5 returns Volume[0]
    // through Volume[4].
    for (int i = 1; i <= count; i++) {
      byte d = _HA_Image._ha_dsp_parameter.DSPParameter_Table.Volume[i - 1];
      result.add((int) d);
    }

    return result;
  }

  // maxcount work with WDRCTable count.
  public int GetWDRCMaxLevelCount() throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    int count = p.Level_count;
    return count;
  }

  public WDRCEntity GetWDRCTable(int index) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    // The bound comes from the length of the groups array, not from Level_count;
    // SetWDRCMaxLevelCount resizes the array to match Level_count.
    if (index < 0 || index >= _HA_Image._ha_wdrc_table.DSPParameter_WDRCTable.groups.length) {
      throw new Exception("index_out_of_range");
    }

    HA_DSPParameter_WDRCTable_Group g = _HA_Image._ha_wdrc_table.DSPParameter_WDRCTable.groups[index];
    return WDRCEntity.read(index, g);
  }

  public byte[] GetWDRCTable_raw_data(int index) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    if (index < 0 || index >= _HA_Image._ha_wdrc_table.DSPParameter_WDRCTable.groups.length) {
      throw new Exception("index_out_of_range");
    }

    HA_DSPParameter_WDRCTable_Group g = _HA_Image._ha_wdrc_table.DSPParameter_WDRCTable.groups[index];
    // Returns the group's serialized bytes instead of a decoded WDRCEntity.
    return g.toImageData();
  }

  public boolean IsImageReady() {
    return _HA_Image != null;
  }

  public boolean LoadImage(byte[] data, String password) {
    try {
      // Cleared first so that a bare-block load does not keep a reader left over from an earlier
      // full image.
      _rif_full = null;
      ReadImageFile r = new ReadImageFile(data);
      // For a full image, only the HA_Parameter section is parsed, and the reader is kept so
      // GenerateImage can splice the section back in.
      if (r.isFullImage()) {
        data = r.getImageInfo(FileSystemTable.ImageName.HA_Parameter).data;
        _rif_full = r;
      }
      _HA_Image = new HA_Image();
      _HA_Image.read(data);
      // Runs after parsing, so any exception from read or checkPassword lands in the catch and the
      // load reports false.
      _HA_Image.checkPassword(password);

      return true;
    } catch (Exception e) {
      e.printStackTrace();
      // After a failure IsImageReady reports false and the accessors throw "no_image_data".
      _HA_Image = null;
      return false;
    }
  }

  public void SetLeftLevelIndex(int l_index) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    // Valid indexes are 0 to Level_count - 1; with a Level_count of 4, values 0 to 3 are accepted.
    if (l_index >= p.Level_count || l_index < 0) {
      throw new Exception("Left level index out of range");
    }
    p.WDRC_level_index_L = (byte) l_index;
  }

  public void SetRightLevelIndex(int r_index) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    if (r_index >= p.Level_count || r_index < 0) {
      throw new Exception("Right level index out of range");
    }
    p.WDRC_level_index_R = (byte) r_index;
  }

  public void SetSyncSwitch(boolean value) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    // Stored as 1 or 0, which GetSyncSwitch reads back as true or false.
    p.Sync_switch = (byte)(value?1:0);
  }

  public void SetVolumeLeftIndex(int l_index) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    // The index must stay below the current maxcount; a maxcount of 8 accepts 0 to 7.
    if (l_index >= p.HA_volume_maxcount || l_index < 0) {
      throw new Exception("Left volume index out of range");
    }
    p.Volume_Index_L = (byte) l_index;
  }

  public void SetVolumeMaxCount(int volume_maxcount) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    int l_index = p.Volume_Index_L;
    int r_index = p.Volume_Index_R;
    // The new count must be between 1 and 16 and greater than both current indexes. For example,
    // with indexes 3 and 5 the smallest allowed count is 6, so the indexes must be lowered before
    // the count is reduced.
    if (volume_maxcount > 16 || volume_maxcount <= l_index || volume_maxcount <= r_index || volume_maxcount < 1) {
      throw new Exception("Volume Max Level Count out of range");
    }
    p.HA_volume_maxcount = (byte)volume_maxcount;
  }

  public void SetVolumeRightIndex(int r_index) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    if (r_index >= p.HA_volume_maxcount || r_index < 0) {
      throw new Exception("Right volume index out of range");
    }
    p.Volume_Index_R = (byte) r_index;
  }

  public void SetVolumeSyncSwitch(boolean value) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    p.HA_Volume_Sync_switch = (byte)(value?1:0);
  }

  public void SetVolumeTable(List<Integer> table) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    if (_HA_Image._ha_dsp_parameter.DSPParameter_Table.Volume == null) {
      throw new Exception("not_support");
    }
    int max = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable.HA_volume_maxcount;
    // The list may hold from 1 up to the current maxcount entries.
    if (table.size() > max || table.size() < 1) {
      throw new Exception("Max Volume Count out of range");
    }
    // Every value is checked before any is written, so one bad entry leaves the table unchanged.
    for (int i = 0; i < table.size(); ++i) {
      int v = table.get(i);
      // Allowed values run from -128 to 32.
      if (v > 32 || v < -128) {
        throw new Exception("Volume Table value out of range");
      }
    }
    for (int i = 0; i < table.size(); ++i) {
      // Entries past the end of the list keep their old values in the Volume array.
      byte b = (byte)(int)table.get(i);
      _HA_Image._ha_dsp_parameter.DSPParameter_Table.Volume[i] = b;
    }
  }

  //modify wdrc level count
  public void SetWDRCMaxLevelCount(int count) throws Exception {
    // This range check runs before the image check, so a bad count reports "value_out_of_range"
    // even when no image is loaded.
    if (count < 1 || count > 16) {
      throw new Exception("value_out_of_range");
    }
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    HA_CustomerSettingTable p = _HA_Image._ha_app_parameter.APParameter.HA_CustomerSettingTable;
    // The count must exceed both current WDRC level indexes so that they stay in range.
    if (count <= p.WDRC_level_index_L) {
      throw new Exception("value_out_of_range");
    }
    else if (count <= p.WDRC_level_index_R) {
      throw new Exception("value_out_of_range");
    }
    // Level_count changes before the groups array is resized, so the array is rebuilt to match it.
    p.Level_count = (byte) count;

    // When the length already matches, the existing groups are kept as they are.
    if (_HA_Image._ha_wdrc_table.DSPParameter_WDRCTable.groups.length == count) {
      return;
    }
    // Groups below the new count are kept and any extra slots are filled from getDefault. With 3
    // groups, a count of 5 keeps groups 0 to 2 and adds two defaults, while a count of 2 drops
    // group 2.
    HA_DSPParameter_WDRCTable_Group[] groups = new HA_DSPParameter_WDRCTable_Group[count];
    for (int i = 0; i < count; ++i) {
      HA_DSPParameter_WDRCTable_Group g = null;
      if (i < _HA_Image._ha_wdrc_table.DSPParameter_WDRCTable.groups.length) {
        g = _HA_Image._ha_wdrc_table.DSPParameter_WDRCTable.groups[i];
      }
      else {
        HA_DSPParameter_WDRCTable t = _HA_Image._ha_wdrc_table.DSPParameter_WDRCTable;
        g = t.getDefault();
      }
      groups[i] = g;
    }
    _HA_Image._ha_wdrc_table.DSPParameter_WDRCTable.groups = groups;
  }

  public void SetWDRCTable(int index, WDRCEntity config) throws Exception {
    if (_HA_Image == null) {
      throw new Exception("no_image_data");
    }
    if (index < 0 || index >= _HA_Image._ha_wdrc_table.DSPParameter_WDRCTable.groups.length) {
      throw new Exception("index_out_of_range");
    }

    HA_DSPParameter_WDRCTable_Group g = _HA_Image._ha_wdrc_table.DSPParameter_WDRCTable.groups[index];
    // The entity is copied into the stored group in place, so the next GenerateImage includes it.
    config.copyTo(g);
  }
}
