/*
 * Drives the plot window of a Visualizer and the model and projection behind it, running every
 * Swing step on the event thread through TestSupport. Windows are opened by running visualize and
 * then looking the frame up in a second event-thread job. The pixels that a plot view or model
 * paints are counted by colour to check the surface, lines and box. Other tests check observer
 * notices from the model setters, the bounds and orientation of Projection, and how an EyeTour
 * ends or is stopped by a press.
 */
package vz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Jama.Matrix;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

import vz.gui.FrmPlot;
import vz.gui.PnlPlot;
import vz.gui.PnlPlotHolder;

/**
 * The plot window and what draws it. Needs a display (xvfb-run).
 */
public class VisualizerTest {

	/**
	 * A 21 x 21 grid over -3..3 on both axes, enough points for the paint and tour tests.
	 */
	private static Model model(String formula) {
		return TestSupport.model(TestSupport.constraints(formula, -3, 3, 21, -3, 3, 21));
	}

	/**
	 * Paints into an image with a clip, as Swing gives one, and counts pixels of the surface
	 * colour (red only) and of the lines (black).
	 */
	private static int[] paint(Model model, Component view, int width, int height) {
		// ARGB keeps untouched pixels at alpha 0, so paint counts only what was drawn.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.setClip(0, 0, width, height);
		if (model != null)
			model.paint(g);
		else
			view.paint(g);
		int[] counts = new int[2];
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++) {
				int argb = image.getRGB(i, j);
				// Only opaque pixels whose green and blue bytes are both zero count: 0xFFFF0000
				// goes to counts[0] (surface red) and 0xFF000000 to counts[1] (black), while
				// 0xFF00FF00 is ignored.
				if (argb >>> 24 != 0 && (argb & 0xFFFF) == 0)
					counts[(argb & 0xFF0000) != 0 ? 0 : 1]++;
			}
		return counts;
	}

	/**
	 * Opens the plot on the event thread and returns its window once the view has told the model
	 * its size in componentResized, an event after the one that opened it.
	 */
	private static FrmPlot open(final Visualizer visualizer) throws Exception {
		// A one-element array lets the anonymous Runnable hand its result back to this method.
		final FrmPlot[] plot = new FrmPlot[1];
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				visualizer.visualize();
			}
		});
		// invokeAndWait queues this job behind the events posted while visualize ran, so the
		// resize has reached the model by the time the frame is fetched.
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				// Takes the last showing FrmPlot, which is null if visualize opened nothing.
				plot[0] = TestSupport.showing(FrmPlot.class);
			}
		});
		return plot[0];
	}

	@Test
	public void visualizeOpensPlotOfFormulaAndCloseDisposesIt() throws Exception {
		final Visualizer visualizer = new Visualizer(TestSupport.constraints("x^2+y^2", -3, 3, 51, -3, 3, 51));
		final FrmPlot plot = open(visualizer);
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				boolean titled = false;
				for (JLabel label : TestSupport.all(plot, JLabel.class))
					titled |= "x^2+y^2".equals(label.getText());
				assertTrue(titled);
				PnlPlotHolder view = TestSupport.all(plot, PnlPlotHolder.class).get(0);
				// The whole view is painted at its laid-out size; more than 5000 red pixels means
				// the surface was drawn.
				int red = paint(null, view, view.getWidth(), view.getHeight())[0];
				assertTrue("surface pixels: " + red, red > 5000);
				// Linux reports the popup trigger with the press.
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 20, 1, true, MouseEvent.BUTTON3));
				// Popup menus are added to the frame's layered pane, so they are searched for
				// there rather than in the content.
				assertTrue(TestSupport.all(plot.getLayeredPane(), JPopupMenu.class).get(0).isShowing());
				visualizer.close();
				// After close the frame is no longer displayable, which openPlots also uses to
				// count windows.
				assertFalse(plot.isDisplayable());
			}
		});
	}

	private static double angle(JFormattedTextField field) {
		// Reads the committed value, not the text, so it checks what the field parsed.
		return ((Number) field.getValue()).doubleValue();
	}

	/**
	 * Types the text and presses Enter, which commits it in the field's format, then fires.
	 */
	private static void enter(JFormattedTextField field, String text) {
		field.setText(text);
		try {
			// The text is parsed by the field's own formatter; a ParseException becomes an
			// AssertionError so the test fails with its cause.
			field.commitEdit();
		} catch (ParseException e) {
			throw new AssertionError(e);
		}
		// Fires the field's action listeners as Enter would, after the value is committed.
		field.postActionEvent();
	}

	@Test
	public void plotTurnsByFieldsAndDragAndFillsResizedView() throws Exception {
		// The German user's fields show and take a decimal comma.
		Locale locale = Locale.getDefault();
		// Set before any window is built, so that the field formatters pick up the comma; the
		// finally block restores the old locale so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			turnByFieldsAndDragAndResize();
		} finally {
			Locale.setDefault(locale);
		}
	}

	private static void turnByFieldsAndDragAndResize() throws Exception {
		final Visualizer visualizer = new Visualizer(TestSupport.constraints("x^2+y^2", -3, 3, 51, -3, 3, 51));
		final FrmPlot plot = open(visualizer);
		final int[] red = new int[1];
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				// The fields show the model's angles; the sliders count tenths of a degree.
				JFormattedTextField phi = TestSupport.all(plot, JFormattedTextField.class).get(0);
				// The test takes the first field as phi and the second as theta, in component
				// order.
				JFormattedTextField theta = TestSupport.all(plot, JFormattedTextField.class).get(1);
				enter(phi, "1");
				// Under the German locale "0,5" parses as 0.5.
				enter(theta, "0,5");
				assertEquals(1.0, angle(phi), 0);
				assertEquals(0.5, angle(theta), 0);
				PnlPlotHolder view = TestSupport.all(plot, PnlPlotHolder.class).get(0);
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 200, 1, false, MouseEvent.BUTTON1));
				// The drag goes 50 pixels left and 50 up from (200, 200), which must move phi from
				// 1 into (1.5, 2) and theta from 0.5 above 1.
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 150, 150, 1, false, MouseEvent.BUTTON1));
				// Left and up raise both angles.
				assertTrue("phi " + angle(phi), angle(phi) > 1.5 && angle(phi) < 2);
				assertTrue("theta " + angle(theta), angle(theta) > 1);
				// Slider values are truncated tenths of a degree: phi 1.0 gives 1.0*1800/pi =
				// 572.96, so 572; the vertical slider follows theta and every other slider follows
				// phi.
				for (JSlider slider : TestSupport.all(plot, JSlider.class))
					assertEquals((int) (angle(slider.getOrientation() == JSlider.VERTICAL ? theta : phi)*1800/Math.PI), slider.getValue());
				// Down from theta near 0 goes below 0, inside the slider's range.
				enter(theta, "0,1");
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 200, 1, false, MouseEvent.BUTTON1));
				// A 30-pixel drag down from theta 0.1 must land between 0 and -1; a negative angle
				// such as -0.2 gives -114.59, which truncates toward zero to -114.
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 200, 230, 1, false, MouseEvent.BUTTON1));
				assertTrue("theta " + angle(theta), angle(theta) < 0 && angle(theta) > -1);
				for (JSlider slider : TestSupport.all(plot, JSlider.class))
					if (slider.getOrientation() == JSlider.VERTICAL)
						assertEquals((int) (angle(theta)*1800/Math.PI), slider.getValue());
				Model model = model("x");
				// A separate PnlPlot on a fresh model for "x"; its third field sets the
				// transparency, so "0,3" must give 0.3f.
				enter(TestSupport.all(new PnlPlot(new PnlPlotHolder(model), model), JFormattedTextField.class).get(2), "0,3");
				assertEquals(0.3f, model.getTransparency(), 0);
				// Stored in an array because the comparison is made in the next event-thread job.
				red[0] = paint(null, view, view.getWidth(), view.getHeight())[0];
				plot.setSize(plot.getWidth() + 300, plot.getHeight() + 300);
				// validate lays the larger frame out so that the view gets its new size.
				plot.validate();
			}
		});
		// The view tells the model its new size in componentResized, an event after the one above.
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				PnlPlotHolder view = TestSupport.all(plot, PnlPlotHolder.class).get(0);
				int larger = paint(null, view, view.getWidth(), view.getHeight())[0];
				// The view grows by 300 pixels each way, so the surface must more than double in
				// red pixels.
				assertTrue(red[0] + " then " + larger, red[0] > 0 && larger > red[0] * 2);
				visualizer.close();
			}
		});
	}

	@Test
	public void modelSettersNotifyObservers() {
		Model model = model("x*y");
		final int[] count = {0};
		model.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				count[0]++;
			}
		});
		model.setPhi(1);
		model.setTheta(1);
		model.setBox(false);
		model.setFill(false);
		model.setColored(false);
		model.setAntialiasing(true);
		model.setTransparent(true);
		model.setTransparency(0.3f);
		model.setSize(100, 100);
		// Nine setter calls, and each must notify the observer exactly once.
		assertEquals(9, count[0]);
	}

	@Test
	public void cubeCornersStayInsideTheView() {
		// Four rows of ones, so row 3 holds the homogeneous 1 of each corner.
		Matrix cube = new Matrix(4, 8, 1);
		for (int a = 0; a < 8; a++)
			for (int axis = 0; axis < 3; axis++)
				cube.set(axis, a, (a >> axis & 1) - 0.5);
		Projection projection = new Projection();
		projection.setSize(300, 200);
		for (double phi : new double[] {0, 1, 2.5, 4, 5.7})
			for (double theta : new double[] {0, 0.7, Math.PI/2, 2.5}) {
				Matrix target = new Matrix(2, 8);
				projection.setAngles(phi, theta);
				projection.project(cube, target);
				// range is applied to the projected points, so project must run first for each
				// pair of angles.
				projection.range(target);
				for (int a = 0; a < 8; a++) {
					assertTrue(target.get(0, a) >= 0 && target.get(0, a) <= 300);
					assertTrue(target.get(1, a) >= 0 && target.get(1, a) <= 200);
				}
			}
	}

	@Test
	public void zPointsUpSidewaysAndDropsOutFromAbove() {
		// columns: top (0, 0, 0.5), bottom (0, 0, -0.5), x end (0.5, 0, 0), other x end (-0.5, 0, 0)
		Matrix points = new Matrix(new double[][] {{0, 0, 0.5, -0.5}, {0, 0, 0, 0}, {0.5, -0.5, 0, 0}, {1, 1, 1, 1}});
		Projection projection = new Projection();
		projection.setSize(200, 200);
		Matrix target = new Matrix(2, 4);
		// At theta = pi/2 the view is from the side: the top must land more than 50 pixels higher
		// on screen (smaller y) than the bottom, with the same x.
		projection.setAngles(1, Math.PI/2);
		projection.project(points, target);
		projection.range(target);
		assertTrue(target.get(1, 0) < target.get(1, 1) - 50);
		assertEquals(target.get(0, 0), target.get(0, 1), 1e-9);
		// At theta = 0 the view is from above: top and bottom coincide, while the two x ends stay
		// more than 50 pixels apart.
		projection.setAngles(1, 0);
		projection.project(points, target);
		projection.range(target);
		assertEquals(target.get(0, 0), target.get(0, 1), 1e-9);
		assertEquals(target.get(1, 0), target.get(1, 1), 1e-9);
		assertTrue(Math.hypot(target.get(0, 2) - target.get(0, 3), target.get(1, 2) - target.get(1, 3)) > 50);
	}

	@Test
	public void paintFillsSurfaceOrDrawsLinesAndBox() {
		Model model = model("x^2+y^2");
		// The model needs its size before painting so that it fills the 200 x 200 image.
		model.setSize(200, 200);
		model.setBox(false);
		int[] filled = paint(model, null, 200, 200);
		model.setFill(false);
		int[] lines = paint(model, null, 200, 200);
		assertTrue(filled[0] > 5000);
		// Lines alone must show some red, but fewer than half the pixels of the filled surface.
		assertTrue(lines[0] > 0 && lines[0] < filled[0] / 2);
		model.setColored(false);
		model.setBox(true);
		int[] box = paint(model, null, 200, 200);
		// Uncoloured drawing leaves no red at all, even with the box drawn.
		assertEquals(0, box[0]);
		model.setFill(true);
		// An uncoloured fill with the box adds more than 5000 black pixels over the coloured fill.
		assertTrue(paint(model, null, 200, 200)[1] > filled[1] + 5000);
	}

	@Test
	public void tourEndsAtTargetAndPressStopsIt() throws Exception {
		final Model model = model("x");
		// The first tour gets 200 and is given 800 ms to finish before its end angles are checked
		// on the event thread.
		new EyeTour(model, new double[] {0, 1}, new double[] {0, 2}, 200).start();
		Thread.sleep(800);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				assertEquals(1, model.getPhi(), 1e-9);
				assertEquals(2, model.getTheta(), 1e-9);
			}
		});
		// The longer tour is still running after 500 ms; pressed() must stop it partway between
		// phi 1 and 3.
		new EyeTour(model, new double[] {1, 3}, new double[] {2, 0}, 2000).start();
		Thread.sleep(500);
		final double[] phi = new double[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				model.pressed();
				phi[0] = model.getPhi();
			}
		});
		Thread.sleep(500);
		assertTrue(phi[0] > 1 && phi[0] < 3);
		// Another 500 ms later phi must be exactly unchanged, so the tour did not move the model
		// again after the press.
		assertEquals(phi[0], model.getPhi(), 0);
	}
}
