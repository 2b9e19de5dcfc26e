/*
 * Checks the formula language by parsing each formula on the grid described below and reading
 * single entries of the result matrix. The tests cover operator precedence and associativity,
 * functions, operands in reversed order, logic and comparisons, the tolerance of similarity,
 * differentiation and integration along either axis, the constants and the size of the grid.
 * assertRejected checks that bad input throws IllegalArgumentException with a matching message.
 */
package vz.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import Jama.Matrix;

import org.junit.Test;

import vz.TestSupport;

/**
 * The formula language on a 5 x 3 grid: x = -2..2 along a row (column j is x = j - 2), y = -1..1
 * down a column (row i is y = i - 1).
 */
public class ParserTest {

	private static Matrix parse(String formula) {
		return TestSupport.parse(TestSupport.constraints(formula, -2, 2, 5, -1, 1, 3));
	}

	private static double at(String formula, int row, int column) {
		return parse(formula).get(row, column);
	}

	/**
	 * A constant formula is expanded over the whole grid, so entry (0, 0) stands for all of them.
	 */
	private static double value(String formula) {
		return at(formula, 0, 0);
	}

	/**
	 * Each formula must throw IllegalArgumentException with the given text in its message; if
	 * parse succeeds, fail throws an AssertionError that the catch does not take.
	 */
	private static void assertRejected(String message, String... formulas) {
		for (String formula : formulas) {
			try {
				parse(formula);
				fail(formula);
			} catch (IllegalArgumentException e) {
				assertEquals(formula, true, e.getMessage().contains(message));
			}
		}
	}

	@Test
	public void prioritiesAndAssociativity() {
		// Minus groups left ((8-3)-2 = 3) and ^ groups right (2^(3^2) = 512); unary minus binds
		// below ^, so -2^2 = -4 and 2*-3^2 = -18.
		assertEquals(3, value("8-3-2"), 0);
		assertEquals(14, value("2+3*4"), 0);
		assertEquals(512, value("2^3^2"), 0);
		assertEquals(-4, value("-2^2"), 0);
		assertEquals(-18, value("2*-3^2"), 0);
		assertEquals(0.5, value("2^-1"), 0);
		assertEquals(-512, value("-2^3^2"), 0);
		assertEquals(512, value("2^max(1,3)^2"), 0);
		// Row 1, column 3 is x = 1, y = 0, so -x^2 gives -1 and the next formula gives 1*e^-1.
		assertEquals(-1, at("-x^2", 1, 3), 0);
		assertEquals(Math.exp(-1), at(" (x^2+3*y^2)*e^(-x^2-y^2)", 1, 3), 1e-12);
		// A function without brackets takes its argument before ^, so this matches sin(x)^2.
		assertEquals(Math.pow(Math.sin(1), 2), at("sin x ^ 2", 1, 3), 1e-12);
		assertEquals(Math.pow(Math.sin(1), 2), at("sin(x)^2", 1, 3), 1e-12);
		// Comparison binds above &, and & above |: 1 | (1 & 0) = 1.
		assertEquals(1, value("1 + 1 < 3 & 2 < 3"), 0);
		assertEquals(1, value("1 | 1 & 0"), 0);
	}

	@Test
	public void rootsAndLogarithms() {
		assertEquals(2, value("log10(100)"), 1e-12);
		assertEquals(3, value("log2(8)"), 1e-12);
		assertEquals(1, value("ln(e)"), 1e-12);
		assertEquals(2, value("root(8, 3)"), 1e-12);
		assertEquals(3, value("logn(8, 2)"), 1e-12);
		// At x = 2, sqrt(4 + 5) = 3.
		assertEquals(3, at("sqrt(x^2 + 5)", 1, 4), 1e-12);
	}

	@Test
	public void reversedFormsWithNumberOnTheLeft() {
		// column 4: x = 2
		assertEquals(3, at("5 - x", 1, 4), 0);
		assertEquals(2.5, at("5 / x", 1, 4), 0);
		assertEquals(25, at("5 ^ x", 1, 4), 0);
		assertEquals(3, at("root(9, x)", 1, 4), 1e-12);
		assertEquals(2, at("logn(9, x + 1)", 1, 4), 1e-12);
		assertEquals(1, at("5 % x", 1, 4), 0);
		// At x = 2: 5 % 2 = 1 and ncr(5, 2) = 10.
		assertEquals(10, at("ncr(5, x)", 1, 4), 0);
		// x - 2 is 0 here, so 1 -> 0 is false and 0 -> 0 is true.
		assertEquals(0, at("1 -> x - 2", 1, 4), 0);
		assertEquals(1, at("0 -> x - 2", 1, 4), 0);
	}

	@Test
	public void trigonometricFunctionsPerGridPoint() {
		// Row 0, column 4 is x = 2, y = -1.
		assertEquals(Math.sin(2) * Math.cos(-1), at("sin(x) * cos(y)", 0, 4), 1e-12);
		assertEquals(Math.atan(-2), at("atan(x)", 2, 0), 1e-12);
	}

	@Test
	public void logicAndWhen() {
		// Any non-zero value counts as true: and(2, -1) = 1, while y = 0 in row 1 gives 0.
		assertEquals(1, at("and(x, y)", 0, 4), 0);
		assertEquals(0, at("and(x, y)", 1, 4), 0);
		assertEquals(1, at("!x", 1, 2), 0);
		assertEquals(1, at("xor(x, y)", 1, 4), 0);
		// Column 0 is x = -2 < 0, so when picks y = -1; at x = 2 it picks 7.
		assertEquals(-1, at("when(x < 0, y, 7)", 0, 0), 0);
		assertEquals(7, at("when(x < 0, y, 7)", 0, 4), 0);
		assertEquals(2, at("when(1, x, y)", 0, 4), 0);
	}

	@Test
	public void numberComparedWithGridPointOfSameValue() {
		// column 2: x = 0
		assertEquals(0, at("0 < x", 1, 2), 0);
		assertEquals(1, at("0 <= x", 1, 2), 0);
		assertEquals(1, at("0 >= x", 1, 2), 0);
		assertEquals(0, at("0 > x", 1, 2), 0);
		// Column 3 is x = 1, so 0 < x is true and 0 >= x false.
		assertEquals(1, at("0 < x", 1, 3), 0);
		assertEquals(0, at("0 >= x", 1, 3), 0);
	}

	@Test
	public void equalValuesAreSimilar() {
		assertEquals(1, value("0 = 0"), 0);
		assertEquals(0, value("0 != 0"), 0);
		assertEquals(1, at("x = 0", 1, 2), 0);
		assertEquals(0, at("x != 0", 1, 2), 0);
		assertEquals(0, at("x = 0", 1, 3), 0);
		// = accepts a difference of 1e-14 as equal, while == does not.
		assertEquals(1, value("1 = 1 + 10^-14"), 0);
		assertEquals(0, value("1 == 1 + 10^-14"), 0);
	}

	@Test
	public void differentiateAndIntegrateOverX() {
		// The grid step is 1: inside, the slope is central, so at x = 1 it is (4 - 0)/2 = 2; at
		// the left edge it is one-sided, so at x = -2 it is (1 - 4)/1 = -3 rather than -4.
		assertEquals(2, at("diff(x^2, x)", 0, 3), 1e-12);
		assertEquals(-2, at("diff(x^2, x)", 2, 1), 1e-12);
		assertEquals(-3, at("diff(x^2, x)", 1, 0), 1e-12);
		assertEquals(0, at("diff(5, x)", 1, 3), 0);
		// Integration starts at the left edge: at x = -2 it is 0, at x = 1 the integral of 2x from
		// -2 is 1 - 4, and 5 over a width of 3 gives 15.
		assertEquals(0, at("int(2*x, x)", 1, 0), 1e-12);
		assertEquals(1 - 4, at("int(2*x, x)", 1, 3), 1e-12);
		assertEquals(15, at("int(5, x)", 1, 3), 1e-12);
	}

	@Test
	public void differentiateAndIntegrateOverY() {
		assertEquals(2, at("diff(x*y, y)", 1, 4), 1e-12);
		assertEquals(0, at("diff(x*y, x)", 1, 4), 1e-12);
		// Along y the integral starts at row 0: row 2 (y = 1) gives 2, row 0 gives 0.
		assertEquals(2, at("int(1, y)", 2, 0), 1e-12);
		assertEquals(0, at("int(1, y)", 0, 3), 1e-12);
	}

	@Test
	public void onlyXAndYAreVariables() {
		// The second argument must be x or y itself; constants and expressions are rejected, even
		// 0 * x.
		assertRejected("nur x und y sind erlaubt", "diff(x, 2)", "int(x, pi)", "diff(x, x + y)", "int(x, 0 * x)");
	}

	@Test
	public void constantsAndExpandedSingleNumber() {
		Matrix pi = parse("pi");
		assertEquals(3, pi.getRowDimension());
		assertEquals(5, pi.getColumnDimension());
		assertEquals(Math.PI, pi.get(2, 4), 0);
		// xstep and ystep are span/(res - 1): ystep = (1 - (-1))/(3 - 1) = 1.
		assertEquals(-2, value("xmin"), 0);
		assertEquals(1, value("ystep"), 0);
		assertEquals(5, value("xres"), 0);
	}

	@Test
	public void gridHasOnePointPerResolutionStep() {
		Matrix x = parse("x");
		assertEquals(5, x.getColumnDimension());
		x = TestSupport.parse(TestSupport.constraints("x", -3, 3, 60, -3, 3, 119));
		assertEquals(60, x.getColumnDimension());
		assertEquals(119, x.getRowDimension());
		// With xres 60 the last column, index 59, lands exactly on xmax = 3, so both ends are
		// included.
		assertEquals(3, x.get(0, 59), 1e-12);
	}

	@Test
	public void errorPathsThrow() {
		// The empty message is contained in any message, so only the exception type is checked
		// here.
		assertRejected("", "(x", "x)", "sin()", "x, y", "foo", "max(x)", "2 pi", "x+", "sin(", "");
	}
}
