/*
 * Drives a BLE firmware update that writes selected partition images either to a left/right pair
 * of devices or to a single stereo device. The constructor chosen fixes the mode: the
 * four-argument form fills the pair fields, while the two-argument form fills the stereo fields
 * and sets _is_stereo_only, and later calls read only the fields of that mode. update is the entry
 * point; it optionally checks image versions, enters OTA mode, then walks the names from
 * getUpdateImageList and writes each image. Byte counters grow as images finish so
 * getProgressBytes can be polled while the update runs.
 */
package com.jalbetix.ota.ble;

import com.jalbetix.ota.ReadImageFile;
import com.jalbetix.ota.cmd_const.GRS_STATUS;
import com.jalbetix.ota.cmd_const.GRS_STATUS2;
import com.jalbetix.ota.enum_struct.FileSystemTable;
import com.jalbetix.ota.enum_struct.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class BLESynUpdate {
	private static final String TAG = "AW_OTA";	
	/**
	 * Set only by the stereo constructor; it selects which group of fields every other method
	 * uses.
	 */
	private boolean _is_stereo_only = false;
	
	/**
	 * Default partitions to update, in the order they are tried; update replaces it with a
	 * caller's non-empty array, and getUpdateImageList keeps only those the image files contain.
	 */
	FileSystemTable.ImageName partitionNames[] =
		{FileSystemTable.ImageName.DSP_PARAM,
		 FileSystemTable.ImageName.AUDIO_DATA,
		 FileSystemTable.ImageName.ANC_Parameter,
		 FileSystemTable.ImageName.HA_Parameter,
		 FileSystemTable.ImageName.DSP_CODE,
		 FileSystemTable.ImageName.DHA_CODE,
		 FileSystemTable.ImageName.AP_Parameter,
		 FileSystemTable.ImageName.AP_Code,
		 FileSystemTable.ImageName.MCU_CODE,
		 FileSystemTable.ImageName.CUST_DEFAULT
		};
	
	/**
	 * Bytes of images fully written, per device; getProgressBytes adds these to each device's
	 * in-flight count.
	 */
	int _left_byte_count = 0;
	int _right_byte_count = 0;
	int _stereo_byte_count = 0;

	ReadImageFile  _image_left;
	ReadImageFile  _image_right;
	DeviceObjBLE _dev_left;
	DeviceObjBLE _dev_right;

	ReadImageFile  _image_stereo;
	DeviceObjBLE _dev_stereo;
	
	
	public static void main(String[] args) throws Exception {
		test(GRS_STATUS2.GRS_L_Primary, GRS_STATUS2.GRS_R_Primary);
		System.out.println("test_ok");
	}
	/**
	 * Only checks that each status belongs to the expected side; main passes a valid pair, so it
	 * prints test_ok.
	 */
	public static void test(GRS_STATUS2 grs_l, GRS_STATUS2 grs_r) throws Exception {
		if(grs_l != GRS_STATUS2.GRS_L_Primary && grs_l != GRS_STATUS2.GRS_L_Secondary)
			throw new Exception("device left not grs_left");
		if(grs_r != GRS_STATUS2.GRS_R_Primary && grs_r != GRS_STATUS2.GRS_R_Secondary)
			throw new Exception("device right not grs_right");
		
	}
	
	public BLESynUpdate(ReadImageFile image_left,ReadImageFile image_right,
			DeviceObjBLE dev_left,DeviceObjBLE dev_right) throws Exception{
		this._image_left = image_left;
		this._image_right = image_right;
		this._dev_left = dev_left; 
		this._dev_right = dev_right;
	}

	public BLESynUpdate(ReadImageFile image_stereo,DeviceObjBLE dev_stereo) throws Exception{
		this._image_stereo = image_stereo;
		this._dev_stereo= dev_stereo;
		this._is_stereo_only = true;
	}
	
	private void update_grs(boolean isPriorityHigh,int preSendCount) throws Exception {
		List<FileSystemTable.ImageName> listName = getUpdateImageList();
		
		System.out.println(TAG + " listName.size()=" + listName.size());
		
		
		_dev_left.setPreSendCount(preSendCount);
		_dev_right.setPreSendCount(preSendCount);
		
		_dev_left.resetCount();
		_dev_right.resetCount();
		
		// Each side must report a role for its own side, primary or secondary; otherwise the
		// update aborts before any flash write.
		GRS_STATUS2 grs_l = _dev_left.send_OTA_CMD_GRS_STATUS2();		
		GRS_STATUS2 grs_r = _dev_right.send_OTA_CMD_GRS_STATUS2();
		
		System.out.println("======================================================");
		System.out.println("grs_l=" + grs_l);
		System.out.println("grs_r=" + grs_r);
		
		if(grs_l != GRS_STATUS2.GRS_L_Primary && grs_l != GRS_STATUS2.GRS_L_Secondary)
			throw new Exception("device left not grs_left");
		if(grs_r != GRS_STATUS2.GRS_R_Primary && grs_r != GRS_STATUS2.GRS_R_Secondary)
			throw new Exception("device right not grs_right");
		
		
		// The side check applies only when at least one file is a full image: the left file must
		// report isLeft and the right file must not.
		if(_image_left.isFullImage() || _image_right.isFullImage())
		{
			System.out.println("image_l=" +  _image_left.isLeft());
			System.out.println("image_r=" + !_image_right.isLeft());
			
			if(_image_left.isLeft() == false)
				throw new Exception("image not left");
			if(_image_right.isLeft() == true)
				throw new Exception("image not right");
		}
		
		
		for(FileSystemTable.ImageName name: listName) {
			System.out.println(TAG + " syn_update=" + name.toString());
			// Despite the variable names, the left file's entry is written to the left device and
			// the right file's entry to the right device; a null means that file lacks this
			// partition, and that device is skipped.
			ImageInfo imageRight = _image_left.getImageInfo(name);
			ImageInfo imageLeft = _image_right.getImageInfo(name);
			if(imageRight != null) {
				// With high priority on, the device being written gets the fast link and the other
				// drops to low power, so the two links take turns.
				if(isPriorityHigh) {
					_dev_left.getICommander().requestConnectionPriority_HIGH();
					_dev_right.getICommander().requestConnectionPriority_LOW_POWER();
				}
				_dev_left.writeFlashOTA2_try_crc(imageRight.data);					
				this._left_byte_count += imageRight.data.length;
				// Reset after the image length has been added to the byte counter, so the next
				// image's transfer count starts from zero.
				_dev_left.resetCount();
			}
				
			if(imageLeft != null) {
				if(isPriorityHigh)  {
					_dev_right.getICommander().requestConnectionPriority_HIGH();
					_dev_left.getICommander().requestConnectionPriority_LOW_POWER();
				}
				_dev_right.writeFlashOTA2_try_crc(imageLeft.data);
				this._right_byte_count += imageLeft.data.length; 
				_dev_right.resetCount();
			}
			
			// After each partition, the commit command with argument 1 goes only to the primary
			// device, even when only one side received data.
			if(_dev_left.isPrimary())
				_dev_left.send_OTA_CMD_UPDATE((byte)1);
			else
				_dev_right.send_OTA_CMD_UPDATE((byte)1);				
		}
	}
	
	private void update_stereo(boolean isPriorityHigh,int preSendCount) throws Exception {
		List<FileSystemTable.ImageName> listName = getUpdateImageList();
		
		System.out.println(TAG + " listName.size()=" + listName.size());
		
		_dev_stereo.setPreSendCount(preSendCount);		
		_dev_stereo.resetCount();
		
		// A device that reports a single left or right role is refused; any other status is
		// accepted as stereo.
		GRS_STATUS grs = _dev_stereo.send_OTA_CMD_GET_GRS_STATUS();
		if(grs == GRS_STATUS.GRS_L || grs == GRS_STATUS.GRS_R)
			throw new Exception("not_stereo_device");
		
		if(isPriorityHigh) 
			_dev_stereo.getICommander().requestConnectionPriority_HIGH();
		
		for(FileSystemTable.ImageName name: listName) {
			System.out.println(TAG + " syn_update=" + name.toString());
			ImageInfo image = _image_stereo.getImageInfo(name);			
			if(image != null) {				
				_dev_stereo.writeFlashOTA2_try_crc(image.data);					
				this._stereo_byte_count += image.data.length;
				_dev_stereo.resetCount();
			}
			// Sent with argument 0 for every listed name, whether or not the file had that image.
			_dev_stereo.send_OTA_CMD_UPDATE((byte)0);
		}
	}
	
	/**
	 * Progress is completed-image bytes plus each device's LoadedCount; in pair mode both sides
	 * are summed into one total.
	 */
	public int getProgressBytes() {
		int byte_completed = 0;
		
		if(this._is_stereo_only) {
			byte_completed = _stereo_byte_count + _dev_stereo.LoadedCount();
		}else {
			byte_completed = _left_byte_count + _right_byte_count 
					+ _dev_left.LoadedCount() + _dev_right.LoadedCount();
		}
		return byte_completed;
	}
	
	/**
	 * Collects the partition names present in the image files, in the order getListImageInfo
	 * returns them. In pair mode the left names come first and right-only names are appended, so a
	 * partition found in both files appears once. For example, left {DSP_PARAM, MCU_CODE} and
	 * right {MCU_CODE, AP_Code} give DSP_PARAM, MCU_CODE, AP_Code.
	 */
	public List<FileSystemTable.ImageName> getUpdateImageList() {
		List<FileSystemTable.ImageName> listName = new ArrayList<FileSystemTable.ImageName>();		
		
		if(this._is_stereo_only) {
			List<ImageInfo> listStereo = this._image_stereo.getListImageInfo(partitionNames);
			for(ImageInfo image : listStereo) {	
				listName.add(image.name);
			}
		} else {
			List<ImageInfo> listLeft = this._image_left.getListImageInfo(partitionNames);
			List<ImageInfo> listRight = this._image_right.getListImageInfo(partitionNames);
			
			for(ImageInfo image : listLeft) {	
				listName.add(image.name);
			}
			
			for(ImageInfo image : listRight) {	
				if(listName.contains(image.name) == false)
					listName.add(image.name);
			}
		}
		return listName;
	}
	
	public void update(FileSystemTable.ImageName[] partitionNames, 
			boolean isPriorityHigh,int preSendCount) throws Exception {
		// A null or empty array keeps the current list, so the default ten partitions apply.
		if(partitionNames != null && partitionNames.length > 0)
			this.partitionNames = partitionNames;
		
		if(_is_stereo_only) {
			// The version check runs before OTA mode is entered, so if it throws, the device never
			// changes mode.
			if(ReadImageFile.IS_CPA) //check if match first
				_dev_stereo.checkImageVersionMatch(_image_stereo,this.partitionNames);
			
			_dev_stereo.send_OTA_MODE(true);
			update_stereo(isPriorityHigh,preSendCount);
		}else {
			if(ReadImageFile.IS_CPA) { //check if match first
				_dev_left.checkImageVersionMatch(_image_left,this.partitionNames);
				_dev_right.checkImageVersionMatch(_image_right,this.partitionNames);
			}			
			
			// Only the primary device is told to enter OTA mode.
			if(_dev_left.isPrimary())
				_dev_left.send_OTA_MODE(true);
			else
				_dev_right.send_OTA_MODE(true);
			
			update_grs(isPriorityHigh,preSendCount);
		}		
	}
}
