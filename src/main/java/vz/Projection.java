package vz;

import Jama.Matrix;

/**
 * Projection<br>
 * Parallelprojektion des Würfels [-0.5, 0.5]^3 auf die Pixel der Ansicht
 *
 */
public class Projection {

	/**
	 * Distance of the eye from the centre, outside the cube.
	 */
	private static final double DISTANCE = 10;

	private double phi, theta;
	private int width, height;

	/**
	 * Setze Blickrichtung
	 * @param phi Winkel um die z-Achse
	 * @param theta Winkel von der z-Achse
	 */
	public void setAngles(double phi, double theta) {
		this.phi = phi;
		this.theta = theta;
	}

	/**
	 * Setze Größe der Ansicht
	 * @param width Breite in Pixeln
	 * @param height Höhe in Pixeln
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Projiziere in die Sichtebene
	 * @param origin 4 x N Punkte (x, y, z, 1)
	 * @param target 2 x N Koordinaten in der Sichtebene, wird überschrieben
	 */
	public void project(Matrix origin, Matrix target) {
		// Rows: the horizontal axis (-sin phi, cos phi, 0) and the vertical axis, which points
		// along z for 0 < theta < pi.
		Matrix axes = new Matrix(new double[][] {
			{-Math.sin(phi), Math.cos(phi), 0, 0},
			{-Math.cos(theta)*Math.cos(phi), -Math.cos(theta)*Math.sin(phi), Math.sin(theta), 0}});
		target.setMatrix(0, 1, 0, target.getColumnDimension() - 1, axes.times(origin));
	}

	/**
	 * Bilde die Sichtebene auf Pixel ab
	 * @param target 2 x N Koordinaten in der Sichtebene, wird überschrieben
	 */
	public void range(Matrix target) {
		// The cube's half diagonal is sqrt(3)/2, so this scale fits it at every angle.
		double scale = Math.min(width, height) / 1.8;
		for (int j = 0; j < target.getColumnDimension(); j++) {
			target.set(0, j, width/2.0 + target.get(0, j)*scale);
			target.set(1, j, height/2.0 - target.get(1, j)*scale);
		}
	}

	/**
	 * Rufe Augpunkt ab
	 * @return Spaltenvektor (x, y, z)
	 */
	public Matrix getEye() {
		return new Matrix(new double[][] {
			{DISTANCE*Math.sin(theta)*Math.cos(phi)},
			{DISTANCE*Math.sin(theta)*Math.sin(phi)},
			{DISTANCE*Math.cos(theta)}});
	}
}
