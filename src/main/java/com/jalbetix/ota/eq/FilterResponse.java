/*
 * Builds gain and phase tables over 1024 evenly spaced frequencies from 0 up to just below half
 * the sample rate. The single-filter constructor evaluates one normalized section. The list
 * constructor adds those tables bin by bin, because cascaded sections add in dB and in phase.
 * getGainTblValue maps bins to Hz and adds the global gain, and getPeakResponseDB scans that
 * result.
 */
package com.jalbetix.ota.eq;

import java.util.ArrayList;
import java.util.List;

public class FilterResponse {
	public static final double EQ_PI = 3.141592653589793;
	public static float CUSTOM_EQ_FFT_SIZE = 1024.0f;
	
	private List<Double> _list_gaintbl = new ArrayList<Double>();
	private List<Double> _list_phasetbl = new ArrayList<Double>();

	double _sample_rate, _global_gain_db;

	// sums the responses of all given filters
	public FilterResponse(List<EQ_Data_Item> list_filter, double sample_rate, double global_gain_db) {
		int i;
		// Tables start at 0 dB, so an empty list leaves every bin at the global gain. For example,
		// -1.5 dB gives a peak of Math.round(-1.5) = -1.
		double[] gaintbl = new double[(int) CUSTOM_EQ_FFT_SIZE];
		double[] phasetbl = new double[(int) CUSTOM_EQ_FFT_SIZE];
		
		_sample_rate = sample_rate;
		_global_gain_db = global_gain_db;
		
		for(EQ_Data_Item item : list_filter) {
			FilterResponse fr = new FilterResponse(item);
			for (i=0; i<CUSTOM_EQ_FFT_SIZE; i++) {
				gaintbl[i]  += fr._list_gaintbl.get(i);
				phasetbl[i] += fr._list_phasetbl.get(i);
			}
		} 
		
		for (i=0; i<CUSTOM_EQ_FFT_SIZE; i++) {
			_list_gaintbl.add(gaintbl[i]);
			_list_phasetbl.add(phasetbl[i]);	
		}
	}
	
	public List<double[]> getGainTblValue() {
		double nyquist = _sample_rate/2.0;
		// At 44100 Hz each bin is 22050/1024 ≈ 21.5 Hz wide.
		double binwidth = (nyquist / CUSTOM_EQ_FFT_SIZE);
		
		List<double[]> buf2 = new ArrayList<double[]>();
		for (int i=0; i<_list_gaintbl.size(); i++) {
			double freq  = binwidth*i;
			double value = _list_gaintbl.get(i).doubleValue() + _global_gain_db;
			// A zero magnitude makes log10 return -infinity, and such bins are clamped to -120 dB.
			if  ( Double.isNaN(value) ) value = -120.0;
		    else if ( Double.isInfinite(value) ) value = -120.0;
			
			double[] v = new double[2];
			v[0] = freq;
			v[1] = value;
			buf2.add(v);
		}
		
		return buf2;
	}
	
	public int getPeakResponseDB() {
		double max_db = -100;
		List<double[]> buf2 = getGainTblValue();
		for (double[] v : buf2) {
			if (v[1]>max_db)
				max_db = v[1];
		}
		
		return (int)Math.round(max_db);
	}
	
	public FilterResponse(EQ_Data_Item filter) {
		// The loop works in radians per sample, so this fixed rate does not affect the tables.
		_sample_rate = (double)   44100;
		_global_gain_db = (double)0.0;
		int i;
		Complex top = new Complex();
		Complex bot = new Complex();
		Complex g = new Complex();
		Complex h = new Complex();
		
		 double freq_step;
		 double  f;
		 double  mag;
		 int ONE_FRACT = (int) CUSTOM_EQ_FFT_SIZE;    // output tables X axis size
		 
		// uniform angular step, covering 0 .. fs/2
		freq_step = EQ_PI / ONE_FRACT;
		f = 0.0;
		
		// g = e^(-jw) and h = g², so top is the numerator and bot is 1 + a_3·g + a_4·h at that
		// angle.
		for(i=0; i<ONE_FRACT; i++) {
			g.Re = Math.cos(f);
			g.Im =   -Math.sin(f);
			h.Re = g.Re*g.Re - g.Im*g.Im;
			h.Im =   2*g.Re*g.Im;

			top.Re = filter.a_0  + filter.a_1*g.Re  + filter.a_2*h.Re;
			top.Im =               filter.a_1*g.Im  + filter.a_2*h.Im;
			bot.Re = 1.0 +         filter.a_3*g.Re  + filter.a_4*h.Re;
			bot.Im =               filter.a_3*g.Im  + filter.a_4*h.Im;
			
			mag    = Math.sqrt(top.Re*top.Re + top.Im*top.Im)  / Math.sqrt(bot.Re*bot.Re + bot.Im*bot.Im);

			// current point
			_list_phasetbl.add(Math.atan2(top.Im, top.Re) -
					           Math.atan2(bot.Im, bot.Re)  );
			// Phase is a plain difference of atan2 values and is not unwrapped.
			_list_gaintbl.add(Math.log10(mag)*20);
			f += freq_step;
		}
	}

	public class Complex {
		public double Re;
		public double Im;	
	}
}
