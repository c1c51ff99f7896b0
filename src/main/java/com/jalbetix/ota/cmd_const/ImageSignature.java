/*
 * Maps between partition names and the tags that identify them in image data. getImageName
 * compares the bytes of a short key against the two-byte tags, and getImageSignature returns the
 * tag for a file table element. The four-byte constants classify a whole image as code or data by
 * comparing their int form with a given value. The two mappings are not exact inverses:
 * DSP1_DYNAMIC_CODE and OTA_Tmp have tags that getImageName never maps back, and the CUST_2 tag
 * stands for HA_Parameter in both directions.
 */
package com.jalbetix.ota.cmd_const;

import com.jalbetix.ota.enum_struct.FileSystemTable;
import com.jalbetix.ota.util.BitConverter;
import com.jalbetix.ota.util.Utils;

public class ImageSignature {
	/**
	 * Public arrays shared by all callers; they are compared and returned directly, so their
	 * contents must not be changed.
	 */
	static public byte[] IMAGE_CODE = {(byte) 'P',(byte) 'X',(byte) 'A',(byte) 'T'};
	static public byte[] IMAGE_AWDC =  {(byte) 'A',(byte) 'W',(byte) 'D',(byte) 'C'};
	static public byte[] IMAGE_DATA = {(byte) 'P',(byte) 'X',(byte) 'D',(byte) 'C'};
	
	static public byte[] MCU_Code = {(byte) 'M',(byte) 'C'};
	static public byte[] DSP_Code = {(byte) 'D',(byte) 'C'};
	static public byte[] DSP1_Dynamic_Code = {(byte) 'D',(byte) '3'};
	static public byte[] DSP_Parameter = {(byte) 'D',(byte) 'P'};
	static public byte[] Audio_Data = {(byte) 'A',(byte) 'D'};
	
	static public byte[] DSP2_Code = {(byte) 'D',(byte) '2'};
	static public byte[] MP = {(byte) 'M',(byte) 'P'};
	static public byte[] CUST_DATA = {(byte) 'C',(byte) 'T'};
	static public byte[] CUST_0 = {(byte) 'C',(byte) '0'};
	static public byte[] CUST_1 = {(byte) 'C',(byte) '1'};
	static public byte[] CUST_2 = {(byte) 'C',(byte) '2'};
	static public byte[] CUST_3 = {(byte) 'C',(byte) '3'};
	static public byte[] OTA_Tmp = {(byte) 'O',(byte) 'T'};
	static public byte[] AP_Code = {(byte) 'A',(byte) 'C'};
	static public byte[] AP_Parameter = {(byte) 'A',(byte) 'P'};
	static public byte[] ANC_Parameter = {(byte) 'A',(byte) 'N'};
	
	/**
	 * The key is split into bytes with BitConverter.GetBytes and checked against each two-byte tag
	 * in turn; the first match wins, and anything unmatched yields UNKNOW.
	 */
	public static FileSystemTable.ImageName getImageName(short key) {
		byte[] signature = BitConverter.GetBytes(key);
		
		if(Utils.isSame(signature,MCU_Code))
			return FileSystemTable.ImageName.MCU_CODE;
		else if(Utils.isSame(signature,DSP_Code))
			return FileSystemTable.ImageName.DSP_CODE;
		else if(Utils.isSame(signature,DSP2_Code))
			return FileSystemTable.ImageName.DHA_CODE;
		else if(Utils.isSame(signature,CUST_DATA))
			return FileSystemTable.ImageName.CUST_DEFAULT;
		else if(Utils.isSame(signature,DSP_Parameter))
			return FileSystemTable.ImageName.DSP_PARAM;
		else if(Utils.isSame(signature,MP))
			return FileSystemTable.ImageName.MP_DATA;
		else if(Utils.isSame(signature,Audio_Data))
			return FileSystemTable.ImageName.AUDIO_DATA;
		else if(Utils.isSame(signature,CUST_0))
			return FileSystemTable.ImageName.Customer0;
		else if(Utils.isSame(signature,CUST_1))
			return FileSystemTable.ImageName.Customer1;
		else if(Utils.isSame(signature,CUST_2))
			return FileSystemTable.ImageName.HA_Parameter;
		else if(Utils.isSame(signature,CUST_3))
			return FileSystemTable.ImageName.Customer3;
		else if(Utils.isSame(signature,AP_Code))
			return FileSystemTable.ImageName.AP_Code;
		else if(Utils.isSame(signature,AP_Parameter))
			return FileSystemTable.ImageName.AP_Parameter;
		else if(Utils.isSame(signature,ANC_Parameter))
			return FileSystemTable.ImageName.ANC_Parameter;
		else
			return FileSystemTable.ImageName.UNKNOW;
	}
	
	/**
	 * Returns the static tag array itself, not a copy; a name without a tag gives an empty array
	 * rather than null.
	 */
	public static byte[] getImageSignature(FileSystemTable.FileElement element) {
		if(element.name == FileSystemTable.ImageName.MCU_CODE) { 
			return MCU_Code;
		}else if(element.name == FileSystemTable.ImageName.DSP_CODE) {
			return DSP_Code;
		}else if(element.name == FileSystemTable.ImageName.DSP1_DYNAMIC_CODE) {
			return DSP1_Dynamic_Code;				
		}else if(element.name == FileSystemTable.ImageName.DSP_PARAM) {
			return DSP_Parameter;
		}else if(element.name == FileSystemTable.ImageName.AUDIO_DATA) {
			return Audio_Data;
		}else if(element.name == FileSystemTable.ImageName.DHA_CODE) {
			return DSP2_Code;
		}else if(element.name == FileSystemTable.ImageName.MP_DATA) {
			return MP;
		}else if(element.name == FileSystemTable.ImageName.CUST_DEFAULT) {
			return CUST_DATA;
		}else if(element.name == FileSystemTable.ImageName.Customer0) {
			return CUST_0;
		}else if(element.name == FileSystemTable.ImageName.Customer1) {
			return CUST_1;
		}else if(element.name == FileSystemTable.ImageName.HA_Parameter) {
			return CUST_2;
		}else if(element.name == FileSystemTable.ImageName.Customer3) {
			return CUST_3;
		}else if(element.name == FileSystemTable.ImageName.OTA_Tmp) {
			return OTA_Tmp;
		}else if(element.name == FileSystemTable.ImageName.AP_Code) {
			return AP_Code;
		}else if(element.name == FileSystemTable.ImageName.AP_Parameter) {
			return AP_Parameter;
		}else if(element.name == FileSystemTable.ImageName.ANC_Parameter) {
			return ANC_Parameter;
		}else {
			return new byte[] {};
		}
	}
	
	/**
	 * Both four-byte code constants are converted with BitConverter.ToInt32 at offset 0 on every
	 * call, and a match with either one counts as code.
	 */
	public static boolean isCodeImage(int signature) throws Exception{
		if(BitConverter.ToInt32(IMAGE_CODE, 0) == signature ||
				BitConverter.ToInt32(IMAGE_AWDC, 0) == signature)
			return true;
		else
			return false;
	}
	
	/**
	 * Only the single data constant matches; a value that is neither code nor data makes both
	 * checks return false.
	 */
	public static boolean isDataImage(int signature) throws Exception{
		if(BitConverter.ToInt32(IMAGE_DATA, 0) == signature)
			return true;
		else
			return false;
	}
	
	
}
