/*
 * Holds a formula's values over the whole x-y grid as a Jama matrix and carries out its Calculable
 * operations element by element. Most operators hand a small Rule to each(), which wraps every
 * element, and the operand's element at the same position if there is an operand, in a Value.
 * Value then does the arithmetic, and the single result is stored into a fresh matrix of this
 * one's shape. when() walks three operands the same way. differentiate() and integrate() go
 * through along(), which finds whether this grid changes along its rows or its columns and then
 * differences or sums the function along that axis. The be... methods serve the case where a Value
 * is the left operand, swapping the roles before Value is called.
 */
package vz.formula;

import Jama.Matrix;

/**
 * Matrix<br>
 * Werte einer Formel über dem ganzen x-y-Gitter
 *
 */
public class VZMatrix extends Matrix implements Calculable {

	/**
	 * Jama's Matrix is Serializable, so this subclass is too; the fixed id keeps the serialized
	 * form from depending on a class signature computed by the runtime.
	 */
	private static final long serialVersionUID = 200905020400L;

	/**
	 * Berechnung eines Elements, die Value ausführt
	 */
	private interface Rule {
		/**
		 * Berechne ein Element
		 * @param a Element dieser Matrix
		 * @param b Element des Operanden, oder null ohne Operand
		 * @return Ergebnis als Einzelwert
		 */
		Calculable calculate(Value a, Calculable b);
	}

	/**
	 * Standardinitialisierung
	 * @param array Werte, Zeilen zuerst
	 */
	public VZMatrix(double[][] array) {
		// All rows must have the same length, since Jama's Matrix constructor rejects ragged
		// arrays with an IllegalArgumentException.
		super(array);
	}

	/**
	 * Wende die Regel auf jedes Element an
	 * @param cal Operand: Value (gilt für jedes Element), VZMatrix gleicher Größe oder null
	 * @param rule Regel für ein Element
	 * @return Ergebnismatrix
	 */
	private VZMatrix each(Calculable cal, Rule rule) {
		// The result always takes this matrix's shape. A matrix operand must therefore have at
		// least as many rows and columns, or its get fails with an index exception.
		double[][] array = new double[getRowDimension()][getColumnDimension()];
		for (int i = 0; i < array.length; i++)
			for (int j = 0; j < array[i].length; j++)
				// Value.get ignores the indices, so a Value operand counts the same for every element.
				array[i][j] = rule.calculate(new Value(get(i, j)), cal == null ? null : new Value(cal.get(i, j))).get(0, 0);
		// Only a new matrix is written, so neither this matrix nor the operand is changed by any
		// operator built on each().
		return new VZMatrix(array);
	}

	/**
	 * API-Override
	 */
	@Override
	public boolean isSingle() {
		// Tells callers that this operand is a grid of values rather than one number.
		return false;
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable id() {
		// The copy is independent, so setting elements on the result leaves this matrix unchanged.
		return new VZMatrix(getArrayCopy());
	}

	// #### Operators

	/**
	 * API-Override
	 */
	@Override
	public Calculable negate() {
		// Unary operators pass no operand, so b is null in the rule and only the element itself
		// reaches Value; each Value result contributes just its element (0, 0).
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.negate(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sign() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.sign(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sqrt() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.sqrt(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable cbrt() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.cbrt(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable abs() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.abs(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable ceil() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.ceil(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable floor() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.floor(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable round() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.round(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable factorial() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.factorial(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable isInf() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.isInf(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable isVal() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.isVal(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable exp() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.exp(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable ln() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.ln(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable log() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.log(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable log2() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.log2(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable log10() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.log10(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable gamma() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.gamma(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sin() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.sin(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable cos() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.cos(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable tan() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.tan(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable cot() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.cot(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sec() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.sec(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable csc() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.csc(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable asin() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.asin(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acos() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.acos(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable atan() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.atan(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acot() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.acot(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable asec() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.asec(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acsc() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.acsc(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sinh() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.sinh(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable cosh() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.cosh(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable tanh() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.tanh(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable coth() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.coth(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable sech() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.sech(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable csch() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.csch(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable asinh() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.asinh(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acosh() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.acosh(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable atanh() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.atanh(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acoth() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.acoth(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable asech() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.asech(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable acsch() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.acsch(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable rad() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.rad(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable deg() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.deg(); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable not() {
		return each(null, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.not(); }
		});
	}

	// #### Two-point and logical operators

	/**
	 * API-Override
	 */
	@Override
	public Calculable plus(Calculable cal) {
		// This matrix is always the left operand. A matrix cal is paired position by position, and
		// a Value cal is paired with every element alike; for element 2 and Value 3, the rule runs
		// Value(2).plus(Value(3)).
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.plus(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable minus(Calculable cal) {
		// Because this matrix stands on the left, the result is this minus cal; beminused() gives
		// the other order.
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.minus(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable multiply(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.multiply(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable divide(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.divide(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable power(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.power(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable root(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.root(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable logn(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.logn(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable min(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.min(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable max(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.max(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable mod(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.mod(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable ncr(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.ncr(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable smaller(Calculable cal) {
		// Comparisons and logical operators take the same per-element path, so the result is a
		// matrix holding whatever number Value returns for each pair.
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.smaller(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable smallerEqual(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.smallerEqual(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable equal(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.equal(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable similar(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.similar(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable notequal(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.notequal(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable notsimilar(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.notsimilar(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable greaterEqual(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.greaterEqual(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable greater(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.greater(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable xor(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.xor(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable and(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.and(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable or(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.or(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable nand(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.nand(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable nor(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.nor(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable nxor(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.nxor(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable implicate(Calculable cal) {
		return each(cal, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return a.implicate(b); }
		});
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable when(final Calculable t, final Calculable f) {
		// Condition, true operand and false operand are all read at the same position. t and f
		// arrive already computed, so both branches exist in full before any element is chosen.
		double[][] array = new double[getRowDimension()][getColumnDimension()];
		for (int i = 0; i < array.length; i++)
			for (int j = 0; j < array[i].length; j++)
				array[i][j] = new Value(get(i, j)).when(new Value(t.get(i, j)), new Value(f.get(i, j))).get(0, 0);
		// Shape follows this matrix, so t and f must be single values or matrices at least this
		// large.
		return new VZMatrix(array);
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable differentiate(Calculable cal) {
		// Here this matrix is the variable grid and cal is the function being differentiated; the
		// label is used only in the error message.
		return along(cal, false, "Ableitungsvariable");
	}

	/**
	 * API-Override
	 */
	@Override
	public Calculable integrate(Calculable cal) {
		// Same roles as differentiate(); the result accumulates along the axis in which this grid
		// changes, starting at zero on its first grid line.
		return along(cal, true, "Integrationsvariable");
	}

	/**
	 * Ableiten oder Integrieren entlang der Achse, in der sich diese Variable ändert
	 * @param f Funktion
	 * @param integrate Stammfunktion statt Ableitung
	 * @param variable Bezeichnung für die Fehlermeldung
	 * @return Ableitung oder Stammfunktion
	 */
	private Calculable along(Calculable f, boolean integrate, String variable) {
		// inRow records that some element differs from its left neighbour, inColumn that some
		// element differs from the one above; NaN compares unequal to everything and so sets a
		// flag.
		boolean inRow = false, inColumn = false;
		for (int i = 0; i < getRowDimension(); i++)
			for (int j = 0; j < getColumnDimension(); j++) {
				inRow |= j > 0 && get(i, j) != get(i, j - 1);
				inColumn |= i > 0 && get(i, j) != get(i - 1, j);
			}
		// x changes along a row and y down a column; anything else is no variable.
		if (inRow == inColumn)
			throw new IllegalArgumentException("Ungültige " + variable + ", nur x und y sind erlaubt.");
		// For a 3-by-4 grid that changes along rows, lines=3 and n=4, so each row is processed as
		// one line of four points.
		int lines = inRow ? getRowDimension() : getColumnDimension();
		// A flag can only be set when that direction has at least two entries, so n is at least 2
		// and every lo/hi pair below stays in range.
		int n = inRow ? getColumnDimension() : getRowDimension();
		double[][] array = new double[getRowDimension()][getColumnDimension()];
		// Lines are independent; no value crosses from one grid line to the next.
		for (int l = 0; l < lines; l++) {
			// Reset per line, so each integral starts again from zero at the first point of its
			// line.
			double sum = 0;
			for (int k = 0; k < n; k++) {
				// Central differences inside, one-sided at the edges; the trapezoid sum starts with 0.
				int lo = Math.max(k - 1, 0), hi = integrate ? k : Math.min(k + 1, n - 1);
				// When neighbouring grid values are equal, dv is 0; the derivative then divides by
				// zero and yields an infinity or NaN instead of throwing. In the integral at k=0,
				// lo equals hi, so dv is 0 and the first term is 0.
				double dv = at(this, inRow, l, hi) - at(this, inRow, l, lo);
				// With grid values 0, 1, 2 and f values 0, 1, 4, the derivative is (1-0)/1=1,
				// (4-0)/2=2, (4-1)/1=3, and the running integral is 0, then (1+0)/2*1=0.5, then
				// 0.5+(4+1)/2*1=3.0.
				double df = integrate ? (at(f, inRow, l, hi) + at(f, inRow, l, lo)) / 2 * dv : (at(f, inRow, l, hi) - at(f, inRow, l, lo)) / dv;
				// For the derivative, sum only carries the current value; for the integral it
				// keeps the running total along the line.
				sum = integrate ? sum + df : df;
				// Each result goes back to the grid position it came from, so the output has this
				// matrix's shape in both orientations.
				array[inRow ? l : k][inRow ? k : l] = sum;
			}
		}
		return new VZMatrix(array);
	}

	/**
	 * Element auf einer Gitterlinie
	 * @param cal Matrix oder Einzelwert
	 * @param inRow Linie ist eine Zeile, sonst eine Spalte
	 * @param line Nummer der Linie
	 * @param k Stelle auf der Linie
	 * @return Element
	 */
	private static double at(Calculable cal, boolean inRow, int line, int k) {
		// Maps a position on a grid line to row and column. For a Value, get ignores the indices,
		// so a constant c gives a derivative of 0 and an integral of c times the distance from the
		// line's start, e.g. c=2 over 0, 1, 2 gives 0, 2, 4.
		return inRow ? cal.get(line, k) : cal.get(k, line);
	}

	// #### Reversed forms, called by Value when the matrix stands on the right

	/**
	 * Rechne v - this, Element für Element
	 * @param v linke Seite
	 */
	public Calculable beminused(Value v) {
		// The rule swaps its arguments: b holds v and a holds the element. For v=10 and element 4
		// this evaluates Value(10).minus(Value(4)), whereas minus() on the matrix would evaluate 4
		// minus 10.
		return each(v, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return b.minus(a); }
		});
	}

	/**
	 * Rechne v / this, Element für Element
	 * @param v linke Seite
	 */
	public Calculable beDivided(Value v) {
		// Same swap as beminused(), so v is the dividend and each element the divisor.
		return each(v, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return b.divide(a); }
		});
	}

	/**
	 * Rechne v ^ this, Element für Element
	 * @param v linke Seite
	 */
	public Calculable bePowered(Value v) {
		// v is the base and each element the exponent.
		return each(v, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return b.power(a); }
		});
	}

	/**
	 * Rechne root(v, this), Element für Element
	 * @param v linke Seite
	 */
	public Calculable beNrooted(Value v) {
		// v is passed as the first argument of root and each element as the second, the reverse of
		// root().
		return each(v, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return b.root(a); }
		});
	}

	/**
	 * Rechne logn(v, this), Element für Element
	 * @param v linke Seite
	 */
	public Calculable belogned(Value v) {
		// v is passed as the first argument of logn and each element as the second.
		return each(v, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return b.logn(a); }
		});
	}

	/**
	 * Rechne v % this, Element für Element
	 * @param v linke Seite
	 */
	public Calculable bemoded(Value v) {
		// v is the left side of mod and each element the right side.
		return each(v, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return b.mod(a); }
		});
	}

	/**
	 * Rechne ncr(v, this), Element für Element
	 * @param v linke Seite
	 */
	public Calculable bencred(Value v) {
		// v is passed as the first argument of ncr and each element as the second.
		return each(v, new Rule() {
			public Calculable calculate(Value a, Calculable b) { return b.ncr(a); }
		});
	}

	/**
	 * Rechne v -> this, Element für Element
	 * @param v linke Seite
	 */
	public Calculable beimplicated(Value v) {
		return each(v, new Rule() {
			// v is the premise and each element the conclusion; the order matters because Value's
			// implicate is called on v with the element as its argument.
			public Calculable calculate(Value a, Calculable b) { return b.implicate(a); }
		});
	}
}
