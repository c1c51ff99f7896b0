/*
 * Computes one IIR section in place on an EQ_Data_Item from its type, gain, frequency and Q at a
 * given sample rate. The constructor validates the inputs and adjusts Q. It then derives the
 * shared terms A, cs, sn and alpha, picks the numerator and denominator formulas by type, and
 * divides every term by the leading denominator term.
 */
package com.jalbetix.ota.eq;

public class BiQuad_CreatFilter {
	static final double EQ_PI = 3.141592653589793;
	static final double EQ_LN_2 = 0.6931471805599453;

	public BiQuad_CreatFilter(EQ_Data_Item filter, double _sample_rate) throws Exception {
		// Clearing the coefficients first means a zero sample rate returns with all five at 0.
		filter.a_0 = 0;
		filter.a_1 = 0;
		filter.a_2 = 0;
		filter.a_3 = 0;
		filter.a_4 = 0;
		FilterType type = filter.type;	
		double gain = filter.gain;
		double fc = filter.freq;
		double Q = filter.Q;
		
		// a_0..a_2: numerator, norm: leading denominator term, a_3..a_4: remaining denominator terms
		double a_0, a_1, a_2, a_3, a_4, norm;

		double A, sn, cs, alpha, beta;

		if (_sample_rate == 0)
			return ;

		if (fc >= _sample_rate / 2)
			throw new Exception("fc/fs/Q error");

		if (fc < 0)
			throw new Exception("fc/fs/Q error");

		if (Q < 0)
			throw new Exception("fc/fs/Q error");
		
		// These types get Q = 1; LPF1 and LPF2 never read Q or alpha afterwards.
		if (type == FilterType.LPF1 || type == FilterType.LPF2 || type == FilterType.HPF)  {
			Q = 1.0;
		}
		
        //  ensure that filter's fc/Q ratio does not exceed Nyquist
       	if (fc / Q > _sample_rate / 2) 
        	Q = fc / (_sample_rate / 2);
	
		// Cap example: fc 16000, fs 44100, Q 0.125 gives 128000 > 22050, so Q becomes about 0.726.
		// The bandwidth formula then turns Q into octaves; Q = 1 gives about 1.39 octaves.
		double bandwidth = 0.0;
		bandwidth = 2.0 * Math.log((Math.sqrt(4.0 * Q * Q + 1.0) + 1.0) / (2.0 * Q)) / EQ_LN_2;  // in octaves

		// A is the square root of the linear amplitude gain, so 6 dB gives about 1.41.
		A     = Math.pow(10., gain/40.0);
		beta  = Math.sqrt(A + A);
	
		double omega = 2.0 * EQ_PI * fc / _sample_rate;
		cs = Math.cos(omega);
		sn = Math.sin(omega);
		
		// omega is reused from here so that alpha = sn·sinh(ln2/2·bandwidth·w0/sn).
		omega *= bandwidth / 2.0;
		omega *= EQ_LN_2 / sn;
		omega = sn * Math.sinh(omega);
		alpha = omega;
	

		if (type == FilterType.PEAK) {
			a_0 =   1.0 + alpha * A;
			a_1 =   -2.0 * cs;
			a_2 =   1.0 - alpha * A;
			norm =  1.0 + alpha / A;
			a_3 =   -2.0 * cs;
			a_4 =   1.0 - alpha / A;
	    } else if (type == FilterType.LOWSH) {
	    	 // shelf slope term derived from Q
	    	 double shelf_alpha = sn / 2.0 * Math.sqrt((1.0 / A + A) * (1.0 / Q - 1.0) + 2.0);
	    	 // The shelf forms use shelf_alpha in place of alpha. With Q = 1 the square root is
	    	 // √2, so shelf_alpha = sn/√2.
	    	 a_0  =    A * ((A+1) - ((A-1) * cs) + 2 * Math.sqrt(A) * shelf_alpha);
	    	 a_1  =  2 * A * ((A-1) - ((A+1) * cs)            );
	    	 a_2  =    A * ((A+1) - ((A-1) * cs) - 2 * Math.sqrt(A) * shelf_alpha);
	    	 norm =  (A+1) + ((A-1) * cs) + 2 * Math.sqrt(A) * shelf_alpha;
	    	 a_3  =   -2 * ((A-1) + ((A+1) * cs)            );
	    	 a_4  =  (A+1) + ((A-1) * cs) - 2 * Math.sqrt(A) * shelf_alpha;
	    } else if (type == FilterType.HIGHSH) {
	    	 // shelf slope term derived from Q
	    	 double shelf_alpha = sn / 2.0 * Math.sqrt((1.0 / A + A) * (1.0 / Q - 1.0) + 2.0);
	    	 a_0  =    A * ((A+1) + ((A-1) * cs) + 2 * Math.sqrt(A) * shelf_alpha);
	    	 a_1  =  -2 * A * ((A-1) + ((A+1) * cs)            );
	    	 a_2  =    A * ((A+1) + ((A-1) * cs) - 2 * Math.sqrt(A) * shelf_alpha);
	    	 norm =  (A+1) - ((A-1) * cs) + 2 * Math.sqrt(A) * shelf_alpha;
	    	 a_3  =  2 * ((A-1) - ((A+1) * cs)            );
	    	 a_4  =  (A+1) - ((A-1) * cs) - 2 * Math.sqrt(A) * shelf_alpha;
	    } else if (type == FilterType.LPF1) {
	    	 // x = tan(π·fc/fs) prewarps the cutoff. The section is first order, so a_2 and a_4
	    	 // stay 0.
	    	 double x = Math.tan(EQ_PI * fc / _sample_rate);
	    	
	    	 a_0  =   x;
	    	 a_1  =   x;
	    	 a_2  =   0;
	    	 norm =   x + 1;
	    	 a_3  =   x - 1;
	    	 a_4  =   0;
	    } else if (type == FilterType.LPF2) {
			double x = Math.tan(EQ_PI * fc / _sample_rate);
		
			double x2 = Math.pow(x, 2.0);
		
			// k·norm equals x², so a_0 = x² and a_1 = 2x² before the final division.
			double k = x2/(1.0+(x*Math.sqrt(2.0))+x2);
			norm =   1.0+(x*Math.sqrt(2.0))+x2;
			a_0  =   k * 1.0 * norm;
			a_1  =   k * 2.0 * norm;
			a_2  =   a_0;
			a_3  =   -2+(2*x2);
			a_4  =   1-(x*Math.sqrt(2.0))+x2;
	    } else if (type == FilterType.HPF)  {
	    	 a_0  =   (1 + cs)/2;
	    	 a_1  =  -(1 + cs);
	    	 a_2  =   (1 + cs)/2;
	    	 norm =   1 + alpha;
	    	 a_3  =  -2*cs;
	    	 a_4  =   1 - alpha;
	    } else if  (type == FilterType.BPF)  {
	    	 a_0  =   alpha;
	    	 a_1  =   0;
	    	 a_2  =  -alpha;
	    	 norm =   1 + alpha;
	    	 a_3  =  -2*cs;
	    	 a_4  =   1 - alpha;
	    } else if (type == FilterType.NOTCH)  {
	    	 a_0  =   1;
	    	 a_1  =  -2*cs;
	    	 a_2  =   1;
	    	 norm =   1 + alpha;
	    	 a_3  =  -2*cs;
	    	 a_4  =   1 - alpha;
	    } else {
			// Any type other than the seven handled here ends up here.
			throw new Exception("unknown_type="+type);
	    }
	
		// After this division the leading denominator term is 1, so it is not stored;
		// FilterResponse adds that 1 back.
		filter.a_0 = a_0  / norm;
		filter.a_1 = a_1  / norm;
		filter.a_2 = a_2  / norm;
		filter.a_3 = a_3  / norm;
		filter.a_4 = a_4  / norm;
	}
	
}
