/*
 * Turns a formula string into a Jama Matrix, evaluating it while it parses, with the matrices x
 * and y and the grid values from the constraints available as names. The constructor fills three
 * name tables: binary operations with a priority, prefix functions with an argument-count check,
 * and constants. parse(String) first tokenizes by longest keyword match and brackets chained
 * powers so they group to the right. It then checks bracket balance, swaps constant names for
 * their values, and reduces the token list in place: bracket groups first, then functions right to
 * left, then operations by falling priority. A scalar result is spread over a matrix shaped like
 * x.
 */
package vz.formula;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vz.Constraints;

/**
 * A parser keeps no state between parse calls besides its name tables and the shape of x, since
 * every call works on its own token list.
 */
public class Parser {
	
	/**
	 * Boxed Character sentinels for the structural tokens. tokenize adds these very objects, so
	 * the group parser can test them with ==, and they can never match a String name or a
	 * Calculable.
	 */
	private static final Object OPEN = '(';
	private static final Object CLOSE = ')';
	private static final Object SEPARATOR = ',';
	/**
	 * Binary infix operators keyed by symbol; a higher getPriority is applied first. "+" and "-"
	 * are also in functions, and the range parser picks the unary form when nothing calculable
	 * stands to their left.
	 */
	private Map<String, Operation> operations = new HashMap<>();
	/**
	 * Prefix functions keyed by name. A function takes only the next element as its argument,
	 * which is either one Calculable or a Calculable[] built from a comma-separated bracket group.
	 */
	private Map<String, Function> functions = new HashMap<>();
	/**
	 * Names swapped for their values after tokenizing, including the matrices x and y themselves.
	 */
	private Map<String, Calculable> constants = new HashMap<>();
	/**
	 * Shape of x; a scalar result is broadcast to r rows and c columns.
	 */
	private int r, c; //Dimension
	
	/**
	 * Every name registered here becomes a tokenizer keyword. A name that is a prefix of another
	 * is harmless, because the tokenizer keeps the longest match: "<=" beats "<" and "log10" beats
	 * "log".
	 */
	public Parser(VZMatrix x, VZMatrix y, Constraints constraints) {
		r = x.getRowDimension();
		c = x.getColumnDimension();
		constants.put("x", x);
		constants.put("y", y);
		
        // Priorities, highest first: ^ 13, % 12, * and / 11, + and - 10, comparisons 8, equality
        // tests 7, & 6, | 4, -> 3. Operators of equal priority are applied left to right, so 8-3-2
        // is (8-3)-2 = 3.
        addOperation("+", new Operation() {
			@Override
			public int getPriority() { return 10; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.plus(b); }
		});
        // Returns its argument unchanged, so "+x" evaluates to x itself.
        addFunction("+", new Function() {  //unary plus
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0]; }
		});
        addOperation("-", new Operation() {
			@Override
			public int getPriority() { return 10; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.minus(b); }
		});
        addFunction("-", new Function() {  //unary minus
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].negate(); }
		});
        addOperation("*", new Operation() {
			@Override
			public int getPriority() { return 11; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.multiply(b); }
		});
        addOperation("/", new Operation() {
			@Override
			public int getPriority() { return 11; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.divide(b); }
		});
        addOperation("^", new Operation() {
			@Override
			public int getPriority() { return 13; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.power(b); }
		});
        addOperation("%", new Operation() {
			@Override
			public int getPriority() { return 12; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.mod(b); }
		});
        addOperation("<", new Operation() {
			@Override
			public int getPriority() { return 8; }  //Vergleichsoperatoren
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.smaller(b); }
		});
        addOperation("<=", new Operation() {
			@Override
			public int getPriority() { return 8; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.smallerEqual(b); }
		});
        // "=" and "==" call different methods (similar and equal), as do "!=" and "!==". Longest
        // match keeps "==" from being read as two "=" tokens.
        addOperation("=", new Operation() {
			@Override
			public int getPriority() { return 7; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.similar(b); }
		});
        addOperation("==", new Operation() {
			@Override
			public int getPriority() { return 7; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.equal(b); }
		});
        addOperation("!=", new Operation() {
			@Override
			public int getPriority() { return 7; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.notsimilar(b); }
		});
        addOperation("!==", new Operation() {
			@Override
			public int getPriority() { return 7; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.notequal(b); }
		});
        addOperation(">=", new Operation() {
			@Override
			public int getPriority() { return 8; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.greaterEqual(b); }
		});
        addOperation(">", new Operation() {
			@Override
			public int getPriority() { return 8; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.greater(b); }
		});
        // "!" exists only as a prefix function; "!=" and "!==" still tokenize as operators because
        // the longer keyword wins.
        addFunction("!", new Function() {  //logisches NOT
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].not(); }
		});
        addOperation("&", new Operation() {
			@Override
			public int getPriority() { return 6; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.and(b); }
		});
        addOperation("|", new Operation() {
			@Override
			public int getPriority() { return 4; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.or(b); }
		});
        // The weakest operator, so "a & b -> c" is evaluated as (a & b) -> c.
        addOperation("->", new Operation() {
			@Override
			public int getPriority() { return 3; }
			@Override
			public Calculable calculate(Calculable a, Calculable b) { return a.implicate(b); }
		});
        
        addFunction("sqrt", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].sqrt(); }
		});
        addFunction("cbrt", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].cbrt(); }
		});
        addFunction("root", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].root(args[1]); }
		});
        addFunction("logn", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].logn(args[1]); }
		});
        addFunction("sign", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].sign(); }
		});
        addFunction("abs", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].abs(); }
		});
        addFunction("ceil", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].ceil(); }
		});
        addFunction("floor", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].floor(); }
		});
        addFunction("round", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].round(); }
		});
        addFunction("fact", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].factorial(); }
		});
        addFunction("gamma", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].gamma(); }
		});
        addFunction("ncr", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].ncr(args[1]); }
		});       
        addFunction("isInf", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].isInf(); }
		});
        addFunction("isVal", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].isVal(); }
		});
        addFunction("min", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].min(args[1]); }
		});
        addFunction("max", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].max(args[1]); }
		});
        addFunction("mod", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].mod(args[1]); }
		});
        // The arguments are swapped: diff(a, b) calls b.differentiate(a), and int below does the
        // same with integrate.
        addFunction("diff", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[1].differentiate(args[0]); }
		});
        addFunction("int", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[1].integrate(args[0]); }
		});
        
        addFunction("sin", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].sin(); }
		});
        addFunction("cos", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].cos(); }
		});
        addFunction("tan", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].tan(); }
		});
        addFunction("cot", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].cot(); }
		}); 
        addFunction("sec", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].sec(); }
		});
        addFunction("csc", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].csc(); }
		});
        addFunction("asin", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].asin(); }
		});
        addFunction("acos", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].acos(); }
		}); 
        addFunction("atan", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].atan(); }
		});
        addFunction("acot", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].acot(); }
		});
        addFunction("asec", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].asec(); }
		});
        addFunction("acsc", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].acsc(); }
		});
        addFunction("sinh", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].sinh(); }
		});
        addFunction("cosh", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].cosh(); }
		}); 
        addFunction("tanh", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].tanh(); }
		});
        addFunction("coth", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].coth(); }
		}); 
        addFunction("sech", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].sech(); }
		});
        addFunction("csch", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].csch(); }
		});
        addFunction("asinh", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].asinh(); }
		});
        addFunction("acosh", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].acosh(); }
		});
        addFunction("atanh", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].atanh(); }
		});
        addFunction("acoth", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].acoth(); }
		});
        addFunction("asech", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].asech(); }
		});
        addFunction("acsch", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].acsch(); }
		});
        addFunction("rad", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].rad(); }
		});
        addFunction("deg", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].deg(); }
		});  
        
        addFunction("exp", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].exp(); }
		});
        addFunction("ln", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].log(); }
		});
        addFunction("log", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].log(); }
		});
        addFunction("log10", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].log10(); }
		});
        addFunction("log2", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].log2(); }
		});
        
        // when(a, b, c) calls a.when(b, c); the three arguments arrive as one Calculable[] packed
        // from the bracket group.
        addFunction("when", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 3; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].when(args[1], args[2]); }
		});
		addFunction("and", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].and(args[1]); }
		});
		addFunction("nand", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].nand(args[1]); }
		});
		addFunction("or", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].or(args[1]); }
		});
		addFunction("nor", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].nor(args[1]); }
		});
		addFunction("xor", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].xor(args[1]); }
		});
		addFunction("nxor", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].nxor(args[1]); }
		});
		addFunction("impl", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 2; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].implicate(args[1]); }
		});
		addFunction("not", new Function() {
			@Override
			public boolean validNrOfArguments(int n) { return n == 1; }
			@Override
			public Calculable calculate(Calculable[] args) { return args[0].not(); }
		});
		
		// true and false are plain 1.0 and 0.0, so logical results can be mixed with arithmetic.
		constants.put("e", new Value(Math.E));
		constants.put("pi", new Value(Math.PI));
		constants.put("phi", new Value((1+Math.sqrt(5))/2));
		constants.put("inf", new Value(Double.POSITIVE_INFINITY));
		constants.put("NaN", new Value(Double.NaN));
		constants.put("true", new Value(1.0));
		constants.put("false", new Value(0.0));
		// Grid bounds, resolutions and step sizes from the constraints, readable by name inside a
		// formula.
		constants.put("xmin", new Value(constraints.xmin));
		constants.put("xmax", new Value(constraints.xmax));
		constants.put("xres", new Value(constraints.xres));
		constants.put("xstep", new Value(constraints.getXstep()));
		constants.put("ymin", new Value(constraints.ymin));
		constants.put("ymax", new Value(constraints.ymax));
		constants.put("yres", new Value(constraints.yres));
		constants.put("ystep", new Value(constraints.getYstep()));
	}

	/**
	 * Replaces any operation already stored under the same name. tokenize collects keywords on
	 * each call, so a new name is recognized from the next parse on.
	 */
	public void addOperation(String name, Operation o) {
		operations.put(name, o);
	}

	/**
	 * Replaces any function of the same name; like operations, it is tokenized from the next parse
	 * on.
	 */
	public void addFunction(String name, Function f) {
		functions.put(name, f);
	}
	
	//parse one formula (top level)
	public Matrix parse(String formula) {
		// Start time for the parse-time message printed on success.
		long time = System.nanoTime();
		
		List<Object> sequence = tokenize(formula);
		
		//check bracket count
		int aufCount = 0;  //Anzahl offene Klammer minus Anzahl geschlossene Klammern
		// The running count is open minus close brackets. Dropping below zero means a ')' without
		// its '(' and fails at once, so "(1))(" fails at its third token. A comma at depth zero
		// fails because only a bracket may hold an argument list.
		for (Object o : sequence) {
			if (o == OPEN)
				aufCount++;
			if (o == CLOSE)
				aufCount--;
			
			if (aufCount < 0)
				throw new IllegalArgumentException("Schliessende Klammer mit fehlender öffnender Klammer");
			if (aufCount == 0 && o == SEPARATOR)
				throw new IllegalArgumentException("Komma ausserhalb der Klammern");
		}
		// Leftover open brackets, such as in "sin(1".
		if (aufCount > 0)
			throw new IllegalArgumentException("Schliessende Klammer fehlt");
		if (aufCount < 0)
			throw new IllegalArgumentException("Schliessende Klammer zuviel");
		
		//Konstanten einsetzen
		for (int i = 0, n = sequence.size(); i < n; i++) {
			Object o = sequence.get(i);
			// Only String tokens can match a constant name; sentinels and Values simply get null.
			Calculable replacement = constants.get(o);
			if (replacement != null)
				sequence.set(i, replacement);
		}
		
		// Each call of the group parser reduces only a leading bracket group, or the whole list
		// when it does not start with one, so several passes may be needed. "(1+2)*3" takes two:
		// first to "3 * 3", then to 9.
		int n = sequence.size();
		while (n > 1) {
			parse(sequence, 0);
			// A pass that does not shrink the list would repeat forever, so it is reported as a
			// formula with a missing operator.
			if (sequence.size() >= n)
				throw new IllegalArgumentException("Die Formel wird nicht vollständig geparst, evtl. wurde eine Operation vergessen?");
			n = sequence.size();
		}
		
		// An empty formula leaves n at 0 and falls through to the final exception, as does a lone
		// leftover name such as "sin".
		if (n == 1 && sequence.get(0) instanceof Calculable) {
			long t = System.nanoTime() - time;
			System.out.println("Parse Time Elapsed: "+t/1_000_000+"ms");
			Calculable zz = (Calculable)sequence.get(0);
			// Example: with x of 2 x 3 and the formula "pi", each of the six cells gets 3.14159...
			if (zz.isSingle()) {
				//auf Matrix mit r x c erweitern
				System.out.println("zz ist eine single Zahl, wird auf r="+r+" , c="+c+" erweitert");
				double[][] zzarray = new double[r][c];
				for (int i = 0; i < r; i++)
					for (int j = 0; j < c; j++)
						zzarray[i][j] = zz.get(0,0);
				return new Matrix(zzarray);
			}
			else
				return (Matrix)zz;
		}
		
		throw new IllegalArgumentException("Unbekannter Fehler in der Formel");
	}
	
	//parse a bracketed or comma separated part of the formula starting at offset
	private void parse(List<Object> sequence, final int offset) {
		// At the top level the group starts at the first token. The '(' is dropped here, and the
		// matching ')' is dropped when the scan reaches it.
		boolean bracket = sequence.get(offset) == OPEN;
		if (bracket)
			sequence.remove(offset);
		
		// i is where the next reduced argument will sit, and len counts the tokens of the argument
		// being gathered. Each finished argument shrinks to one element at i.
		int i = offset, len = 0;
		boolean concluded = false;
		while (i + len < sequence.size()) {
			Object o = sequence.get(i + len);
			// The nested call replaces its whole group with one element at the same index. len is
			// not advanced, so the next turn of the loop reads that result as part of the current
			// argument.
			if (o == OPEN) {
				parse(sequence, i + len);
			}
			else if (o == CLOSE || o == SEPARATOR) {
				// Rejects "()" and also ",," or "(,".
				if (len == 0)
					throw new IllegalArgumentException("Fehlende Ausdrücke, z.B. leere Klammer");
				parse(sequence, i, len);
				// The reduced argument now sits at i, so i + 1 holds the comma or ')' just found.
				sequence.remove(i + 1);
				i++;
				len = 0;
				if (o == CLOSE) {
					concluded = true;
					break; //loop stops at CLOSE
				}
			}
			else
				len++;
		}
		// The scan ran off the end without a ')', so the trailing tokens form the last argument.
		if (!concluded && i + len == sequence.size()) {  //formula without CLOSE at end
			parse(sequence, i, len);
			i++;
			len = 0;
		}
		
		// More than one argument means a comma list. The arguments are packed in order into one
		// Calculable[] at offset, which the function before it takes as its argument list.
		// Example: "max(1,2)" becomes "max", [1, 2], and the range parser then applies max to
		// both.
		if (offset + 1 != i) {
			Calculable tempList[] = new Calculable[i-offset];
			// Removing from the back keeps the lower indices valid while collecting.
			for (int n = i - 1; n >= offset; n--) {
				tempList[n - offset] = (Calculable)sequence.remove(n);
				i--;
			}
			sequence.add(offset, tempList);
		}
	}
	
	//parse the range from offset with length len, which contains no brackets
	private void parse(List<Object> sequence, final int offset, int len) {
		//resolve functions
		for (int i = offset + len - 2; i >= offset; i--) {
			// Scanning right to left resolves inner calls first, so "sin cos x" becomes
			// sin(cos(x)). The last slot of the range is skipped because a function there would
			// have no argument.
			Function f = functions.get(sequence.get(i));
			// Operations are still raw Strings at this point, so a "-" after "*" counts as unary:
			// "2*-3" becomes 2 * (-3). In "2-3" the minus stays binary because 2 is calculable.
			if (f != null && ( i == offset || !(sequence.get(i - 1) instanceof Calculable || sequence.get(i - 1) instanceof Calculable[]) )) {
				// The argument is only the next element, and functions run before any operation,
				// so "sin x ^ 2" is (sin x)^2. A sign alone takes a following power along: "-2^2"
				// is -(2^2) = -4.
				Object arg = sequence.get(i + 1);
				if (("-".equals(sequence.get(i)) || "+".equals(sequence.get(i))) && i + 3 < offset + len && "^".equals(sequence.get(i + 2))
						&& arg instanceof Calculable && sequence.get(i + 3) instanceof Calculable) {
					arg = operations.get("^").calculate((Calculable)arg, (Calculable)sequence.remove(i + 3));
					sequence.remove(i + 2);
					len -= 2;
				}
				// Anything else after a function, such as the String in "sin +", is a missing
				// argument.
				Calculable args[];
				if (arg instanceof Calculable)
					args = new Calculable[]{(Calculable)arg};
				else if (arg instanceof Calculable[])
					args = (Calculable[])arg;
				else throw new IllegalArgumentException("Fehlende Argumente für "+f+", gefunden: "+arg);
				
				if (!f.validNrOfArguments(args.length))
					throw new IllegalArgumentException("Falsche Anzahl Argumente für "+f+", gefunden: "+args.length);
				
				// The function and its argument collapse into the result at i, one element fewer
				// in the range.
				sequence.remove(i + 1);
				sequence.set(i, f.calculate(args));
				len--;
			}
		}
		
		//replace operation names by operations
		for (int i = offset; i < offset + len; i++) {
			// Any String left now must be an operation. In "2 sin x", sin follows a value, so it
			// was not applied as a function, and it fails here because no operation has that name.
			Object o = sequence.get(i);
			if (o instanceof String) {
				Operation op = operations.get(o);
				if (op != null)
					sequence.set(i, op);
				else
					throw new IllegalArgumentException("Element "+o+" wird wie Operation benutzt, aber eine Operation mit dem Namen gibt es nicht.");
			}
		}
		
		//resolve operations in order of priority
		int lenOld;
		// Each pass applies only the operators of the current highest priority, left to right; the
		// next pass looks for the new highest. "2+3*4" becomes "2 + 12" in the first pass and 14
		// in the second.
		do {
			// A range of one element is fully reduced; this is the only normal exit.
			if (len <= 1) return;
			
			lenOld = len;
			// Stays at MIN_VALUE when no operation is left, such as for two values side by side.
			// Then nothing matches and the pass changes nothing.
			int priority = Integer.MIN_VALUE;
			for (int i = offset; i < offset + len; i++) {
				Object o = sequence.get(i);
				if (o instanceof Operation)
					priority = Math.max(priority, ((Operation)o).getPriority());
			}
			// The first and last slots are skipped because an operator there lacks an operand, so
			// "3+" makes no progress and ends in the exception below.
			for (int i = offset + 1; i < offset + len - 1; i++) {
				Object o = sequence.get(i);
				if (o instanceof Operation && ((Operation)o).getPriority() == priority) {
					Object a = sequence.get(i - 1);
					Object b = sequence.get(i + 1);
					if (a instanceof Calculable) {
						if (b instanceof Calculable) {
							// The result takes the operator's slot. The right operand is removed
							// first so the left index stays valid, and the result ends up at i -
							// 1.
							sequence.set(i, ((Operation)o).calculate((Calculable)a, (Calculable)b));
							sequence.remove(i + 1);
							sequence.remove(i - 1);
							// After i-- and the loop's i++, i points at the token following the
							// result, the next possible operator.
							i--;
							len -= 2;
						}
						else throw new IllegalArgumentException("Operation nicht von Zahlen umgeben");
					}
					else throw new IllegalArgumentException("Operation nicht von Zahlen umgeben");
				}
			}
		}
		while (len != lenOld);  //loop until length remains unchanged, done when len <= 1
		// A pass with no reduction means operands or operators are out of place.
		throw new IllegalArgumentException("Formel kann nicht aufgelöst werden");
	}
	
	/**
	 * Produces a mixed list of sentinels, Values and keyword Strings. Constant names stay Strings
	 * here and are swapped later by parse.
	 */
	private List<Object> tokenize(String formula) {
		int i = 0, len = formula.length();
		List<Object> sequence = new ArrayList<>();

		// Built on each call, so names added through addOperation or addFunction after
		// construction are found.
		Set<String> keywords = new HashSet<>();
		keywords.addAll(constants.keySet());
		keywords.addAll(operations.keySet());
		keywords.addAll(functions.keySet());

		while (i < len) {
			char c = formula.charAt(i);
			
			if (Character.isWhitespace(c))  //ignoriere Leerzeichen
				i++;
			else if (c == '(') {
				sequence.add(OPEN);
				i++;
			}
			else if (c == ')') {
				sequence.add(CLOSE);
				i++;
			}
			else if (c == ',') {
				sequence.add(SEPARATOR);
				i++;
			}
			else if (Character.isDigit(c) || c == '.') {  //Value
				int end = i + 1;
				// A number is digits with at most one dot, such as "3.5" or ".5". A second dot
				// ends it, and there is no exponent part, so "1e5" reads as 1, the constant e,
				// then 5. A lone "." reaches parseDouble, which throws NumberFormatException.
				boolean dotFound = c == '.';
				while (end < len) {
					char ch = formula.charAt(end);
					if (Character.isDigit(ch))
						end++;
					else if (ch == '.' && !dotFound) {
						end++;
						dotFound = true;
					}
					else
						break;
				}
				Value v = new Value(Double.parseDouble(formula.substring(i, end)));
				sequence.add(v);
				i = end;
			}
			else {  //constant, operator or function
				// Longest keyword wins, so "xmin" is one token rather than x followed by min,
				// while "xy" is x then y.
				int foundLen = 0;  //longest found word length
				String found = null;

				//search the keyword
				for (String s : keywords) {
					// Only the text from i on is compared. Two matches of equal length would be
					// the same string, so there are no ties.
					if (formula.startsWith(s, i)) {
						if (s.length() > foundLen) {
							foundLen = s.length();
							found = s;
						}
					}
				}

				if (found != null) {
					i += foundLen;
					sequence.add(found);
				}
				else {
					// Any character that starts neither a number nor a keyword, such as "?", stops
					// tokenizing here.
					throw new IllegalArgumentException("Ungültige Formel. Die Formel kann nicht ausgewertet werden. Position: " + formula.substring(i));
				}
			}
		}

		//add brackets to fix order and priority of the power operator
		correctPower(sequence);

		return sequence;
	}

	/**
	 * Operations of one priority are applied left to right, which would make a^b^c into (a^b)^c.
	 * This method wraps the right part of each chain in brackets so it becomes a^(b^c). It walks
	 * the tokens from the right, and for each "^" looks left within the same bracket level for
	 * another "^" before any other operator, '(' or ','.
	 */
	private void correctPower(List<Object> sequence) {
		//can add brackets to sequence
		int i, n = sequence.size();
		for (i = n - 1; i >= 0; i--) {
			Object o = sequence.get(i);
			if (o.equals("^")) {
				// Depth relative to the current ^: a ')' met on the way left enters a group (count
				// below zero), and its '(' leaves it again.
				int aufCount = 0;
				for (int j = i - 1; j >= 0; j--) {
					o = sequence.get(j);
					// At depth zero a '(' or ',' marks the start of the current operand list, so
					// the chain ends there.
					if (o.equals(OPEN) || o.equals(SEPARATOR)) {
						if (aufCount == 0)
							break;
						// A comma inside a nested call leaves the depth as it is.
						if (o.equals(OPEN))
							aufCount++;
					}
					else if (o.equals(CLOSE))
						aufCount--;
					else if (o.equals("^") && aufCount == 0) {
						// The opening bracket goes just after the earlier ^, in front of the
						// current ^'s left operand. i and n shift by one because a token went in
						// before i. Trace: "a ^ b ^ c" becomes "a ^ ( b ^ c )".
						sequence.add(j + 1, OPEN);
						i++;
						n++;
						//find CLOSE
						int closeCount = 0;
						// The CLOSE goes after the right operand of this ^. That operand is one
						// token, or a whole bracketed group when it starts with OPEN, with any
						// function or sign in front of it and a power after a sign, as in 2^3^-x^2.
						for (int k = i + 1; k < n; k++) {
							if (sequence.get(k).equals(OPEN))
								closeCount++;
							if (sequence.get(k).equals(CLOSE))
								closeCount--;
							// The close goes after the first depth-zero token that ends an
							// operand. A function or sign there still needs what follows, and a ^
							// or a token followed by ^ continues the operand.
							if (closeCount == 0 && !functions.containsKey(sequence.get(k)) && !"^".equals(sequence.get(k))
									&& (k + 1 == n || !"^".equals(sequence.get(k + 1)))) {
								sequence.add(k + 1, CLOSE);
								n++;
								break;
							}
						}
					}
					else if (aufCount == 0 && operations.containsKey(o))
						break;
				}
			}
		}
	}

}
