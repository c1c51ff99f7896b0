/*
 * Turns an equalizer description into a fixed-point coefficient block and a frequency-response
 * table. compute splits the global gain into a mantissa and a shift, and has BiQuad_CreatFilter
 * write each item's normalized coefficients. It keeps the non-transparent items, measures their
 * combined peak with FilterResponse, and packs everything into EQ_Data's lists. The get_ methods
 * build preset inputs for it.
 */
package com.jalbetix.ota.eq;

import com.jalbetix.ota.util.BitConverter;

import java.util.ArrayList;
import java.util.List;

public class AcousticProcessor {
    /**
     * Q22 scale: a coefficient of 1.0 is stored as 4194304.
     */
    public final static int ONE_Q22 = (1 << 22);
    public final static double ONE_Q23 = ((double)(1 << 23)) - 1;
    
    public static void compute(EQ_Data _eq_data) throws Exception {
    	
    	// global gain
    	double _global_gain = Math.pow(10., _eq_data.global_gain_db/20.0);
    	// Halves the linear gain until it is below 1 and counts the halvings. For example, 4.5 dB
    	// gives 1.679, which halves once to 0.839 with shift 1. Gains already below 1 are not
    	// shifted.
    	int _scale_shift = 0;
    	while (_global_gain>=1.0) {
        	_global_gain/=2.;
        	_scale_shift++;
        }
    	// The remaining fraction is scaled by 2^23 - 1, so 0.839 becomes about 7.04 million.
    	int _gain_mantissa = (int)(ONE_Q23*_global_gain);
    	
    	// build filters
    	List<EQ_Data_Item> _list_effective_filter = new ArrayList<EQ_Data_Item>();
    	for (EQ_Data_Item item : _eq_data.Items) {
    		// The call acts on item: it overwrites a_0..a_4, or throws on a bad frequency, Q or
    		// type.
    		BiQuad_CreatFilter filter = new BiQuad_CreatFilter(item, _eq_data.sample_rate);
    		if( !item.isZero() ) // isZero means this filter is transparent, ignore it.
    			_list_effective_filter.add(item);
    	}
    	
		// response
    	FilterResponse resp = new FilterResponse(_list_effective_filter, _eq_data.sample_rate, _eq_data.global_gain_db);
    	int _db_avoid_clipping = resp.getPeakResponseDB();
		
		
		List<Integer> coef = new ArrayList<Integer>();
		
		// flash coef
		coef.add(_list_effective_filter.size());
		coef.add(_gain_mantissa);
		coef.add(_scale_shift);
		coef.add(_db_avoid_clipping);
		for (EQ_Data_Item item : _list_effective_filter) {
			coef.add((int)(item.a_0 * ONE_Q22));
			coef.add((int)(item.a_1 * ONE_Q22));
			coef.add((int)(item.a_2 * ONE_Q22));
			coef.add((int)(item.a_3 * ONE_Q22));
			coef.add((int)(item.a_4 * ONE_Q22));
		}
		
		// Zero padding up to 54 coefficients
		for (int i=54-coef.size(); i>0; i--) 
			coef.add(0);
		
		// save coef data
		for (int i=0; i<coef.size(); i++) {
			// Only three bytes of each word go to CoefFlash; the same array, with its fourth byte
			// zeroed, goes to CoefTrailRun.
			byte[] bb = BitConverter.GetBytes(coef.get(i));
			_eq_data.CoefFlash.add(bb[0]);
			_eq_data.CoefFlash.add(bb[1]);
			_eq_data.CoefFlash.add(bb[2]);
			
			bb[3] = 0;
			_eq_data.CoefTrailRun.add(bb);
		}
		
		// Adds one [Hz, dB] pair per response bin.
		_eq_data.FreqResponseGainDB.addAll(resp.getGainTblValue());
    }
    
    /**
     * Each preset uses 44.1 kHz, and its items are packed in the order they are added.
     */
    public static EQ_Data get_classic() {
		EQ_Data _eq_data = new EQ_Data();
		_eq_data.global_gain_db =          4.5;
		_eq_data.sample_rate = (double)    44100.;
		
		EQ_Data_Item p;
		p = new EQ_Data_Item(250, 2.0f, 1.84375f);
		_eq_data.Items.add(p);
		p = new EQ_Data_Item(750, -7.3f, 0.21875f);
		_eq_data.Items.add(p);
		p = new EQ_Data_Item(16000, 0.1f, 0.125f);
		_eq_data.Items.add(p);

		return _eq_data;
    }
    
    public static EQ_Data get_pop() {
		EQ_Data _eq_data = new EQ_Data();
		_eq_data.global_gain_db =        (double)-1.5;
		_eq_data.sample_rate =     (double)        44100.;
		
		EQ_Data_Item p;
		p = new EQ_Data_Item(32,    -0.1f, 1.0f);
		_eq_data.Items.add(p);
		p = new EQ_Data_Item(125,    0.7f, 0.40625f);
		_eq_data.Items.add(p);
		p = new EQ_Data_Item(750,    4.9f, 0.59375f);
		_eq_data.Items.add(p);
		p = new EQ_Data_Item(4000,   0.7f, 0.40625f);
		_eq_data.Items.add(p);
		p = new EQ_Data_Item(16000, -0.1f, 0.8125f);
		_eq_data.Items.add(p);

		return _eq_data;
    }
    
    public static EQ_Data get_rock() {
		EQ_Data _eq_data = new EQ_Data();
		_eq_data.global_gain_db =        (double)0.0;
		_eq_data.sample_rate =     (double)        44100.;
		
		EQ_Data_Item p;
		p = new EQ_Data_Item(32,     5.9f, 0.40625f);
		_eq_data.Items.add(p);
		p = new EQ_Data_Item(250,    0.7f, 0.3125f);
		_eq_data.Items.add(p);
		p = new EQ_Data_Item(1000,  -1.4f, 0.3125f);
		_eq_data.Items.add(p);
		p = new EQ_Data_Item(4000,   0.4f, 0.625f);
		_eq_data.Items.add(p);
		p = new EQ_Data_Item(16000,  6.0f, 0.375f);
		_eq_data.Items.add(p);

		return _eq_data;
    }
    
	public static void main(String argv[]) throws Exception {
		AcousticProcessor.compute(AcousticProcessor.get_pop());
	}
}
