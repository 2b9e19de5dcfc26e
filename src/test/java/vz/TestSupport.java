package vz;

import Jama.Matrix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import vz.formula.Parser;
import vz.formula.VZMatrix;
import vz.gui.FrmPlot;

/**
 * Test helper: settings and parsing as Visualizer joins them, open plots and finding components.
 */
public class TestSupport {

	public static Constraints constraints(String formula, double xmin, double xmax, int xres, double ymin, double ymax, int yres) {
		Constraints constraints = new Constraints();
		constraints.setFormula(formula);
		constraints.xmin = xmin;
		constraints.xmax = xmax;
		constraints.xres = xres;
		constraints.ymin = ymin;
		constraints.ymax = ymax;
		constraints.yres = yres;
		return constraints;
	}

	public static Matrix parse(Constraints constraints) {
		VZMatrix[] grids = Visualizer.grids(constraints);
		return new Parser(grids[0], grids[1], constraints).parse(constraints.getFormula());
	}

	public static Model model(Constraints constraints) {
		VZMatrix[] grids = Visualizer.grids(constraints);
		return new Model(constraints.getFormula(), grids[0], grids[1], parse(constraints));
	}

	public static int openPlots() {
		int n = 0;
		for (Frame frame : Frame.getFrames())
			if (frame instanceof FrmPlot && frame.isDisplayable())
				n++;
		return n;
	}

	/**
	 * The last showing frame of the type, or null.
	 */
	public static <T> T showing(Class<T> type) {
		T found = null;
		for (Frame frame : Frame.getFrames())
			if (type.isInstance(frame) && frame.isShowing())
				found = type.cast(frame);
		return found;
	}

	/**
	 * Runs the job on the event dispatch thread, as the program's own events run, and waits for it.
	 * Swing is driven there alone: elsewhere it can deadlock with a plot window's own events.
	 */
	public static void onEventThread(Runnable job) throws Exception {
		try {
			SwingUtilities.invokeAndWait(job);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	/**
	 * All components of the type under root, depth first.
	 */
	public static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}
}
