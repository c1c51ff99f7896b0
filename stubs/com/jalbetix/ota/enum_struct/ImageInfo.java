// Stands in for the Awha (com.jalbetix) SDK's description of one image in an OTA file.
package com.jalbetix.ota.enum_struct;

public class ImageInfo {
    public FileSystemTable.ImageName name;
    public String image_version = "";
    public String customer_version = "";
    public byte[] image_signature;
    public int format_version;
    public byte[] optional_data;
    public boolean is_code_format;
    public byte[] data;
    public fs_code_image_header_t _code_image_header;
    public fs_code_image_header_t[] _cascade_code_image_header;

    public String getCustomerVersion() {
        return customer_version;
    }
}
