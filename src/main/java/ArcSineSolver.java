/**
 * Computes arcsine by stripping the sign, clamping the magnitude to at most 1 and turning it into
 * an arctangent argument. The arctangent comes from one fixed rational polynomial applied to a
 * reduced range, and the sign is restored at the end.
 */
public final class ArcSineSolver {

	// Horner evaluation: coef[0] is the highest power
	final private static double polevl(double x, double[] coef, int N) {
		int i;
		double y;
		y = coef[0];
		for (i=1; i<=N; i++) y = y * x + coef[i];
		return y;
	}
	
	
	private static double atanPolynomial(double x) {
		
		double A,B,Y,z;
	
		double p[] = {
			16.15364129822302000E0,
			268.4254819550397400E0,
			1153.029351540485000E0,
			1780.406316433197000E0,
			896.7859740366387000E0,
		};
		
		double q[] = {
			1.0E0,
			58.95697050844462000E0,
			536.2653740312153000E0,
			1666.7838148816338000E0,
			2079.3349744454100000E0,
			896.7859740366387000E0,
		};
		
		Y=x;
		z = x * x;
		
		A = polevl(z, p, 4);
		B = polevl(z, q, 5);
		z = A / B;
		z = z * Y;
	
		return z;
	}
	
	private double atanOnePositive(double x) {
		double z;
	
		// Three ranges keep the polynomial's argument small. Small inputs go straight in. Large
		// ones use the reciprocal identity. The middle band is shifted by (x - 1) / (x + 1), so an
		// input of 1 maps to 0.
		if( x < 0.41421356237309504880 )
	 		return(atanPolynomial(x));
		
		if( x > 2.41421356237309504880 )
	    	return( 1.5707963267948966192313216916398 - atanPolynomial( 1.0 / x ) );
		
		z = ( x - 1.0 ) / ( x + 1.0 );
		
		return( 0.78539816339744830961566084581988 + atanPolynomial (z) );
	}
	
	    private double atanOne(double x) {
			if (x > 0)
				return atanOnePositive(x);
			return -atanOnePositive(-x);
		}
		
		public final double asin(double xx)
		{
			int sign;
			double x;
			double b,b1;
		
			
			sign = 0;
			x=xx;
			if( x < 0.0)
			{
				sign++;
				x = -x;
			}
			
			if( x > 1.0)
			{
				x = 1.0;
			}
			
			b1 = 1.0 - x * x;
			b = Math.sqrt(b1);
			double tmp;
			// Above 0.70 the ratio b / x is used instead, which keeps the tangent argument finite
			// as x nears 1 and b nears 0.
			if(x > 0.70) {
				tmp = b / x;
				x = 1.5707963267948966192313216916398 - atanOne(tmp);         	
			} else {
	      		tmp = x / b;
	      		x = atanOne(tmp);
		  	}
			
			if(sign > 0) {
		  		x = -x;
			}
		
			return x;
		}	
}
