package vz;

import Jama.Matrix;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Observable;

/**
 * Model<br>
 * Graph eines Plots mit Blickwinkel und Zeichen-Einstellungen; jede Änderung wird den
 * Beobachtern gemeldet
 *
 */
public class Model extends Observable {

	/**
	 * Corners of the cube that Graph normalizes into; bit 0 of the column picks x, bit 1 y, bit 2 z.
	 */
	private static final Matrix CUBE = new Matrix(new double[][] {
		{-0.5, 0.5, -0.5, 0.5, -0.5, 0.5, -0.5, 0.5},
		{-0.5, -0.5, 0.5, 0.5, -0.5, -0.5, 0.5, 0.5},
		{-0.5, -0.5, -0.5, -0.5, 0.5, 0.5, 0.5, 0.5},
		{1, 1, 1, 1, 1, 1, 1, 1}});

	private String formula;
	private Graph graph;
	private Projection projection = new Projection();
	private EyeTour tour;
	private double phi = 5.654866776461628, theta = Math.PI/3;
	private boolean box = true, fill = true, colored = true, antialiasing, transparent;
	private float transparency = 0.5f;

	/**
	 * Konstruktor
	 * @param formula Formel als Titel
	 * @param x x-Gitter
	 * @param y y-Gitter
	 * @param z Werte f(x,y)
	 */
	public Model(String formula, Matrix x, Matrix y, Matrix z) {
		this.formula = formula;
		graph = new Graph(this, x, y, z);
	}

	/**
	 * Melde Änderung an alle Beobachter
	 */
	private void changed() {
		setChanged();
		notifyObservers();
	}

	/**
	 * Zeichne Graph und Box
	 * @param g Grafikkontext mit Clip
	 */
	public void paint(Graphics g) {
		projection.setAngles(phi, theta);
		graph.project(projection);
		graph.range(projection);
		graph.paint(g);
		if (box) {
			Matrix corners = new Matrix(2, 8);
			projection.project(CUBE, corners);
			projection.range(corners);
			g.setColor(Color.BLACK);
			// The 12 edges join corners that differ in one bit.
			for (int a = 0; a < 8; a++)
				for (int bit = 1; bit < 8; bit *= 2)
					if ((a & bit) == 0)
						g.drawLine((int) corners.get(0, a), (int) corners.get(1, a), (int) corners.get(0, a | bit), (int) corners.get(1, a | bit));
		}
	}

	/**
	 * Setze laufende Kamerafahrt, eine vorherige wird gestoppt
	 * @param tour neue Fahrt oder null
	 */
	public void setTour(EyeTour tour) {
		if (this.tour != null)
			this.tour.stop();
		this.tour = tour;
	}

	/**
	 * Mausdruck auf die Ansicht: eine laufende Kamerafahrt endet
	 */
	public void pressed() {
		setTour(null);
	}

	/**
	 * Setze Größe der Ansicht
	 * @param width Breite
	 * @param height Höhe
	 */
	public void setSize(int width, int height) {
		projection.setSize(width, height);
		changed();
	}

	public String getFormula() {
		return formula;
	}

	public double getPhi() {
		return phi;
	}

	public void setPhi(double phi) {
		this.phi = phi;
		changed();
	}

	public double getTheta() {
		return theta;
	}

	public void setTheta(double theta) {
		this.theta = theta;
		changed();
	}

	public boolean isBox() {
		return box;
	}

	public void setBox(boolean box) {
		this.box = box;
		changed();
	}

	public boolean isFill() {
		return fill;
	}

	public void setFill(boolean fill) {
		this.fill = fill;
		changed();
	}

	public boolean isColored() {
		return colored;
	}

	public void setColored(boolean colored) {
		this.colored = colored;
		changed();
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
		changed();
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
		changed();
	}

	public float getTransparency() {
		return transparency;
	}

	public void setTransparency(float transparency) {
		this.transparency = transparency;
		changed();
	}
}
