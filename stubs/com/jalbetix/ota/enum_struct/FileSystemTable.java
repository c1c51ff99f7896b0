// Stands in for the Awha (com.jalbetix) SDK's flash file system table: the magic "FSTB", an
// entry count (2), then per entry the image signature (2), offset (4) and size (4).
package com.jalbetix.ota.enum_struct;

import com.jalbetix.ota.cmd_const.ImageSignature;
import com.jalbetix.ota.util.AWDataReader;
import com.jalbetix.ota.util.BitConverter;

public class FileSystemTable {
    public enum ImageName {
        MCU_CODE, DSP_CODE, DSP1_DYNAMIC_CODE, DHA_CODE, DSP_PARAM, AUDIO_DATA, MP_DATA, CUST_DEFAULT,
        Customer0, Customer1, HA_Parameter, Customer3, OTA_Tmp, NVDS, AP_Code, AP_Parameter, ANC_Parameter, UNKNOW
    }

    public static class FileElement {
        public ImageName name;
        public int offset;
        public int size;

        public boolean isValid() {
            return offset >= 0 && size > 0;
        }
    }

    private FileElement[] elements;

    /** Reads on until the table's magic, then the table. */
    public static FileSystemTable findFileSystemTable(AWDataReader r) throws Exception {
        int magic = BitConverter.ToInt32(new byte[]{'F', 'S', 'T', 'B'}, 0);
        byte[] w = r.ReadBytes(4);
        while (BitConverter.ToInt32(w, 0) != magic) {
            System.arraycopy(w, 1, w, 0, 3);
            w[3] = r.ReadByte();
        }
        FileSystemTable t = new FileSystemTable();
        t.elements = new FileElement[r.ReadInt16()];
        for (int i = 0; i < t.elements.length; i++) {
            FileElement e = new FileElement();
            byte[] key = r.ReadBytes(2);
            e.name = ImageSignature.getImageName(BitConverter.ToInt16(key, 0));
            if (key[0] == 'O' && key[1] == 'T') e.name = ImageName.OTA_Tmp;
            e.offset = r.ReadInt32();
            e.size = r.ReadInt32();
            t.elements[i] = e;
        }
        return t;
    }

    public FileElement[] toFileElements() {
        return elements;
    }

    public FileElement getFileElement(ImageName name) {
        for (FileElement e : elements) if (e.name == name) return e;
        return null;
    }
}
