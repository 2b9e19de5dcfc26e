package vz;

import java.awt.Graphics;

/**
 * Graphable<br>
 * Ein Graph, der sich über eine Projektion abbilden und zeichnen lässt
 *
 */
public interface Graphable {

	/**
	 * Projiziere die Punkte in die Sichtebene
	 * @param projection Projektion
	 */
	void project(Projection projection);

	/**
	 * Bilde die projizierten Punkte auf Pixel ab und ordne sie
	 * @param projection Projektion
	 */
	void range(Projection projection);

	/**
	 * Zeichne den Graphen
	 * @param g Grafikkontext
	 */
	void paint(Graphics g);
}
