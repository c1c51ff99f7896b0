// Stands in for the Awha (com.jalbetix) SDK's image packer: the code header, then the body,
// with the body length and both CRCs brought up to date.
package com.jalbetix.ota.enum_struct;

import com.jalbetix.ota.ImageStruct;
import com.jalbetix.ota.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PackImageData {
    public static List<Byte> packHeaderBody(fs_code_image_header_t header, List<Byte> body) throws Exception {
        List<Byte> out = new ArrayList<>();
        Utils.append(out, header.toBytes(body.size()));
        out.addAll(body);
        byte[] image = Utils.toArray(out);
        ImageStruct.computeCRC_IMG_CODE(image, true);
        out.clear();
        Utils.append(out, image);
        return out;
    }
}
