package vz.formula;

/**
 * Calculable<br>
 * Definiert eine richtige Matrix oder Operationen für diese
 *
 */
public interface Calculable {
	/**
	 * Value reads a single operand through get(0, 0) and casts every other operand to VZMatrix, so
	 * each non-single implementation has to be a VZMatrix. Comparison and logical results are 0
	 * for false and 1 for true, and any nonzero operand counts as true. Binary operations on Value
	 * return the receiver itself when the operand is null.
	 */
	public static final double tolerance = 1E-12;

	/**
	 * Frage Größe ab
	 * @return Einzelwert oder Matrix
	 */
	boolean isSingle();

	/**
	 * Rufe Listenwert ab
	 * @param row Zeile
	 * @param column Spalte
	 * @return Koordinatenwert
	 */
	double get(int row, int column);

	/**
	 * Kopie des Objekts
	 */
	Calculable id();

	// ############# Einpunktberechnungen #############

	/**
	 * Negieren
	 */
	Calculable negate();

	/**
	 * Vorzeichen
	 */
	Calculable sign();

	/**
	 * Quadratwurzel
	 */
	Calculable sqrt();

	/**
	 * 3.-Wurzel
	 */
	Calculable cbrt();

	/**
	 * Absolutwert
	 */
	Calculable abs();

	/**
	 * Aufrunden
	 */
	Calculable ceil();

	/**
	 * Abrunden
	 */
	Calculable floor();

	/**
	 * Runden
	 */
	Calculable round();

	/**
	 * Fakultät (hinter Literal)
	 */
	Calculable factorial();

	/**
	 * Unendlichkeit prüfen
	 */
	Calculable isInf();

	/**
	 * reelle Zahl oder nicht
	 */
	Calculable isVal();

	/**
	 * Exponentielle
	 */
	Calculable exp();

	/**
	 * natürlicher Logarithmus
	 */
	Calculable ln();

	/**
	 * Logarithmus
	 */
	Calculable log();

	/**
	 * Binärlogarithmus
	 */
	Calculable log2();

	/**
	 * Zehnerlogarithmus
	 */
	Calculable log10();

	/**
	 * Gammafunktion
	 */
	Calculable gamma();

	/**
	 * Sinus
	 */
	Calculable sin();

	/**
	 * Kosinus
	 */
	Calculable cos();

	/**
	 * Tangens
	 */
	Calculable tan();

	/**
	 * Kotangens
	 */
	Calculable cot();

	/**
	 * Sekans
	 */
	Calculable sec();

	/**
	 * Kosekans
	 */
	Calculable csc();

	/**
	 * Arkussinus
	 */
	Calculable asin();

	/**
	 * Arkuskosinus
	 */
	Calculable acos();

	/**
	 * Arkustangens
	 */
	Calculable atan();

	/**
	 * Arkuskotangens
	 */
	Calculable acot();

	/**
	 * Arkussekans
	 */
	Calculable asec();

	/**
	 * Arkuskosekans
	 */
	Calculable acsc();

	/**
	 * Hyperbelsinus
	 */
	Calculable sinh();

	/**
	 * Hyperbelkosinus
	 */
	Calculable cosh();

	/**
	 * Hyperbeltangens
	 */
	Calculable tanh();

	/**
	 * Hyperbelkotangens
	 */
	Calculable coth();

	/**
	 * Hyperbelsekans
	 */
	Calculable sech();

	/**
	 * Hyperbelkosekans
	 */
	Calculable csch();

	/**
	 * Areasinus
	 */
	Calculable asinh();

	/**
	 * Areakosinus
	 */
	Calculable acosh();

	/**
	 * Areatangens
	 */
	Calculable atanh();

	/**
	 * Areakotangens
	 */
	Calculable acoth();

	/**
	 * Areasekans
	 */
	Calculable asech();

	/**
	 * Areakosekans
	 */
	Calculable acsch();

	/**
	 * Umrechnung von Grad in Radiant
	 */
	Calculable rad();

	/**
	 * Umrechnung von Radiant in Grad
	 */
	Calculable deg();

	// ############# Zweipunktberechnungen #############

	/**
	 * Addieren
	 * @param cal zweite Koordinate
	 */
	Calculable plus(Calculable cal);

	/**
	 * Subtrahieren
	 * @param cal zweite Koordinate
	 */
	Calculable minus(Calculable cal);

	/**
	 * Multiplizieren
	 * @param cal zweite Koordinate
	 */
	Calculable multiply(Calculable cal);

	/**
	 * Dividieren
	 * @param cal zweite Koordinate
	 */
	Calculable divide(Calculable cal);

	/**
	 * Potenzieren
	 * @param cal zweite Koordinate
	 */
	Calculable power(Calculable cal);

	/**
	 * n-te-Wurzel
	 * @param cal zweite Koordinate
	 */
	Calculable root(Calculable cal);

	/**
	 * Logarithmus x bei Basis y
	 * @param cal zweite Koordinate
	 */
	Calculable logn(Calculable cal);

	/**
	 * Minimum
	 * @param cal zweite Koordinate
	 */
	Calculable min(Calculable cal);

	/**
	 * Maximum
	 * @param cal zweite Koordinate
	 */
	Calculable max(Calculable cal);

	/**
	 * Modulo
	 * @param cal zweite Koordinate
	 */
	Calculable mod(Calculable cal);

	/**
	 * Binomialcoeffizient n über k
	 * @param cal zweite Koordinate
	 */
	Calculable ncr(Calculable cal);

	/**
	 * Bedingte Auswahl
	 * @param a bei wahr
	 * @param b bei falsch
	 * @return gewähltes Objekt
	 */
	Calculable when(Calculable a, Calculable b);

	// ############# Logische Berechnungen ##############

	/**
	 * Kleinerwert
	 * @param cal zweite Koordinate
	 */
	Calculable smaller(Calculable cal);

	/**
	 * Kleinergleichwert
	 * @param cal zweite Koordinate
	 */
	Calculable smallerEqual(Calculable cal);

	/**
	 * Gleichwert
	 * @param cal zweite Koordinate
	 */
	Calculable equal(Calculable cal);

	/**
	 * Ähnlichwert
	 * @param cal zweite Koordinate
	 */
	Calculable similar(Calculable cal);

	/**
	 * Ungleichwert
	 * @param cal zweite Koordinate
	 */
	Calculable notequal(Calculable cal);

	/**
	 * Unähnlichwert
	 * @param cal zweite Koordinate
	 */
	Calculable notsimilar(Calculable cal);

	/**
	 * Größergleichwert
	 * @param cal zweite Koordinate
	 */
	Calculable greaterEqual(Calculable cal);

	/**
	 * Größerwert
	 * @param cal zweite Koordinate
	 */
	Calculable greater(Calculable cal);

	/**
	 * Exklusiv-Oder
	 * @param cal zweite Koordinate
	 */
	Calculable xor(Calculable cal);

	/**
	 * Undwert
	 * @param cal zweite Koordinate
	 */
	Calculable and(Calculable cal);

	/**
	 * Oderwert
	 * @param cal zweite Koordinate
	 */
	Calculable or(Calculable cal);

	/**
	 * Nicht-Undwert
	 * @param cal zweite Koordinate
	 */
	Calculable nand(Calculable cal);

	/**
	 * Nicht-Oderwert
	 * @param cal zweite Koordinate
	 */
	Calculable nor(Calculable cal);

	/**
	 * Nicht-Exklusiv-Oder
	 * @param cal zweite Koordinate
	 */
	Calculable nxor(Calculable cal);

	/**
	 * Implikation x in y
	 * @param cal zweite Koordinate
	 */
	Calculable implicate(Calculable cal);

	/**
	 * Nichtwert
	 */
	Calculable not();

	// ############# Rechnen zwischen weiteren Größen oder über Variablen #############

	/**
	 * Differenzieren
	 * @param var Variable
	 * @return Ableitung
	 */
	Calculable differentiate(Calculable var);

	/**
	 * Integrieren
	 * @param var Variable
	 * @return Stammfunktion
	 */
	Calculable integrate(Calculable var);
}
