package vz.formula;

/**
 * Operation<br>
 * Definiert Operationen für eigene Klassen
 */
public interface Operation {

	/**
	 * Rufe Priorität der Operation ab
	 */
	int getPriority();

	/**
	 * Tätige Berechnung
	 * @param lhs linke Seite
	 * @param rhs rechte Seite
	 * @return Ergebnis
	 */
	Calculable calculate(Calculable lhs, Calculable rhs);

}
