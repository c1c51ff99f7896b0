/*
 * Holds one WDRC group: a shift byte, 17 eleven-byte level records and trailing fields, parsed
 * from or written to bytes in one fixed order. One constructor parses a 189- or 198-byte slice;
 * the other fills default values for a given layout length. toImageData picks the output layout
 * only from whether Level_PEQ_Band is null: null gives 189 bytes, non-null gives 198.
 */
package com.jalbetix.ota.ha;

import com.jalbetix.ota.util.AWDataReader;
import com.jalbetix.ota.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One WDRC group: a shift byte, 17 Group_Data records of 11 bytes and Ges_Multiplier_shift (the
 * P1 size), and for the P2 size a 9-byte tail (8 Level_PEQ_Band bytes, Reserved).
 */
public class HA_DSPParameter_WDRCTable_Group {
	/**
	 * Eleven one-byte settings. toImageData and the reader constructor must list them in the same
	 * order.
	 */
	public static class Group_Data {
		public byte Attack_time;
		public byte Release_time;
		public byte Input_dB_1;
		public byte Gain_1;
		public byte Input_dB_2;
		public byte Gain_2;
		public byte Input_dB_3;
		public byte Gain_3;
		public byte Input_dB_4;
		public byte Gain_4;
		public byte MPO;

		/**
		 * Leaves every field zero; the default group constructor assigns values afterwards.
		 */
		public Group_Data() {

		}

		public byte[] toImageData() {
			List<Byte> data = new ArrayList<Byte>();
			data.add(this.Attack_time);
			data.add(this.Release_time);
			data.add(this.Input_dB_1);
			data.add(this.Gain_1);
			data.add(this.Input_dB_2);
			data.add(this.Gain_2);
			data.add(this.Input_dB_3);
			data.add(this.Gain_3);
			data.add(this.Input_dB_4);
			data.add(this.Gain_4);
			data.add(this.MPO);
			return Utils.toArray(data);
		}
		
		@Override
		public String toString()
		{
			String v=""; 
			v+="Attack_time="+this.Attack_time+","; 
			v+="Release_time="+this.Release_time+","; 
			v+="Input_dB_1="+this.Input_dB_1+","; 
			v+="Gain_1="+this.Gain_1+","; 
			v+="Input_dB_2="+this.Input_dB_2+","; 
			v+="Gain_2="+this.Gain_2+","; 
			v+="Input_dB_3="+this.Input_dB_3+","; 
			v+="Gain_3="+this.Gain_3+","; 
			v+="Input_dB_4="+this.Input_dB_4+","; 
			v+="Gain_4="+this.Gain_4+","; 
			v+="MPO="+this.MPO; 
						
			return v;
		}

		/**
		 * Consumes exactly 11 bytes from the shared reader, which leaves it positioned at the next
		 * record.
		 */
		public Group_Data(AWDataReader r) throws Exception {
			this.Attack_time = r.ReadByte();
			this.Release_time = r.ReadByte();
			this.Input_dB_1 = r.ReadByte();
			this.Gain_1 = r.ReadByte();
			this.Input_dB_2 = r.ReadByte();
			this.Gain_2 = r.ReadByte();
			this.Input_dB_3 = r.ReadByte();
			this.Gain_3 = r.ReadByte();
			this.Input_dB_4 = r.ReadByte();
			this.Gain_4 = r.ReadByte();
			this.MPO = r.ReadByte();
		}
	}

	public byte MFA_Shift;
	/**
	 * Always 17 records, 187 bytes in total. Both constructors fill every slot, and toImageData
	 * depends on that because it serializes each entry.
	 */
	public Group_Data[] TableData = new Group_Data[17];

	public byte Ges_Multiplier_shift;
	public byte[] Level_PEQ_Band; // 8;
	public byte Reserved;

	/**
	 * Output length is 1 + 17 × 11 + 1 = 189, plus 9 (for 198) when Level_PEQ_Band is set.
	 */
	public byte[] toImageData() throws Exception {
		List<Byte> data = new ArrayList<Byte>();
		data.add(this.MFA_Shift);
		for (Group_Data d : this.TableData) {
			Utils.append(data, d.toImageData());
		}
		data.add(this.Ges_Multiplier_shift);
		if (this.Level_PEQ_Band != null) {
			Utils.append(data, this.Level_PEQ_Band);
			data.add(this.Reserved);
		}
		return Utils.toArray(data);
	}

	/**
	 * Accepts only the two layout lengths. It then sets shift 6, times of 20, input levels 90, 80,
	 * 50 and 0 with zero gains, MPO 0x7F (127, the largest positive byte), and multiplier shift
	 * 11.
	 */
	public HA_DSPParameter_WDRCTable_Group(int data_length) throws Exception {
		if (data_length != HA_DSPParameter_WDRCTable.P1_size_of_element
				&& data_length != HA_DSPParameter_WDRCTable.P2_size_of_element) {
			throw new Exception("data_length_error");
		}

		this.MFA_Shift = 6;

		// init
		for (int i = 0; i < this.TableData.length; i++) {
			Group_Data d = new Group_Data();
			this.TableData[i] = d;

			d.Attack_time = 20;
			d.Release_time = 20;
			d.Input_dB_1 = (byte) 90;
			d.Gain_1 = (byte) 0;
			d.Input_dB_2 = (byte) 80;
			d.Gain_2 = (byte) 0;
			d.Input_dB_3 = (byte) 50;
			d.Gain_3 = (byte) 0;
			d.Input_dB_4 = (byte) 0;
			d.Gain_4 = (byte) 0;
			d.MPO = 0x7F;
		}

		this.Ges_Multiplier_shift = 11;
		if (data_length == HA_DSPParameter_WDRCTable.P1_size_of_element) {
			return;
		}

		// For the 198 layout the eight band bytes and Reserved stay zero, so serialization
		// produces 198 bytes.
		this.Level_PEQ_Band = new byte[8];

	}

	/**
	 * Parses one group and throws on null input or on a length other than P1 or P2. For both sizes
	 * the first 189 bytes are read the same way.
	 */
	public HA_DSPParameter_WDRCTable_Group(byte[] d) throws Exception {
		if (d == null)
			throw new Exception("data_null_error");

		if (d.length != HA_DSPParameter_WDRCTable.P1_size_of_element
				&& d.length != HA_DSPParameter_WDRCTable.P2_size_of_element) {
			throw new Exception("data_length_error");
		}

		ByteArrayInputStream is = new ByteArrayInputStream(d);
		AWDataReader r = new AWDataReader(is);

		this.MFA_Shift = r.ReadByte();
		for (int i = 0; i < this.TableData.length; i++) {
			this.TableData[i] = new Group_Data(r);

		}
		this.Ges_Multiplier_shift = r.ReadByte();
		// p1_size_of_element
		if (d.length == HA_DSPParameter_WDRCTable.P1_size_of_element) {
			// A 189-byte slice ends here with Level_PEQ_Band left null, so toImageData writes 189
			// bytes again.
			return;
		}

		// p1_size_of_element - p2_size_of_element
		this.Level_PEQ_Band = new byte[8];
		// Only a 198-byte slice gets here; its last 9 bytes are 8 band bytes followed by Reserved.
		for (int i = 0; i < this.Level_PEQ_Band.length; i++) {
			this.Level_PEQ_Band[i] = r.ReadByte();
		}
		this.Reserved = r.ReadByte();

	}
}
