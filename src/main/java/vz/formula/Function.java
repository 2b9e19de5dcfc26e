package vz.formula;

/**
 * Function<br>
 * Funktion für Berechnung über Matrixen
 *
 */
public interface Function {

	/**
	 * Prüfe, ob die Anzahl der Argumente gültig ist
	 * Matrizen werden hierbei als Argument gezählt
	 * @param nrOfArguments Anzahl der Argumente
	 * @return gültig oder nicht
	 */
	boolean validNrOfArguments(int nrOfArguments);

	/**
	 * Feuere Funktion und berechne Merge der Matrixeinträge
	 * @param matrixes Matrizen
	 */
	Calculable calculate(Calculable[] matrixes);

}
