/*
 * Holds the outcome of one request: a response frame in result and a flag IS_OK. Each isXxxOK
 * method first waits on this object's monitor until IS_OK is set or the timeout ends, then reads
 * status bytes at fixed offsets in result. isOK(list) can also fill result and IS_OK itself by
 * matching candidate frames against byte patterns.
 */
package com.jalbetix.ota;

import com.jalbetix.ota.util.BitConverter;
import com.jalbetix.ota.util.Utils;

import java.util.List;

public class ResReadInfo {
	/**
	 * Creation time in milliseconds.
	 */
	public long start = System.currentTimeMillis();
    public byte[] result = new byte[0];
    
    /**
     * Waits only while IS_OK is false. The wait ends on notify, timeout or a spurious wakeup, and
     * a timeout of 0 waits with no time limit. An interrupt is printed and swallowed.
     */
    private void wait_ack(int timeout)
    {
    	synchronized (this)
    	{
    		if(!IS_OK) {
    			try {
    				this.wait(timeout);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    }
    /**
     * A frame passes only with byte 10 equal to 0x03, byte 12 equal to cmd and byte 13 equal to
     * zero, and it needs at least 14 bytes.
     */
    public boolean isCT03DebugOK(byte cmd,int timeout)
    {
    	wait_ack(timeout);
    	if(!IS_OK)  		
    		return false;
    	
    	if(result.length<14)
    		return false;
    	if(result[10]!=0x03)
    		return false;
    	if(result[12]!=cmd)
    		return false;
    	return result[13]==0x00;
    }
    public boolean isDSPCmdOK(int timeout) throws Exception
    {
    	wait_ack(timeout);
    	if(!IS_OK)  	
    		throw new Exception("No Response");
    	if(result.length<16)
    		return false;
    	// The 32-bit status code starting at offset 12 must be zero.
    	int code=BitConverter.ToInt32(result, 12);
    	return code==0;

    }
    /**
     * Set from outside or by isOK(list).
     */
    public Boolean IS_OK = false;
    public Boolean RES_OK=false;
    public int[] match_seq=new int[0];
    public byte[] match_data=new byte[0];
	/**
	 * Returns true for any response. RES_OK is updated from byte 12 only when the frame is long
	 * enough, and otherwise keeps its previous value.
	 */
	public boolean isHA_OK(int timeout) {
		wait_ack(timeout);
    	if(!IS_OK)  		
    		return false;
    	if(result.length>=13){
			RES_OK=result[12]==0x00;
    	}
    	return true;
	}
	public boolean isHA_event_OK(int timeout) {
		wait_ack(timeout);
		if(!IS_OK)  		
    		return false;
		
		if(result.length>=14){
			RES_OK=result[13]==0x00;
		}
    	return true;
	}
	public boolean isMMICmdOK(int timeout) throws Exception
    {
    	wait_ack(timeout);
    	if(!IS_OK)  		
    		throw new Exception("no_response");
    	if(result.length<15)
    		throw new Exception("no_response_length_not_enough");
    	
    	return result[14]==0x00;
    }
	public boolean isOK(int timeout)
	{
		wait_ack(timeout);
    	return IS_OK;
	}
	
	
	public boolean isOTACmdOK(int timeout,boolean throwOnFail) throws Exception 
    {
    	wait_ack(timeout);
    	if(!IS_OK)  		
    		return false;
    	if(result.length<13)
    		return false;
    	
    	// Status 0x00 or 0x01 counts as success; any other status throws with its hex code when
    	// throwOnFail is set.
    	if(result[12]==0x00||result[12]==0x01)
    	{
    		RES_OK=Boolean.TRUE;
    		return true;
    	}else
    	{
	    	if(throwOnFail)
	    	{
	    		throw new Exception("Response Fail ("+Utils.toHex(result[12])+")");
	    	}
    	}
    	return false;
    }
	/**
	 * match_seq holds positions and match_data the expected bytes at them, paired by index. For
	 * example, {10,12} with {3,5} needs a frame of at least 13 bytes where frame[10] is 3 and
	 * frame[12] is 5. The first matching frame becomes result. If IS_OK was already true, true is
	 * returned even without a match.
	 */
	public boolean isOK(List<byte[]> list) {
		if(this.match_seq==null)
			return false;
		if(this.match_data==null)
			return false;
		if(this.match_seq.length==0)
			return false;
		if(this.match_data.length==0)
			return false;
		if(this.match_seq.length!=this.match_data.length)
			return false;
		int max=0;
		
		for (int j : match_seq) {
			if(j>max)
				max=j;
		}
		
		for (byte[] tmp : list) {
			if(tmp==null)
				continue;
			if(tmp.length<=max)
				continue;
			boolean found=true;
			for (int i = 0; i < match_seq.length; i++) {
				int pos= match_seq[i];
				byte target=match_data[i];
				byte data=tmp[pos];
				if(data!=target)
				{
					found=false;
					break;
				}
			}
			if(found)
			{
				result=tmp;
				IS_OK=true;
				break;
			}
		}
		return IS_OK;
	}
	
	public boolean isOTACmdOK(int timeout) 
    {
    	wait_ack(timeout);
    	if(!IS_OK)  		
    		return false;
    	if(result.length<13)
    		return false;
    	if(result[12]==0x00||result[12]==0x01)
    	{
    		RES_OK=Boolean.TRUE;
    		return true;
    	} 
    	return false;
    }
}
