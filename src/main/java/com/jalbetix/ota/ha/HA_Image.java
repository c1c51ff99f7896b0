/*
 * Parses a hearing-aid image into a code image header, a table of 32 offset/size entries and the
 * blocks those entries point at, and decodes four of the blocks into typed objects. read must run
 * first, because it fills the header, the table and each block's raw bytes. getImageBodyData then
 * replaces blocks 0, 1, 2 and 4 with freshly serialized objects, recomputes every offset, and
 * writes the table followed by the blocks. Any other block is written back with the raw bytes
 * read. checkPassword and hasPassword both inspect the decoded password block.
 */
package com.jalbetix.ota.ha;

import com.jalbetix.ota.enum_struct.PackImageData;
import com.jalbetix.ota.enum_struct.fs_code_image_header_t;
import com.jalbetix.ota.util.AWDataReader;
import com.jalbetix.ota.util.BitConverter;
import com.jalbetix.ota.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class HA_Image {

	/**
	 * Values 0, 1, 2 and 4 match the table indices that read and getImageBodyData use for the DSP
	 * parameter, app parameter, WDRC table and password blocks.
	 */
	public static final byte HA_ID_DSP_PARAMETER = 0x0;
	public static final byte HA_ID_APP_PARAMETER_0 = 0x1;
	public static final byte HA_ID_WDRC_TAB = 0x2;
	public static final byte HA_ID_MODE_EQ_TAB = 0x3;
	public static final byte HA_ID_PASSWORD = 0x4;
	public static final byte SE_CUST_PARAMETER = 0x5;
	public static final byte SE_HRTF = 0x6;
	public static final byte FDSG_DSP_PARAMETER = 0x7;
	public static final byte FDSG_DSP_MODE_TAB = 0x8;
	public static final byte EARZEN_DSP_MODE_TAB = 0x9;
	public static final int HA_MAX_ELEMENT = 32;

	private fs_code_image_header_t _header;
	private header_ha_fs_t _ha_fs;

	header_ha_dsp_parameter_t _ha_dsp_parameter;
	header_ha_app_parameter_t _ha_app_parameter;
	header_ha_wdrc_table_t _ha_wdrc_table;
	private header_ha_password_t _ha_password;

	public static class ha_block_element_t {
		public int offset;
		public int size;

		public byte[] data;
	}

	public static class header_ha_fs_t {
		public short hdr_version;
		public byte reserved_0;
		public byte reserved_1;

		/**
		 * Fixed at 32 entries of 8 bytes each, so together with the 4-byte prefix the table takes
		 * 260 bytes.
		 */
		public ha_block_element_t[] element = new ha_block_element_t[HA_Image.HA_MAX_ELEMENT]; // 32;

		public header_ha_fs_t() {
			for (int i = 0; i < this.element.length; i++) {
				this.element[i] = new ha_block_element_t();
			}
		}
		
		/**
		 * Reads the 2-byte version, two reserved bytes, then offset and size for every entry. data
		 * stays null here; HA_Image.read fills it.
		 */
		public static header_ha_fs_t read(AWDataReader r)
				throws Exception {
			
			header_ha_fs_t e = new header_ha_fs_t();

			e.hdr_version = r.ReadInt16();
			e.reserved_0 = r.ReadByte();
			e.reserved_1 = r.ReadByte();

			for (int i = 0; i < e.element.length; i++) {
				e.element[i].offset = r.ReadInt32();
				e.element[i].size = r.ReadInt32();
			}
			
			return e;
		}
		
		/**
		 * Writes the fields in read order. Its length does not depend on the field values, and
		 * getImageBodyData relies on that to find where block data starts.
		 */
		public byte[] toImageData() {
			List<Byte> data = new ArrayList<Byte>();
			Utils.append(data, BitConverter.GetBytes(this.hdr_version));
			data.add(this.reserved_0);
			data.add(this.reserved_1);
			
			for (ha_block_element_t e : this.element)
			{
				Utils.append(data, BitConverter.GetBytes(e.offset));
				Utils.append(data, BitConverter.GetBytes(e.size));
			}
			
			return Utils.toArray(data);
		}
	}

	public HA_Image() {

	}
	
	/**
	 * Reads an image file, rebuilds it, and prints whether the rebuilt bytes equal the input.
	 */
	public static void main(String[] args) throws Exception
	{
		byte[] data = Utils.ReadAllBytes("D:\\Code\\test_code\\20220214_HA_wdrc\\aa.img");
		
		HA_Image ha=new HA_Image();
		ha.read(data);
		
		boolean b= Utils.isSame(data, Utils.toArray(ha.toImageData()));
		
		System.out.println("isSame="+b);
		
		return;
	}

	/**
	 * Returns without checking when no password bytes are stored. Otherwise it compares them with
	 * the bytes HA_PASSWORD_OBJ.Setpassword derives from the given string and throws on any
	 * difference.
	 */
	public void checkPassword(String Password) throws Exception {
		if (this._ha_password == null)
			return;

		if (this._ha_password.hA_PASSWORD_OBJ == null)
			return;

		if (this._ha_password.hA_PASSWORD_OBJ.Password_BYTE == null)
			return;

		if (this._ha_password.hA_PASSWORD_OBJ.Password_BYTE.size() == 0)
			return;

		byte[] p1 = Utils
				.toArray(this._ha_password.hA_PASSWORD_OBJ.Password_BYTE);
		byte[] p2 = HA_PASSWORD_OBJ.Setpassword(Password);

		if (!Utils.isSame(p1, p2)) {
			throw new Exception("check_password_fail");
		}
		
		System.out.println("password ok");
	}

	public String getImageVersion() {
		if (this._header == null)
			return "";

		return this._header.ToVersionString();
	}

	/**
	 * Uses the same null and empty checks as checkPassword, so it returns true exactly when
	 * checkPassword would do a comparison.
	 */
	public boolean hasPassword() {
		if (this._ha_password == null)
			return false;

		if (this._ha_password.hA_PASSWORD_OBJ == null)
			return false;

		if (this._ha_password.hA_PASSWORD_OBJ.Password_BYTE == null)
			return false;

		if (this._ha_password.hA_PASSWORD_OBJ.Password_BYTE.size() == 0)
			return false;
		else
			return true;
	}

	public void read(byte[] data) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		AWDataReader r = new AWDataReader(is);

		// Consumes the code image header; offsets in the block table count from the position right
		// after it.
		this._header = fs_code_image_header_t.read(r, true);

		// ByteArrayInputStream ignores the mark limit, so mark(0) simply records this position for
		// the reset before each block. block_len is the number of bytes from here to the end.
		r._is.mark(0);
		int block_len = r._is.available();
		this._ha_fs = header_ha_fs_t.read(r);

		for (ha_block_element_t hbe : this._ha_fs.element) {
			// Zero-size entries are unused slots, and their data stays null.
			if (hbe.size == 0)
				continue;

			// Rejects entries that fall outside the data. Comparing size with block_len - offset
			// avoids the int overflow that offset + size could cause. For example, with block_len
			// 1000, offset 900 and size 200, the check is 200 > 100, so it throws.
			if (hbe.offset < 0 || hbe.size < 0 || hbe.offset > block_len
					|| hbe.size > block_len - hbe.offset) {
				throw new Exception("data_length_error");
			}

			r._is.reset();

			long skip_len = r._is.skip(hbe.offset);
			System.out.println("hbe.offset=" + hbe.offset + ",skip_len="
					+ skip_len);
			hbe.data = r.ReadBytes(hbe.size);

		}

		// Only blocks 0, 1, 2 and 4 are decoded; any other block keeps only its raw bytes.
		if (this._ha_fs.element[0].data != null) {
			this._ha_dsp_parameter = header_ha_dsp_parameter_t
					.read(this._ha_fs.element[0].data);
		}

		if (this._ha_fs.element[4].data != null) {

			this._ha_password = header_ha_password_t
					.read(this._ha_fs.element[4].data);

		}

		if (this._ha_fs.element[1].data != null) {
			this._ha_app_parameter = header_ha_app_parameter_t
					.read(this._ha_fs.element[1].data);
		}

		if (this._ha_fs.element[2].data != null) {

			this._ha_wdrc_table = header_ha_wdrc_table_t
					.read(this._ha_fs.element[2].data);
		}

		return;
	}
	
	/**
	 * Needs all four decoded blocks. The WDRC table and password are checked here, while the DSP
	 * and app parameter objects are dereferenced directly.
	 */
	private List<Byte> getImageBodyData() throws Exception
	{
		if (_ha_wdrc_table==null)
			throw new Exception("no_data=ha_wdrc_table");
		
		if (_ha_password==null)
			throw new Exception("no_data=_ha_password");
		
		_ha_fs.element[0].data=_ha_dsp_parameter.toImageData();
		_ha_fs.element[1].data=_ha_app_parameter.toImageData();
		_ha_fs.element[2].data=_ha_wdrc_table.toImageData();
		_ha_fs.element[4].data=_ha_password.toImageData();
		
		// Block data starts right after the 260-byte table. The table length is fixed, so
		// measuring it before the offsets are updated gives the right start.
		int offset = _ha_fs.toImageData().length;
		for (int i=0;i<this._ha_fs.element.length;i++)
		{
			ha_block_element_t e = this._ha_fs.element[i];
			// Missing or empty blocks get offset 0 and size 0, and the writing loop below skips
			// them on that basis.
			if (e.data==null)
			{
				e.offset=0;
				e.size=0;
				continue;
			}
			
			if (e.data.length==0)
			{
				e.offset=0;
				e.size=0;
				continue;
			}
			
			// update FileOffset
			e.size = e.data.length;
			e.offset = offset;
			offset += e.size;
		}
		
		List<Byte> filedata = new ArrayList<Byte>();
		
		// Serialized after the loop above, so the written table carries the new offsets and sizes.
		Utils.append(filedata, _ha_fs.toImageData());
		
		for (ha_block_element_t e : this._ha_fs.element) {
			// Offset 0 marks an empty entry, because real blocks start at 260 or later.
			if (e.offset == 0)
				continue;

			if (e.size <= 0)
				continue;

			if (e.data==null)
				continue;
			
			if (e.data.length<=0)
				continue;

			Utils.append(filedata, e.data);
		}
		
		return filedata;
	}
	
	/**
	 * Packs the rebuilt body with the header kept from read. Without a prior read,
	 * getImageBodyData throws because the WDRC table is null.
	 */
	public List<Byte> toImageData() throws Exception {
		
		List<Byte> body = this.getImageBodyData();
		
		List<Byte> data = PackImageData.packHeaderBody(this._header, body);
		return data;
	}
}
