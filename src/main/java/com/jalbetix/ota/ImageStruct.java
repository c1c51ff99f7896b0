/*
 * Checks or rewrites the CRCs stored in firmware image buffers and trims images to the lengths
 * their headers declare. A header is parsed through an AWDataReader, then the stream is rewound to
 * read the code and body regions for CRC16, or the 16-bit CRC32 variant when the format version is
 * 5. computeCRC_IMG_CODE and computeCRC_IMG_DATA either verify the stored CRCs or, with update
 * set, write new ones into the caller's array. computeCRC_MCU_CODE uses read_code_image to walk
 * two consecutive code images and returns the prefix that covers both.
 */
package com.jalbetix.ota;

import com.jalbetix.ota.enum_struct.fs_code_image_header_t;
import com.jalbetix.ota.enum_struct.img_header_data_t;
import com.jalbetix.ota.util.AWDataReader;
import com.jalbetix.ota.util.BitConverter;
import com.jalbetix.ota.util.Crc16;
import com.jalbetix.ota.util.Crc32;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageStruct {
    /**
     * The code region of getLengthC bytes starts at offset 16, and the body of getLengthB bytes
     * follows it. The result is the image itself or a copy cut to the header's getLength.
     */
    static public byte[] computeCRC_IMG_CODE(byte[] image, boolean update) throws Exception {
        ByteArrayInputStream is = new ByteArrayInputStream(image);
        AWDataReader dr = new AWDataReader(is);
        fs_code_image_header_t code_image = fs_code_image_header_t.read(dr, false);

        boolean is_image_v2 = (code_image.getFormatVersion() == 5);

        dr._is.reset();
        dr._is.skip(8 * 2);

        int len = code_image.getLengthC();
        // Code lengths above 1048576 bytes are rejected before anything is read.
        if (len > 1024 * 1024)
            throw new Exception("[error]image_offset");
        byte[] image_code = dr.ReadBytes(len);
        short crc_c = (((code_image.getFormatVersion()) == 5) ? //
                Crc32.crc32_LSB16(image_code) : Crc16.ComputeCRC16(image_code));
        // In verify mode, a code CRC mismatch throws before the body is read.
        if (!update)
            if (crc_c != code_image.getCRC1()) {
                throw new Exception("CRC Error");
            }

        byte[] image_body = dr.ReadBytes(code_image.getLengthB());
        short crc_body = ((is_image_v2) ?//
                Crc32.crc32_LSB16(image_body) : Crc16.ComputeCRC16(image_body));
        if (update) {
            // store the body CRC in header bytes 46..47
            byte[] crc_body_bytes = BitConverter.GetBytes(crc_body);
            image[46] = crc_body_bytes[0];
            image[47] = crc_body_bytes[1];
        }
        else if (crc_body != code_image.getCRC2())
            throw new Exception("Image Encrypt CRC Error");

        // The code CRC is recomputed after the body CRC is written, so bytes 46..47 are included
        // when they fall inside the code region. The new code CRC is stored little-endian at
        // offsets 14..15.
        if (update)
        {
            is = new ByteArrayInputStream(image);
            dr = new AWDataReader(is);
            code_image = fs_code_image_header_t.read(dr, false);

            dr._is.reset();
            dr._is.skip(8 * 2);
            image_code = dr.ReadBytes(code_image.getLengthC());


            short crc_code_new = (is_image_v2) ? //
                    Crc32.crc32_LSB16(image_code) : Crc16.ComputeCRC16(image_code);

            byte[] code_front_crc_new = BitConverter.GetBytes(crc_code_new);
            System.out.println("code_front_crc_new=" + BitConverter.ToString(code_front_crc_new));
            image[14] = code_front_crc_new[0];
            image[15] = code_front_crc_new[1];
        }

        // A declared length larger than the buffer throws; a shorter one yields a truncated copy.
        int image_length = code_image.getLength();
        if (image_length > image.length)
            throw new Exception("image length error");

        if (image.length == image_length)
            return image;

        byte[] nimg = new byte[image_length];
        System.arraycopy(image, 0, nimg, 0, nimg.length);
        return nimg;
    }

    /**
     * The CRC16 covers image_length + 8 bytes starting at offset 8; for example, an image_length
     * of 100 covers offsets 8..115. The CRC is stored little-endian at offsets 6..7. Every
     * failure, including a short read, is rethrown with a "CRC Error : " prefix.
     */
    static public void computeCRC_IMG_DATA(byte[] image, boolean update) throws Exception {
       
        try {
			ByteArrayInputStream is = new ByteArrayInputStream(image);

			img_header_data_t image_header = img_header_data_t.read(new AWDataReader(is));
			int length = image_header.image_length + 8;

			byte[] rawBody = new byte[length];
			is.reset();
			is.skip(8);
			if (is.read(rawBody) != length)
				throw new Exception("read_crc_body_fail");
			short crc16 = Crc16.ComputeCRC16(rawBody);

			System.out.println("crc_old=" + BitConverter.ToString(BitConverter.GetBytes(image_header.crc16)));
			System.out.println("crc_new=" + BitConverter.ToString(BitConverter.GetBytes(crc16)));
			if (update)
				System.arraycopy(BitConverter.GetBytes(crc16), 0, image, 6, 2);
			else
				if (crc16 != image_header.crc16)
					throw new Exception("CRC Error");
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("CRC Error : "+ e.getMessage());
		}
    }

    /**
     * The second image starts after the first image's getLength, plus padding that brings the
     * first image's body length up to a multiple of 16. For example, a getLengthB of 100 leaves
     * 100 % 16 = 4 and adds 12 bytes.
     */
    static public byte[] computeCRC_MCU_CODE(byte[] image) throws Exception {
        ByteArrayInputStream is = new ByteArrayInputStream(image);
        AWDataReader dr = new AWDataReader(is);
        fs_code_image_header_t code_1st = read_code_image(dr);
        System.out.println("fs_code_image_header_t_2nd,uuid=" + code_1st.getUUID());

        int image_offset = code_1st.getLength();
        if (code_1st.getLengthB() % 16 > 0) {
            image_offset += 16 - code_1st.getLengthB() % 16;
            System.out.println("2nd_boot_loader_padding16=" + (code_1st.getLengthB() % 16));
        }
        // reset returns to the mark that read_code_image set at offset 0.
        dr._is.reset();
        dr._is.skip(image_offset);
        code_1st = read_code_image(dr);
        System.out.println("fs_code_image_header_t_mcu,uuid=" + code_1st.getUUID());

        image_offset += code_1st.getLength();
        if (image_offset > image.length)
            throw new Exception("image length error");

        System.out.println("\t*********raw_len=" + image.length);
        System.out.println("\t*********get_len=" + image_offset);
        System.out.println("\t*********percent=" + Math.round(image_offset * 100.0 / image.length) + "%");

        is = new ByteArrayInputStream(image);
        dr = new AWDataReader(is);
        return dr.ReadBytes(image_offset);
    }

    /**
     * Keeps the header and image_length body bytes and drops anything after them.
     */
    static public byte[] getImage(byte[] image) throws Exception {
        ByteArrayInputStream is = new ByteArrayInputStream(image);
        AWDataReader dr = new AWDataReader(is);
        ByteArrayOutputStream op = new ByteArrayOutputStream();
        img_header_data_t image_header = img_header_data_t.read(dr);
        dr._is.reset();
        byte[] header = dr.ReadBytes(image_header.header_length());
        byte[] body = dr.ReadBytes(image_header.image_length);
        op.write(header);
        op.write(body);
        return op.toByteArray();
    }

    /**
     * Marks the current position, so the reset that follows returns to this header's start. CRC16
     * is used for both regions whatever the format version, and the stream is left just after the
     * body.
     */
    static public fs_code_image_header_t read_code_image(AWDataReader dr) throws Exception {
        dr._is.mark(0);
        fs_code_image_header_t code_1st = fs_code_image_header_t.read(dr, false);

        dr._is.reset();
        dr._is.skip(8 * 2);

        short crc1 = Crc16.ComputeCRC16(dr.ReadBytes(code_1st.getLengthC()));
        if (crc1 != code_1st.getCRC1()) {
            throw new Exception("CRC Error");
        }
        short crc2 = Crc16.ComputeCRC16(dr.ReadBytes(code_1st.getLengthB()));
        if (crc2 != code_1st.getCRC2()) {
            throw new Exception("Image Encrypt CRC Error");
        }
        return code_1st;
    }
}
