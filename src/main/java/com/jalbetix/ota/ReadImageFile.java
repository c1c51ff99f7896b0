/*
 * Parses a firmware image into a list of ImageInfo entries and checks them against a device's part
 * number and MCU version. read takes either a full flash dump of one of four fixed sizes or a
 * single image. For a full dump, an optional 32-byte prefix supplies PA and ECO, and a
 * FileSystemTable locates each element. Every piece goes through getImage, which chooses the data,
 * cascaded-code or code parser. The parsed list, the table and the kept full buffer are shared
 * state for lookups, version checks and replace, so read must run first; the byte-array
 * constructor does that.
 */
package com.jalbetix.ota;

import com.jalbetix.ota.cmd_const.ImageSignature;
import com.jalbetix.ota.enum_struct.Cust_Image;
import com.jalbetix.ota.enum_struct.FileSystemTable;
import com.jalbetix.ota.enum_struct.FileSystemTable.FileElement;
import com.jalbetix.ota.enum_struct.FileSystemTable.ImageName;
import com.jalbetix.ota.enum_struct.ImageInfo;
import com.jalbetix.ota.enum_struct.fs_code_image_header_t;
import com.jalbetix.ota.enum_struct.img_header_data_t;
import com.jalbetix.ota.ha.HA_Image;
import com.jalbetix.ota.util.AWDataReader;
import com.jalbetix.ota.util.BitConverter;
import com.jalbetix.ota.util.Crc16;
import com.jalbetix.ota.util.Utils;
import com.jalbetix.ota.util.VersionCheckUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadImageFile {

    /**
     * Filled by read in table order; every lookup by name returns the first entry with that name.
     */
    private final List<ImageInfo> _listImageInfo = new ArrayList<ImageInfo>();
    /**
     * Set only on the full-dump path of read, so isFullImage and replace treat null as "not a full
     * dump".
     */
    private FileSystemTable _fst = null;
    /**
     * The whole dump as passed to read; replace patches this same array in place and returns it.
     */
    byte[] _buf_full;
    /**
     * Static, so it is shared by every instance; it gates the part-number check only in the
     * int-version overload.
     */
    public static boolean IS_CPA = true;
    /**
     * Stays -1 unless a prefix of at least two bytes was read; the part-number checks skip any
     * value that is not positive.
     */
    private short PA = -1;
    private short ECO = -1;

    public ReadImageFile() {
    }

    /**
     * Splits a buffer of back-to-back code segments, each aligned to 16 bytes, into one data array
     * plus the list of their headers. The loop stops when a header fails to parse or the stream is
     * empty. An empty list throws.
     */
    private void fetchCascade(ImageInfo info, AWDataReader reader) throws Exception {
        List<fs_code_image_header_t> listCodeHeader = new ArrayList<fs_code_image_header_t>();
        ArrayList<Byte> list = new ArrayList<>();
        do {
            fs_code_image_header_t _code_image_header;
            try {
                // Peeks at the header and rewinds, so the len bytes read next start at the header
                // itself and include it.
                reader._is.mark(0);
                _code_image_header = fs_code_image_header_t.read(reader, true);
                reader._is.reset();
            } catch (Exception ex) {
                break;
            }
            int len = _code_image_header.getLength();
            byte[] buf = reader.ReadBytes(len);
            byte[] _pading = new byte[0];
            // Skips padding up to the next multiple of 16; for example, len 100 leaves 100 % 16 =
            // 4, so 12 padding bytes are read and kept in data.
            if (len % 16 > 0) {
                _pading = reader.ReadBytes(16 - (len % 16));
            }
            ArrayList<Byte> list_t = new ArrayList<>();
            Utils.append(list_t, buf);
            ImageStruct.computeCRC_IMG_CODE(Utils.toArray(list_t), false);
            listCodeHeader.add(_code_image_header);

            Utils.append(list, buf);
            Utils.append(list, _pading);
        } while (reader._is.available() > 0);
        // Means the very first header failed to parse.
        if (listCodeHeader.size() == 0) {
            throw new Exception("image_not_found");
        }

        info.data = Utils.toArray(list);
        fillImageInfo(info, listCodeHeader);
    }

    /**
     * Fills info from the single code header at the start of buf; data becomes whatever
     * computeCRC_IMG_CODE returns for the whole buffer.
     */
    private void fetchCode(ImageInfo info, AWDataReader reader, byte[] buf) throws Exception {

        fs_code_image_header_t h = fs_code_image_header_t.read(reader, true);

        info.image_version = h.ToVersionString();
        info.image_signature = BitConverter.GetBytes(h.getImageSignature());
        info.format_version = h.getFormatVersion();
        info.optional_data = h.optional_data;
        info.customer_version = h.customer_version;
        info.name = ImageSignature.getImageName(h.getImageSignature());
        info.is_code_format = true;
        info._code_image_header = h;

        info.data = ImageStruct.computeCRC_IMG_CODE(buf, false);
    }

    /**
     * Handles a data-format image: header fields are copied into info, and data is trimmed to
     * header plus body.
     */
    private void fetchImageData(ImageInfo info, AWDataReader reader, byte[] buf) throws Exception {
        ImageStruct.computeCRC_IMG_DATA(buf, false);
        img_header_data_t header = img_header_data_t.read(reader);
        info.image_version = header.ToVersionString();
        info.image_signature = BitConverter.GetBytes(header.image_signature);
        info.name = ImageSignature.getImageName(header.image_signature);
        info.format_version = header.get_format_version();

        // No mark was ever set on this stream, so reset rewinds to byte 0. The read then takes
        // HeaderLength + image_length bytes and drops any trailing bytes of the element.
        reader._is.reset();
        info.data = reader.ReadBytes(header.image_length + header.HeaderLength);

        if (info.name != ImageName.CUST_DEFAULT) {
            ImageName name = ImageName.MCU_CODE;
        }
    }

    /**
     * Copies version and header fields from one code header; name, signature and format version
     * are left unchanged.
     */
    public static void fillImageInfo(ImageInfo info, fs_code_image_header_t h) {

        info.image_version = h.ToVersionString();
        info.customer_version = h.customer_version;
        info.optional_data = h.optional_data;
        info.is_code_format = true;
        info._code_image_header = h;
    }

    /**
     * Picks a parser in a fixed order: a data-image signature in the first 32-bit word, then a
     * two-byte tag at offsets 24–25 for cascaded code, then a code-image signature. Returns null
     * if none of them matches.
     */
    private ImageInfo getImage(byte[] buf) throws Exception {
        // Needs at least 26 bytes; a shorter buffer throws before any signature test.
        byte[] fourCC = new byte[]{buf[24], buf[25]};
        ByteArrayInputStream mem = new ByteArrayInputStream(buf);
        AWDataReader reader = new AWDataReader(mem);
        int SIG = reader.ReadInt32();
        // Rewinds to byte 0 so each parser reads its header from the start.
        reader._is.reset();
        ImageInfo info = new ImageInfo();
        info.data = buf;
        if (ImageSignature.isDataImage(SIG)) {
            fetchImageData(info, reader, buf);
        } else if (Utils.isSame(fourCC, ImageSignature.MCU_Code)
                || Utils.isSame(fourCC, ImageSignature.AP_Code)
                || Utils.isSame(fourCC, ImageSignature.AP_Parameter)) {
            fetchCascade(info, reader);
        } else if (ImageSignature.isCodeImage(SIG)) {
            fetchCode(info, reader, buf);
        } else {
            return null;
        }
        return info;
    }

    /**
     * Parses a file from disk and decodes its HA_Parameter entry with HA_Image.
     */
    public static void main(String[] args) throws Exception {
        String file_path = "D:\\PAU1825B1-S2R1-S@20220223_4CFD_L.img";
        byte[] buf = Utils.ReadAllBytes(file_path);
        ReadImageFile rf = new ReadImageFile(buf);
        ImageInfo hainfo = rf.getImageInfo(ImageName.HA_Parameter);
        HA_Image ha_img = new HA_Image();
        byte[] buf_ha = hainfo.data;
        ha_img.read(buf_ha);
    }

    /**
     * Total byte count of the found images; MP_DATA and names that were not parsed add nothing.
     */
    public int ImageLength(ImageName[] imageNames) {
        int len = 0;
        List<ImageInfo> listInfo = getListImageInfo(imageNames);
        for (ImageInfo info : listInfo) {
            len += info.data.length;
        }
        return len;
    }

    public void checkImageVersionMatch(int dut_part_no, int mcu_vesion, ImageName[] imageNames) throws Exception {
        List<ImageInfo> listImageInfo = getListImageInfo(imageNames);
        checkImageVersionMatch(dut_part_no, mcu_vesion, listImageInfo);
    }

    /**
     * Returns an empty string, not null, when no entry has that name.
     */
    public String getCustomerVersion(ImageName imageName) {
        for (ImageInfo info : _listImageInfo) {
            if (info.name == imageName) {
                return info.getCustomerVersion();
            }
        }
        return "";
    }

    public ImageInfo getImageInfo(ImageName imageName) {
        for (ImageInfo info : _listImageInfo) {
            if (info.name == imageName) {
                return info;
            }
        }
        return null;
    }

    /**
     * Keeps the requested order, drops MP_DATA, and silently skips names that were not parsed. A
     * name requested twice yields the same entry twice.
     */
    public List<ImageInfo> getListImageInfo(ImageName[] imageNames) {
        List<ImageInfo> listImageInfo = new ArrayList<ImageInfo>();
        List<ImageName> listImageNames = new ArrayList<ImageName>();
        for (int i = 0; i < imageNames.length; i++) {
            ImageName n = imageNames[i];
            if (n == ImageName.MP_DATA) {
                continue;
            }
            listImageNames.add(n);
        }

        for (ImageName imageName : listImageNames) {
            ImageInfo info = getImageInfo(imageName);
            if (info != null) {
                listImageInfo.add(info);
            }
        }
        return listImageInfo;
    }

    public boolean isAudioDataOnly() {
        return _listImageInfo.size() == 1 && _listImageInfo.get(0).name == ImageName.AUDIO_DATA;
    }

    /**
     * True only after a full-dump read that produced at least one image.
     */
    public boolean isFullImage() {
        return _listImageInfo.size() > 0 && _fst != null;
    }

    /**
     * Looks at the first byte of item 15 in the CUST_DEFAULT data and returns its bit 0. With no
     * CUST_DEFAULT it returns false, but if the item is missing or empty it throws.
     */
    public boolean isGRS() throws Exception {
        ImageInfo custInfo = getImageInfo(ImageName.CUST_DEFAULT);
        if (custInfo == null) {
            return false;
        }
        byte[] buf = Cust_Image.getDataByID((byte) 15, custInfo.data);
        if (buf == null || buf.length <= 0) {
            throw new Exception("unknown_left_or_right");
        }
        return (buf[0] & 0x01) == 1;
    }

    /**
     * Left means bit 1 of the same item-15 byte is clear; for example, 0x03 gives isGRS true and
     * isLeft false. Unlike isGRS, a missing CUST_DEFAULT throws here.
     */
    public boolean isLeft() throws Exception {
        ImageInfo custInfo = getImageInfo(ImageName.CUST_DEFAULT);
        if (custInfo == null) {
            throw new Exception("no_cust_data_image");
        }
        byte[] lr = Cust_Image.getDataByID((byte) 15, custInfo.data);
        if (lr == null || lr.length <= 0) {
            throw new Exception("unknow_left_or_right");
        }
        return (lr[0] & 0x02) == 0;
    }

    /**
     * Appends to the existing list, so calling it twice accumulates entries.
     */
    public void read(byte[] buf) throws Exception {
        int len = buf.length;
        // Full dumps are exactly 1048576 or 2097152 bytes, optionally with a prefix. For 1048608
        // the prefix is 1048608 − 1048576 = 32, and for 2097184 it is 2097184 − 2097152 = 32. For
        // 2097152 the first value of 1048576 is replaced by 0.
        if (len == 1048608 || len == 1048576 || len == 2097152 || len == 2097184) {
            int len_of_imageQsPI = buf.length - 1048576;
            if (buf.length >= 2097152) {
                len_of_imageQsPI = buf.length - 2097152;
            }
            this._buf_full = buf;
            ByteArrayInputStream mem = new ByteArrayInputStream(buf);
            AWDataReader reader = new AWDataReader(mem);
            if (len_of_imageQsPI > 0) {
                byte[] buf_PA = reader.ReadBytes(len_of_imageQsPI);
                // leading bytes carry the part number and ECO
                if (buf_PA.length >= 2)
                {
                    // Each value is built from one prefix byte paired with a zero byte.
                    PA = BitConverter.ToInt16(new byte[]{buf_PA[0], 0}, 0);
                    ECO = BitConverter.ToInt16(new byte[]{buf_PA[1], 0}, 0);
                }
            }
            // Marks the start of the body after the prefix. Element offsets are measured from
            // here, since every element rewinds to this mark before skipping.
            reader._is.mark(0);
            // Four bytes are passed over before the file system table is searched for.
            reader.ReadBytes(4);
            _fst = FileSystemTable.findFileSystemTable(reader);
            FileElement[] fes = _fst.toFileElements();
            for (FileElement fe : fes) {
                // An element whose size or offset is -1 is unused.
                if (fe.size == -1 || fe.offset == -1) {
                    continue;
                }
                if (fe.name == ImageName.OTA_Tmp || fe.name == ImageName.NVDS) {
                    continue;
                }
                reader._is.reset();
                reader._is.skip(fe.offset);
                buf = reader.ReadBytes(fe.size);
                ImageInfo info = getImage(buf);
                if (info != null) {
                    this._listImageInfo.add(info);
                }

            }

        } else {
            ImageInfo info = getImage(buf);
            if (info != null) {
                this._listImageInfo.add(info);
            }
        }
    }

    /**
     * Requires a full-dump read. Copies buf_image over the element at prefix + offset, then, if
     * there is a prefix, recomputes two CRC16 values and returns the patched kept buffer.
     */
    public byte[] replace(ImageName imageName, byte[] buf_image) throws Exception {
        if (this._buf_full == null) {
            throw new Exception("not_full_image");
        }
        if (_fst == null) {
            throw new Exception("not_full_image");
        }
        FileElement fe = _fst.getFileElement(imageName);
        if (fe == null) {
            throw new Exception("not_element");
        }
        if (!fe.isValid()) {
            throw new Exception("not_valid_element");
        }
        // This is the prefix length: 32 for dumps of 1048608 or 2097184 bytes, and 0 for the plain
        // sizes, which need no CRC update.
        int qspi_image_length = this._buf_full.length % 1048576;
        System.arraycopy(buf_image, 0, this._buf_full, qspi_image_length + fe.offset, buf_image.length);
        if (qspi_image_length > 0) {
            // refresh the body CRC (bytes 14-15), then the header CRC (bytes 12-13)
            byte[] buf_crc = BitConverter.GetBytes(Crc16.ComputeCRC16(this._buf_full, qspi_image_length, this._buf_full.length - qspi_image_length));
            this._buf_full[14] = buf_crc[0];
            this._buf_full[15] = buf_crc[1];

            // Bytes 12–13 lie inside the range being checksummed, so they are set to 0xFF first;
            // the new header CRC then does not depend on the old one.
            this._buf_full[12] = (byte) 0xFF;
            this._buf_full[13] = (byte) 0xFF;
            buf_crc = BitConverter.GetBytes(Crc16.ComputeCRC16(this._buf_full, 0, qspi_image_length));
            this._buf_full[12] = buf_crc[0];
            this._buf_full[13] = buf_crc[1];

        }
        return this._buf_full;
    }

    public void checkImageVersionMatch(int dut_part_no, String mcu_vesion, ImageName[] imageNames) throws Exception {
        List<ImageInfo> listImageInfo = getListImageInfo(imageNames);
        checkImageVersionMatch(dut_part_no, mcu_vesion, listImageInfo);
    }

    /**
     * The part number is checked only when IS_CPA is set and PA is positive; a dut_part_no of 0 or
     * 1 also skips it. The version check always runs.
     */
    public void checkImageVersionMatch(int dut_part_no, int mcu_vesion, List<ImageInfo> listImageInfo) throws Exception {
        System.out.println("checkImageVersionMatch.....");
        if (IS_CPA) {
            System.out.println("dut_part_no=" + dut_part_no);
            System.out.println("PA=" + PA);
            if (PA > 0 && dut_part_no > 1 && PA != dut_part_no) {
                throw new Exception("Part No not match");
            }
        }
        checkImageVersionMatch(mcu_vesion, listImageInfo);
    }

    public ReadImageFile(byte[] buf) throws Exception {
        read(buf);
    }

    /**
     * Uses the first header's signature to decide. For MCU code, version and fields come from the
     * last segment. For AP code or parameter they come from the first, and the name becomes
     * AP_Parameter when it carries that signature. Any other signature only stores the header
     * array.
     */
    public static void fillImageInfo(ImageInfo info, List<fs_code_image_header_t> listCodeHeader) throws Exception {
        if (listCodeHeader.size() == 0) {
            throw new Exception("no_image_found");
        }
        info._cascade_code_image_header = listCodeHeader.toArray(new fs_code_image_header_t[0]);
        if (listCodeHeader.get(0).getImageSignature() == BitConverter.ToInt16(ImageSignature.MCU_Code, 0)) {
            fs_code_image_header_t last_h = listCodeHeader.get(listCodeHeader.size() - 1);
            info.image_version = last_h.ToVersionString();
            info.name = ImageName.MCU_CODE;
            info.image_signature = BitConverter.GetBytes(last_h.getImageSignature());
            info.format_version = last_h.getFormatVersion();
            info.customer_version = last_h.customer_version;
            info.optional_data = last_h.optional_data;
            info.is_code_format = true;
            info._code_image_header = last_h;
        } else if (listCodeHeader.get(0).getImageSignature() == BitConverter.ToInt16(ImageSignature.AP_Code, 0)
                || listCodeHeader.get(0).getImageSignature() == BitConverter.ToInt16(ImageSignature.AP_Parameter, 0)) {
            fs_code_image_header_t first_h = listCodeHeader.get(0);
            info.image_version = first_h.ToVersionString();
            info.name = ImageName.AP_Code;
            info.image_signature = BitConverter.GetBytes(first_h.getImageSignature());
            info.format_version = first_h.getFormatVersion();
            info.customer_version = first_h.customer_version;
            info.optional_data = first_h.optional_data;
            info.is_code_format = true;
            info._code_image_header = first_h;
            if (first_h.getImageSignature() == BitConverter.ToInt16(ImageSignature.AP_Parameter, 0)) {
                info.name = ImageName.AP_Parameter;
            }
        }
    }

    /**
     * Same as the int overload, except that the part-number check ignores IS_CPA.
     */
    public void checkImageVersionMatch(int dut_part_no, String mcu_vesion, List<ImageInfo> listImageInfo) throws Exception {

        if (PA > 0 && dut_part_no > 1 && PA != dut_part_no) {
            throw new Exception("Part No not match");
        }

        checkImageVersionMatch(mcu_vesion, listImageInfo);

    }

    /**
     * Maps a numeric MCU version to a prefix string. An unmatched value returns without checking
     * or throwing, unlike the string overload.
     */
    public static void checkImageVersionMatch(int ver, List<ImageInfo> listImageInfo) throws Exception {
        if (ver == 40309009) {
            checkImageVersionMatch("1.2", listImageInfo);
        } else if (ver == 40309282) {
            checkImageVersionMatch("1.3", listImageInfo);
        } else if (VersionCheckUtil.is279(ver)) {
            checkImageVersionMatch("2.2", listImageInfo);
        } else if (VersionCheckUtil.is281(ver)) {
            checkImageVersionMatch("3.1", listImageInfo);
        }
    }

    /**
     * Branches on the MCU version prefix and throws on the first entry that breaks the rules; an
     * empty list passes.
     */
    public static void checkImageVersionMatch(String mcu_version, List<ImageInfo> listImageInfo) throws Exception {

        if (mcu_version.startsWith("1.2")) {
            for (ImageInfo info : listImageInfo) {
                // Under 1.2, only MCU, DSP and DHA code must carry 1.2, while CUST_DEFAULT,
                // DSP_PARAM and AUDIO_DATA must not have a code header.
                if ((info.name == ImageName.MCU_CODE || info.name == ImageName.DSP_CODE || info.name == ImageName.DHA_CODE) && !info.image_version.startsWith("1.2")) {
                    throw new Exception("image_version_not_match, " + info.name.toString() + "(" + info.image_version + ")");
                }
                if ((info.name == ImageName.CUST_DEFAULT || info.name == ImageName.DSP_PARAM || info.name == ImageName.AUDIO_DATA) && info._code_image_header != null) {
                    throw new Exception("image_version_not_match, " + info.name.toString() + "(" + info.image_version + ")");
                }
            }
        } else if (mcu_version.startsWith("1.3")) {
            for (ImageInfo info : listImageInfo) {
                // Under 1.3, every entry must carry 1.3, and those three data images must have a
                // code header.
                if (!info.image_version.startsWith("1.3")) {
                    throw new Exception("image_version_not_match, " + info.name.toString() + "(" + info.image_version + ")");
                }

                if ((info.name == ImageName.CUST_DEFAULT || info.name == ImageName.DSP_PARAM || info.name == ImageName.AUDIO_DATA) && info._code_image_header == null) {
                    throw new Exception("image_version_not_match, " + info.name.toString() + "(" + info.image_version + ")");
                }
            }
        } else if (mcu_version.startsWith("2.")) {
            for (ImageInfo info : listImageInfo) {
                if (!info.image_version.startsWith("2.")) {
                    throw new Exception("image_version_not_match, " + info.name.toString() + "(" + info.image_version + ")");
                }
                // Under 2.x and 3.1, every entry must also have format version 5.
                if (info.format_version != 5) {
                    throw new Exception("formate_version_not_match, " + info.name.toString() + "(" + info.format_version + ")");
                }
            }
        } else if (mcu_version.startsWith("3.1")) {
            for (ImageInfo info : listImageInfo) {
                if (!info.image_version.startsWith("3.1")) {
                    throw new Exception("image_version_not_match, " + info.name.toString() + "(" + info.image_version + ")");
                }
                if (info.format_version != 5) {
                    throw new Exception("formate_version_not_match, " + info.name.toString() + "(" + info.format_version + ")");
                }
            }
        } else {
            // An unknown version prefix is rejected here.
            throw new Exception("not_support_mcu_version=" + mcu_version);
        }
    }
}
