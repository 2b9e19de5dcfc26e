package vz;

import Jama.Matrix;

import vz.formula.Parser;
import vz.formula.VZMatrix;
import vz.gui.FrmPlot;
import vz.gui.PnlPlot;
import vz.gui.PnlPlotHolder;

/**
 * Visualizer<br>
 * Berechnet einen Plot aus den Einstellungen und zeigt ihn in einem eigenen Fenster
 *
 */
public class Visualizer {

	private Constraints constraints;
	private FrmPlot frame;

	/**
	 * Konstruktor
	 * @param constraints Einstellungen des Plots
	 */
	public Visualizer(Constraints constraints) {
		this.constraints = constraints;
	}

	/**
	 * Berechne f(x,y) über dem Gitter und öffne das Plotfenster
	 * @throws IllegalArgumentException bei ungültiger Formel
	 */
	public void visualize() {
		VZMatrix[] grids = grids(constraints);
		Matrix z = new Parser(grids[0], grids[1], constraints).parse(constraints.getFormula());
		Model model = new Model(constraints.getFormula(), grids[0], grids[1], z);
		frame = new FrmPlot(new PnlPlot(new PnlPlotHolder(model), model));
		frame.setVisible(true);
	}

	/**
	 * Erzeuge x- und y-Gitter
	 * @param constraints Einstellungen mit Bereichen und Auflösungen
	 * @return x und y, yres Zeilen mal xres Spalten: x ändert sich entlang einer Zeile, y in einer Spalte
	 */
	static VZMatrix[] grids(Constraints constraints) {
		double[] xs = ZV.createArray(constraints.xmin, constraints.xmax, constraints.xres);
		double[] ys = ZV.createArray(constraints.ymin, constraints.ymax, constraints.yres);
		double[][] xx = new double[ys.length][xs.length];
		double[][] yy = new double[ys.length][xs.length];
		for (int i = 0; i < ys.length; i++)
			for (int j = 0; j < xs.length; j++) {
				xx[i][j] = xs[j];
				yy[i][j] = ys[i];
			}
		return new VZMatrix[] {new VZMatrix(xx), new VZMatrix(yy)};
	}

	/**
	 * Schliesse das Plotfenster
	 */
	public void close() {
		if (frame != null)
			frame.dispose();
	}
}
