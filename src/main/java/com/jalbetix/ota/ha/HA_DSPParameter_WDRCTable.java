/*
 * Splits a WDRC table blob into a caller-given count of equal-size slices, parses each slice into
 * a group, and concatenates the groups back into bytes. The count and slice size come from the
 * constructor arguments, not from the blob itself. Each slice goes to the group parser, which
 * accepts only the 189- and 198-byte layouts and throws on any other length.
 */
package com.jalbetix.ota.ha;

import com.jalbetix.ota.util.AWDataReader;
import com.jalbetix.ota.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class HA_DSPParameter_WDRCTable {
	public static final int max_element = 16;

	/**
	 * Per-group byte lengths of the two layouts the group parser accepts: 189 without the 9-byte
	 * PEQ tail and 198 with it.
	 */
	public static final int P1_size_of_element = 189;
	public static final int P2_size_of_element = 198;

	public int size_of_element = P2_size_of_element;
	public int number_of_element = max_element;

	public HA_DSPParameter_WDRCTable_Group[] groups;

	/**
	 * number_of_element is a signed byte, so a count above 127 arrives negative and the array
	 * allocation below throws. Bytes in d beyond count times size are never read.
	 */
	public HA_DSPParameter_WDRCTable(byte[] d, byte number_of_element,
			short size_of_element) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(d);
		AWDataReader r = new AWDataReader(is);

		// todo: check size_of_element and number_of_element

		this.size_of_element = size_of_element;
		this.number_of_element = number_of_element;
		System.out.println("HA_DSPParameter_WDRCTable,size_of_element="
				+ size_of_element);
		System.out.println("HA_DSPParameter_WDRCTable,number_of_element="
				+ number_of_element);
		System.out.println("HA_DSPParameter_WDRCTable,data.length="
				+ d.length);
		this.groups = new HA_DSPParameter_WDRCTable_Group[this.number_of_element];

		// Both branches read the same way: number_of_element consecutive slices of size_of_element
		// bytes, stored in order.
		if (this.size_of_element == HA_DSPParameter_WDRCTable.P2_size_of_element) {
			this.ReadBody(r);
		} else {
			this.ReadBody_EXV2(r);
		}

	}

	private void ReadBody(AWDataReader r) throws Exception {
		for (int i = 0; i < this.number_of_element; i++) {

			byte[] d = r.ReadBytes(this.size_of_element);
			HA_DSPParameter_WDRCTable_Group e = new HA_DSPParameter_WDRCTable_Group(
					d);

			this.groups[i] = e;
		}
	}

	private void ReadBody_EXV2(AWDataReader r) throws Exception {
		for (int i = 0; i < this.number_of_element; i++) {

			byte[] d = r.ReadBytes(this.size_of_element);

			HA_DSPParameter_WDRCTable_Group e = new HA_DSPParameter_WDRCTable_Group(
					d);

			this.groups[i] = e;
		}
	}

	/**
	 * Returns a new group filled with default values, in the layout that matches the first group's
	 * serialized length (189 or 198). It does not copy the first group's values.
	 */
	public HA_DSPParameter_WDRCTable_Group getDefault() throws Exception {
		if (this.groups == null || this.groups.length == 0)
			throw new Exception("no_first_table");

		byte[] data = this.groups[0].toImageData();
		HA_DSPParameter_WDRCTable_Group d = new HA_DSPParameter_WDRCTable_Group(
				data.length);
		return d;
	}

	public byte[] toImageData() throws Exception {
		ArrayList<Byte> data = new ArrayList<Byte>();

		// Resets the count to the array length so that every group is written, each at its own
		// serialized length.
		this.number_of_element = this.groups.length;
		for (int i=0;i<this.number_of_element;i++)
		{	
			HA_DSPParameter_WDRCTable_Group d = this.groups[i];
			Utils.append(data, d.toImageData());
		}

		return Utils.toArray(data);
	}
}
