/*
 * Decodes a hearing-aid DSP parameter block from a byte array into typed fields and encodes it
 * back in the same field order. The layout grows in three stages: a 51-byte base, a 9-byte second
 * stage, and a 264-byte third stage that ends in 68 three-byte beamforming entries. The
 * constructor stops at a stage boundary when the reader reports end of data. toImageData decides
 * how many stages to write from whether each stage's first array field is null, so a parsed block
 * is written back at the length it was read.
 */
package com.jalbetix.ota.ha;

import com.jalbetix.ota.util.AWDataReader;
import com.jalbetix.ota.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class HA_DSPParameter_Table {
	
	/**
	 * Three bytes, least significant first; getVersion combines them into one number.
	 */
	byte[] version;// [3]
	byte[] gcFdThresholdBase;// [3]
	byte[] gcFdThresholdSlope;// [3]
	byte Speaker_Current;
	byte AFC_Filter_Type;
	byte Feedback_gain_shift;
	byte[] NLMS_Epsilon;// [3]
	byte A2DP_WDRC_Gain;
	byte SCO_WDRC_Gain;
	byte VP_WDRC_Gain;
	byte[] Ges_Smoothing_Factor;// [3]
	byte[] gcIndMinThreshold;// [3]
	byte Vendor_EQ_Switch;
	byte[] DSP_Param_Vendor_EQ;// [18]
	byte LowCut_Off_Gain;
	byte LowCut_On_Gain;

	byte NRBG_Switch;
	byte NRBG_Level;
	byte Band_Count;
	byte Knee_Point_Count;
	byte MEQ_Switch;
	byte HA_Debug_Print_Switch;
	byte[] Vendor_PEQ_Band;// [8]
	byte Reserved_2;

	byte[] AEA_Table;// [9]
	byte AEA_EQ_Switch;
	byte[] DSP_Param_AEA_EQ;// [18]
	byte[] Reserved_8;// [5]
	byte[] Volume;// [16]
	byte[] AEA_PEQ_Band;// [8]
	byte Reserved_10;

	byte[] Beamforming_dual_mic_distance;// [2]

	/**
	 * Filled only when the third stage is read; for shorter blocks it stays empty and toImageData
	 * returns before reaching it.
	 */
	List<byte[]> Beamforming_Table = new ArrayList<byte[]>();// [3]

	/**
	 * Reads fields strictly in declaration order, so moving or resizing any ReadByte or ReadBytes
	 * call shifts every later field. The first 51 bytes are read unconditionally.
	 */
	public HA_DSPParameter_Table(byte[] d) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(d);
		AWDataReader r = new AWDataReader(is);

		this.version = r.ReadBytes(3);
		this.gcFdThresholdBase = r.ReadBytes(3);
		this.gcFdThresholdSlope = r.ReadBytes(3);
		this.Speaker_Current = r.ReadByte();
		this.AFC_Filter_Type = r.ReadByte();
		this.Feedback_gain_shift = r.ReadByte();
		this.NLMS_Epsilon = r.ReadBytes(3);
		this.A2DP_WDRC_Gain = r.ReadByte();
		this.SCO_WDRC_Gain = r.ReadByte();
		this.VP_WDRC_Gain = r.ReadByte();
		this.Ges_Smoothing_Factor = r.ReadBytes(3);
		this.gcIndMinThreshold = r.ReadBytes(3);
		this.Vendor_EQ_Switch = r.ReadByte();
		this.DSP_Param_Vendor_EQ = r.ReadBytes(18);
		this.LowCut_Off_Gain = r.ReadByte();
		this.LowCut_On_Gain = r.ReadByte();
		this.NRBG_Switch = r.ReadByte();
		this.NRBG_Level = r.ReadByte();
		this.Band_Count = r.ReadByte();
		this.Knee_Point_Count = r.ReadByte();
		this.MEQ_Switch = r.ReadByte();
		this.HA_Debug_Print_Switch = r.ReadByte();

		// Version 2
		if (r.isEOF())
		{
			// A 51-byte block ends here. Vendor_PEQ_Band and every later array stay null, and
			// toImageData treats that null as the point to stop.
			return;
		}
		System.out.println("read_HA_DSPParameter_Table_V2");
		
		this.Vendor_PEQ_Band = r.ReadBytes(8);
		this.Reserved_2 = r.ReadByte();
		// Version 3
		if (r.isEOF()) {
			// A 60-byte block ends here, and AEA_Table stays null.
			return;
		}
		System.out.println("read_HA_DSPParameter_Table_V3");
		
		this.AEA_Table = r.ReadBytes(9);
		this.AEA_EQ_Switch = r.ReadByte();
		this.DSP_Param_AEA_EQ = r.ReadBytes(18);
		this.Reserved_8 = r.ReadBytes(5);
		this.Volume = r.ReadBytes(16);
		this.AEA_PEQ_Band = r.ReadBytes(8);
		this.Reserved_10 = r.ReadByte();

		this.Beamforming_dual_mic_distance = r.ReadBytes(2);

		// Reads 68 entries of 3 bytes each, which is 204 bytes, so a full third-stage block is 51
		// + 9 + 58 + 2 + 204 = 324 bytes.
		int i = 1;
		while (i <= 68) {
			this.Beamforming_Table.add(r.ReadBytes(3));
			i++;
		}
	}

	/**
	 * Assembles the three version bytes little-endian into an int. For example, bytes {0x03, 0x02,
	 * 0x01} give 0x010203 = 66051. The top byte of the result is always zero, and version must be
	 * set, which the constructor does first.
	 */
	public int getVersion() {
		int v = 0;
		v = v | ((this.version[2] & 0xFF) << 16);
		v = v | ((this.version[1] & 0xFF) << 8);
		v = v | (this.version[0] & 0xFF);
		return v;
	}

	public byte[] toImageData() throws Exception {
		List<Byte> data = new ArrayList<Byte>();

		Utils.append(data, this.version);
		Utils.append(data, this.gcFdThresholdBase);
		Utils.append(data, this.gcFdThresholdSlope);
		data.add(this.Speaker_Current);
		data.add(this.AFC_Filter_Type);
		data.add(this.Feedback_gain_shift);
		Utils.append(data, this.NLMS_Epsilon);
		data.add(this.A2DP_WDRC_Gain);
		data.add(this.SCO_WDRC_Gain);
		data.add(this.VP_WDRC_Gain);
		Utils.append(data, this.Ges_Smoothing_Factor);
		Utils.append(data, this.gcIndMinThreshold);
		data.add(this.Vendor_EQ_Switch);
		Utils.append(data, this.DSP_Param_Vendor_EQ);
		data.add(this.LowCut_Off_Gain);
		data.add(this.LowCut_On_Gain);
		data.add(this.NRBG_Switch);
		data.add(this.NRBG_Level);
		data.add(this.Band_Count);
		data.add(this.Knee_Point_Count);
		data.add(this.MEQ_Switch);
		data.add(this.HA_Debug_Print_Switch);

		// Version 2
		if (this.Vendor_PEQ_Band == null) {
			return Utils.toArray(data);
		}
		else {
			Utils.append(data, this.Vendor_PEQ_Band);
			data.add(this.Reserved_2);
		}

		// Version 3
		if (this.AEA_Table == null) {
			return Utils.toArray(data);
		}
		else {
			Utils.append(data, this.AEA_Table);
			data.add(this.AEA_EQ_Switch);
			Utils.append(data, this.DSP_Param_AEA_EQ);
			Utils.append(data, this.Reserved_8);
			Utils.append(data, this.Volume);
			Utils.append(data, this.AEA_PEQ_Band);
			data.add(this.Reserved_10);
		}

		// Reached only when the third stage is present; writes the 2-byte distance, then every
		// beamforming entry in list order.
		Utils.append(data, this.Beamforming_dual_mic_distance);

		for (byte[] d : Beamforming_Table) {
			Utils.append(data, d);
		}

		return Utils.toArray(data);
	}
}
