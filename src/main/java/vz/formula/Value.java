/*
 * Value wraps one double and implements every Calculable operation for it, returning a new Value
 * for each numeric or logical result. Unary functions apply the matching Math or VzMath call;
 * logical ones return 1 for true and 0 for false, and treat any nonzero input as true. Binary
 * methods first return this itself for a null operand, then branch on isSingle: a single operand
 * is computed directly, and any other operand is cast to VZMatrix and handed to a matrix method
 * with this Value as argument. main starts the application through ZV.launch.
 */
package vz.formula;

import vz.ZV;

/**
 * Einzelwert
 *
 */
public class Value implements Calculable {

	/**
	 * The only state; it is assigned only in the constructor, so a Value never changes after it is
	 * built.
	 */
	private double value;

	/**
	 * Standardinitialisierung
	 * @param d Wert
	 */
	public Value(double d) {
		value = d;
	}

	/**
	 * API-Override
	 */
	@Override
	public boolean isSingle() {
		// Binary methods here and in other Calculables branch on this flag; a true answer makes
		// Value's own binary methods cast the operand to Value, so another Calculable that reports
		// true would throw ClassCastException there.
		return true;
	}

	/**
	 * Rufe Wert ab
	 * @return Fließkommazahl
	 */
	public double getValue() {
		return value;
	}

	/**
	 * API-Override
	 */
	@Override
	public double get(int row, int column) {
		// Row and column are ignored, so a Value reads like a matrix with the same entry
		// everywhere: get(3, 7) on Value(2) gives 2. This is why mod, ncr and the comparisons can
		// read a single operand with get(0, 0).
		return value;
	}

	// #### Operators

	/**
	 * API-Override
	 */
	@Override
	public Calculable id() {
		// Because value is never reassigned, the copy and the original always hold the same
		// number.
		return new Value(value);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable negate() {
		return new Value(-value);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sign() {
		return new Value(Math.signum(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sqrt() {
		return new Value(Math.sqrt(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable cbrt() {
		return new Value(Math.cbrt(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable abs() {
		return new Value(Math.abs(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable ceil() {
		return new Value(Math.ceil(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable floor() {
		return new Value(Math.floor(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable round() {
		// Math.round rounds halves up and returns a long, widened back to double: 2.5 gives 3,
		// -2.5 gives -2.
		return new Value(Math.round(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable factorial() {
		// VzMath.factorial rounds to the nearest integer first, so 4.6 gives 5! = 120; 171 or more
		// gives infinity and negatives give NaN.
		return new Value(VzMath.factorial(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable gamma() {
		return new Value(VzMath.gamma(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable isInf() {
		// Gives 1 for positive or negative infinity and 0 for everything else, NaN included.
		if (Double.isInfinite(value))
			return new Value(1);
		else
			return new Value(0);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable isVal() {
		// Gives 0 for either infinity and for NaN, and 1 for any finite number.
		if (Double.isInfinite(value) || Double.isNaN(value))
			return new Value(0);
		else
			return new Value(1);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable exp() {
		return new Value(Math.exp(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable ln() {
		return new Value(Math.log(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable log() {
		// Same natural logarithm as ln, not base 10.
		return new Value(Math.log(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable log2() {
		// Change of base: log2(8) = ln 8 / ln 2 = 3, up to rounding.
		return new Value(Math.log(value)/Math.log(2));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable log10() {
		return new Value(Math.log10(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sin() {
		return new Value(Math.sin(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable cos() {
		return new Value(Math.cos(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable tan() {
		return new Value(Math.tan(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable cot() {
		// Double division never throws: at 0, tan is 0 and the result is infinity.
		return new Value(1/Math.tan(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sec() {
		return new Value(1/Math.cos(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable csc() {
		return new Value(1/Math.sin(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable asin() {
		return new Value(Math.asin(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acos() {
		return new Value(Math.acos(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable atan() {
		return new Value(Math.atan(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acot() {
		// Range is 0 to pi: acot(-1) = pi/2 + pi/4 = 3pi/4.
		return new Value(Math.PI/2 - Math.atan(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable asec() {
		// Real only for |value| >= 1; inside that range 1/value exceeds 1 and acos gives NaN.
		return new Value(Math.acos(1/value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acsc() {
		return new Value(Math.asin(1/value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sinh() {
		return new Value(Math.sinh(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable cosh() {
		return new Value(Math.cosh(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable tanh() {
		return new Value(Math.tanh(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable coth() {
		return new Value(1/Math.tanh(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sech() {
		return new Value(1/Math.cosh(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable csch() {
		return new Value(1/Math.sinh(value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable asinh() {
		// Logarithmic form of asinh: asinh(0) = log(0 + 1) = 0.
		return new Value(Math.log(value + Math.sqrt(value*value + 1)));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acosh() {
		// The square root turns NaN for value below 1, so acosh is real only from 1 upwards;
		// acosh(1) = log(1) = 0.
		return new Value(Math.log(value + Math.sqrt(value*value - 1)));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable atanh() {
		// Real for -1 < value < 1: atanh(0.5) = ln(1.5/0.5)/2 = ln 3 / 2, about 0.549; value 1
		// gives log of infinity, so infinity.
		return new Value(Math.log((1 + value)/(1 - value))/2);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acoth() {
		// Real for |value| > 1: acoth(2) = ln(3/1)/2, about 0.549.
		return new Value(Math.log((value + 1)/(value - 1))/2);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable asech() {
		// Real for 0 < value <= 1: asech(1) = log(0 + 1) = 0.
		return new Value(Math.log(Math.sqrt(1/(value*value) - 1) + 1/value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acsch() {
		// acsch(1) = log(sqrt 2 + 1), about 0.881.
		return new Value(Math.log(Math.sqrt(1 + 1/(value*value)) + 1/value));
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable rad() {
		// rad(180) = 180 * pi / 180 = pi.
		return new Value(value * Math.PI/180);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable deg() {
		return new Value(value * 180/Math.PI);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable plus(Calculable cal) {
		// A null operand yields this same object, not a copy.
		if (cal == null)
			return this;
		if (cal.isSingle())
			return plus((Value) cal);
		else
			return plus((VZMatrix) cal);
	}

	private Calculable plus(Value val) {
		return new Value(value + val.getValue());
	}

	/**
	 * Addition commutes, so the matrix's own plus can take this Value as its operand.
	 */
	private Calculable plus(VZMatrix mat) {
		return mat.plus(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable minus(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle())
			return minus((Value) cal);
		else
			return minus((VZMatrix) cal);
	}

	private Calculable minus(Value val) {
		return new Value(value - val.getValue());
	}

	private Calculable minus(VZMatrix mat) {
		// value - matrix differs from matrix - value, so a separate matrix method is called rather
		// than mat.minus.
		return mat.beminused(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable multiply(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle())
			return multiply((Value) cal);
		else
			return multiply((VZMatrix) cal);
	}

	private Calculable multiply(Value val) {
		return new Value(value * val.getValue());
	}

	private Calculable multiply(VZMatrix mat) {
		return mat.multiply(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable divide(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle())
			return divide((Value) cal);
		else
			return divide((VZMatrix) cal);
	}

	private Calculable divide(Value val) {
		return new Value(value / val.getValue());
	}

	private Calculable divide(VZMatrix mat) {
		return mat.beDivided(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable power(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle())
			return power((Value) cal);
		else
			return power((VZMatrix) cal);
	}

	private Calculable power(Value val) {
		// Math.pow gives NaN for a negative base with a fractional exponent, e.g. (-8)^(1/3).
		return new Value(Math.pow(value, val.getValue()));
	}

	private Calculable power(VZMatrix mat) {
		return mat.bePowered(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable root(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle())
			return nroot((Value) cal);
		else
			return nroot((VZMatrix) cal);
	}

	private Calculable nroot(Value val) {
		// The n-th root is pow(value, 1/n): root of 27 with 3 gives about 3; n = 0 raises to
		// infinity.
		return new Value(Math.pow(value, 1/val.getValue()));
	}

	private Calculable nroot(VZMatrix mat) {
		return mat.beNrooted(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable logn(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle())
			return logn((Value) cal);
		else
			return logn((VZMatrix) cal);
	}

	private Calculable logn(Value val) {
		// This value is the argument and the operand the base: 8 with base 2 gives ln 8 / ln 2 =
		// 3; base 1 divides by ln 1 = 0.
		return new Value(Math.log(value)/Math.log(val.getValue()));
	}

	private Calculable logn(VZMatrix mat) {
		return mat.belogned(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable min(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle())
			return min((Value) cal);
		else
			return min((VZMatrix) cal);
	}

	private Calculable min(Value val) {
		return new Value(Math.min(value, val.getValue()));
	}

	private Calculable min(VZMatrix mat) {
		return mat.min(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable max(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle())
			return max((Value) cal);
		else
			return max((VZMatrix) cal);
	}

	private Calculable max(Value val) {
		return new Value(Math.max(value, val.getValue()));
	}

	private Calculable max(VZMatrix mat) {
		return mat.max(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable mod(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			// Java's % keeps the sign of the left side: -7 mod 3 gives -1; a divisor of 0 gives
			// NaN.
			return new Value(value % cal.get(0, 0));
		}
		else {
			VZMatrix mat = (VZMatrix) cal;
			return mat.bemoded(this);
		}
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable ncr(Calculable cal) {
		if (cal == null)
			return this;
		// Computed as n! / k! / (n-k)! with each factorial rounded: 5 over 2 gives 120 / 2 / 6 =
		// 10.
		if (cal.isSingle())
			return new Value(VzMath.ncr(value, cal.get(0, 0)));
		else {
			VZMatrix mat = (VZMatrix) cal;
			return mat.bencred(this);
		}
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable when(Calculable t, Calculable f) {
		// Only exactly 0 picks f; any other value, NaN included, picks t. Both branches return a
		// copy through id().
		if (value == 0)
			return f.id();
		else
			return t.id();
	}

	// #### Logical Operators

	/**
	 * API-Override
	 */
	@Override
	public Calculable smaller(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			if (value < cal.get(0, 0))
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.greater(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable smallerEqual(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			if (value <= cal.get(0, 0))
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.greaterEqual(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable equal(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			// Exact comparison; NaN is never equal, not even to NaN.
			if (value == cal.get(0, 0))
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.equal(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable similar(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			// Equal values are similar, 0 against 0 too; others need a ratio within tolerance of 1.
			if (value == cal.get(0, 0) || Math.abs(value / cal.get(0, 0) - 1) <= tolerance)
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.similar(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable notequal(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			if (value != cal.get(0, 0))
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.notequal(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable notsimilar(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			// Exactly the opposite of similar.
			if (similar(cal).get(0, 0) == 0)
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.notsimilar(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable greaterEqual(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			if (value >= cal.get(0, 0))
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.smallerEqual(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable greater(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			if (value > cal.get(0, 0))
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.smaller(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable not() {
		// 0 gives 1 and every other value gives 0; NaN is nonzero and so gives 0.
		if (value == 0)
			return new Value(1);
		else
			return new Value(0);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable xor(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			// True when exactly one side is nonzero: 0 xor 5 gives 1, 2 xor 3 gives 0.
			if ((value == 0 && cal.get(0, 0) != 0) || (value != 0 && cal.get(0, 0) == 0))
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.xor(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable and(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			if (value != 0 && cal.get(0, 0) != 0)
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.and(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable or(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			// Only two zeros give 0.
			if (value == 0 && cal.get(0, 0) == 0)
				return new Value(0);
			else
				return new Value(1);
		}
		else
			return cal.or(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable nand(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			if (value != 0 && cal.get(0, 0) != 0)
				return new Value(0);
			else
				return new Value(1);
		}
		else
			return cal.nand(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable nor(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			if (value == 0 && cal.get(0, 0) == 0)
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.nor(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable nxor(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			if ((value == 0 && cal.get(0, 0) == 0) || (value != 0 && cal.get(0, 0) != 0))
				return new Value(1);
			else
				return new Value(0);
		}
		else
			return cal.nxor(this);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable implicate(Calculable cal) {
		if (cal == null)
			return this;
		if (cal.isSingle()) {
			// False only when this side is true and the operand false: 1 implies 0 gives 0, while
			// 0 implies anything gives 1.
			if (value != 0 && cal.get(0, 0) == 0)
				return new Value(0);
			else
				return new Value(1);
		}
		else {
			VZMatrix mat = (VZMatrix) cal;
			// Implication is not symmetric, so the matrix gets a dedicated method with this Value
			// as the premise instead of the operands being swapped.
			return mat.beimplicated(this);
		}
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable differentiate(Calculable cal) {
		// A constant cannot serve as the variable, so this always throws, whatever the argument.
		throw new IllegalArgumentException("Ungültige Ableitungsvariable (Konstante), nur x und y sind erlaubt.");
	}
	/**
	 * API-Override
	 */
	@Override
	public Calculable integrate(Calculable cal) {
		throw new IllegalArgumentException("Ungültige Integrationsvariable (Konstante), nur x und y sind erlaubt.");
	}

	/**
	 * Programmeinsprung
	 * @param args Argumente
	 */
	public static void main(String[] args) {
		// Program entry; the arguments are not passed on, ZV.launch receives null.
		ZV.launch(null);
	}

	/**
	 * Rufe Wert als Text ab
	 */
	@Override
	public String toString() {
		// String.valueOf prints whole numbers with a fraction: Value(2) gives "2.0".
		return String.valueOf(value);
	}

}
