package vz;

/**
 * Constraints<br>
 * Einstellungen eines Plots: Formel, Bereiche und Auflösungen
 *
 */
public class Constraints {

	public double xmin, xmax, ymin, ymax;
	public int xres, yres;

	private String formula;

	/**
	 * Setze Formel
	 * @param formula f(x,y)
	 */
	public void setFormula(String formula) {
		this.formula = formula;
	}

	/**
	 * Rufe Formel ab
	 * @return f(x,y)
	 */
	public String getFormula() {
		return formula;
	}

	/**
	 * Schrittweite in x
	 * @return (xmax - xmin) / (xres - 1)
	 */
	public double getXstep() {
		return (xmax - xmin) / (xres - 1);
	}

	/**
	 * Schrittweite in y
	 * @return (ymax - ymin) / (yres - 1)
	 */
	public double getYstep() {
		return (ymax - ymin) / (yres - 1);
	}
}
