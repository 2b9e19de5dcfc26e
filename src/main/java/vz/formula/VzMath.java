package vz.formula;

/**
 * VzMath<br>
 * Spezialoperationen für Z-Visualizer
 *
 */
public class VzMath {

	private static double[] factorials = new double[171]; // n! for n >= 171 overflows double

	/**
	 * Fakultätsberechnung mit Zwischenspeicher
	 * @param n Zahl
	 * @return n! (n Fakultät)
	 */
	public static double factorial(double n) {
		// Non-integers are rounded first: 2.4 gives 2! = 2, and 2.6 gives 3! = 6.
		int ni = (int) Math.round(n);
		if (n >= 171 || ni >= 171)
			return Double.POSITIVE_INFINITY;

		// Checked before the cache lookup, so a negative index is never read.
		if (n < 0)
			return Double.NaN;

		// A zero entry means not yet computed; no factorial is zero, so the cache needs no
		// separate flag.
		if (factorials[ni] != 0)
			return factorials[ni];

		double ret = 1;
		for (int i = 1; i < Math.round(n)+1; i++) {
			ret *= i;
		}
		factorials[ni] = ret;
		return ret;
	}

	/**
	 * Binomial-Koeffizient (n über k)
	 * @param n first coefficient
	 * @param k second coefficient
	 * @return Binomial Coefficient
	 */
	public static double ncr(double n, double k) {
		// Example: ncr(5, 2) = 120 / 2 / 6 = 10. With k > n the last factorial is NaN, and so is
		// the result.
		return factorial(n) / factorial(k) / factorial(n-k);
	}

	static final double C0 = 1.0;
	static final double C1 = 0.08333333333333333;
	static final double C2 = 0.003472222222222222;
	static final double C3 = -0.0026813271604938273;
	static final double C4 = -0.00022947209362139917;
	static final double C5 = 0.0007840392217200666;
	static final double C6 = 6.972813758365857e-05;
	static final double C7 = -0.0005921664373536939;
	static final double C8 = -5.171790908260592e-05;
	static final double C9 = 0.0008394987206720873;


	/**
	 * Gammafunktion über die Stirling-Reihe
	 * @param z a real number
	 * @return √(2πz)*(z/e)^z*(C0 + C1/z + C2/z² + ... + C9/z^9) / offset
	 */
	public static double gamma(double z) {
		if (z >= 171)
			return Double.POSITIVE_INFINITY;

		double sum, base, offset;

		offset = 1.0;

		// raise z to a value > 15.0, collecting the product of the steps in offset
		// gamma(z) = gamma(z+k) / (z * (z+1) * ... * (z+k-1))

		z = z - 1;
		// The series yields z! = gamma(z+1), hence the step down by one before the loop. Example z
		// = 3: the loop stops at z = 16 with offset = 3·4·...·16, and 16! / offset = 2! =
		// gamma(3).
		while(z <= 15.0) {
			z = z + 1.0;
			offset = offset * z;
		}

		double inv = 1 / z;
		sum = ((((((((C9 * inv + C8) * inv + C7) * inv + C6) * inv
				+ C5) * inv + C4) * inv + C3) * inv
				+ C2) * inv + C1) * inv + C0;

		base = z / Math.E;
		return Math.sqrt(2 * Math.PI * z) * Math.pow(base, z) * sum / offset;
	}

	/**
	 * Schnellere Näherung der Gammafunktion
	 * @param x a real number
	 * @return √(2π)*(x+4.5)^(x-0.5)*exp(-(x+4.5))*(1 + 76.18009173 / (x + 0.0) - 86.50532033 / (x + 1.0)
	 * + 24.01409822 / (x + 2.0) - 1.231739516 / (x + 3.0) + 0.00120858003 / (x + 4.0) - 0.00000536382 / (x + 5.0))
	 */
	public static double fastGamma(double x) {
		if (x >= 171)
			return Double.POSITIVE_INFINITY;

		double tmp = (x - 0.5) * Math.log(x + 4.5) - (x + 4.5);
		double ser = 1.0 + 76.18009173 / (x + 0) - 86.50532033 / (x + 1)
				+ 24.01409822 / (x + 2) - 1.231739516 / (x + 3)
				+ 0.00120858003 / (x + 4) - 0.00000536382 / (x + 5);
		// The power term is summed in log space and exponentiated once, so it does not overflow
		// before the series factor is applied.
		return Math.exp(tmp + Math.log(ser * Math.sqrt(2 * Math.PI)));
	}
}
