package vz;

import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import vz.gui.FrmConstraints;

/**
 * ZV, Z-Visualizer<br>
 * Einsprungsklasse mit zentralen Methoden
 *
 */
public class ZV {
	/**
	 * With false, the look and feel set below is skipped and the default one stays.
	 */
	private static boolean useWindowsLAF = false;

	/**
	 * Starte die Anwendung
	 * @param args keine Argumente
	 */
	public static void launch(final String[] args) {
		System.out.println("Willkommen bei ZVisualizer");

		config(args);

		// config runs first, on the calling thread, so the thread count and look and feel are set
		// before the frame is built; Swing components are then created on the event dispatch
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
					FrmConstraints frame = new FrmConstraints();
					frame.setVisible(true);
				}
				catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "Unerwarteter Fehler während der Instanzierung der GUI: " + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	/**
	 * Erzeuge ein-dimensionale Zahlenreihe zwischen den Grenzen und einer übergebenen Schrittweite
	 * @param min untere Grenze
	 * @param step Schrittweite
	 * @param max obere Grenze
	 * @return Zahlenreihe
	 */
	public static double[] createArray(double min, double step, double max) {
		// Truncation drops a partial step, so max is reached only when step divides max-min: (0,
		// 0.25, 1) gives 5 values ending at 1, while (0, 0.3, 1) gives 4 values ending at 0.9.
		int n = (int) ((max-min) / step + 1);
		double[] array = new double[n];
		for (int i = 0; i < n; i++) {
			array[i] = min + i*step;
		}
		return array;
	}

	/**
	 * Erzeuge ein-dimensionale Zahlenreihe mit übergebener Anzahl zwischen den Grenzen
	 * @param min untere Grenze
	 * @param max obere Grenze
	 * @param n Anzahl der Elemente (inkl. Grenzen)
	 * @return Zahlenreihe
	 */
	public static double[] createArray(double min, double max, int n) {
		// Example: (0, 1, 5) gives step 0.25 and five values. Equal bounds give n times that
		// value; otherwise n = 1 divides by zero and gives an infinite step. The bound lies half a
		// step beyond max, so rounding in the step cannot drop the last value: (-3, 3, 60) gives
		// 60 values, not 59.
		if (min == max) {
			double[] array = new double[n];
			Arrays.fill(array, min);
			return array;
		}
		double step = (max - min)/(n - 1);
		return createArray(min, step, max + step/2);
	}

	/**
	 * Drucke die übergebene Zahlenreihe aus
	 * @param array Zahlenreihe
	 */
	public static void printArray(double[] array) {
		for (int i = 0; i < array.length; i++)
			System.out.print(array[i] + " ");
		System.out.println("");
	}

	/**
	 * Setze lokale Standardwerte
	 * @param args wie im Einsprungspunkt
	 */
	private static void config(String[] args) {
		Graph.threadCount = Runtime.getRuntime().availableProcessors();
		System.out.println("Graph arbeitet mit " + Graph.threadCount + " Threads");
		System.out.println("Verfüge über maximal " + Runtime.getRuntime().maxMemory() + " Bytes Arbeitsspeicher");

		try {
			if (useWindowsLAF)
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
