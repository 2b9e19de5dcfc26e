/*
 * Drives the constraints window through its buttons, first-menu items, formula combo box and six
 * number fields, checking which windows, warnings or text each action produces. Each Swing step
 * runs inside a Runnable passed to TestSupport.onEventThread. Tests that wait for later results
 * poll from the test thread with Thread.sleep between event-thread calls, and share values through
 * one-element arrays or a synchronized list. Plot effects are measured by comparing
 * TestSupport.openPlots before and after clicks.
 */
package vz.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Test;

import vz.TestSupport;
import vz.formula.Value;

/**
 * The main window as the start command opens it. Needs a display (xvfb-run).
 */
public class FrmConstraintsTest {

	/**
	 * Finds a control by its exact label, searching the root pane's buttons first, so a button
	 * wins over a menu item with the same text.
	 */
	private static AbstractButton button(FrmConstraints frame, String text) {
		for (AbstractButton button : TestSupport.all(frame.getRootPane(), AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		// Then scans the items of the first menu by index.
		for (int i = 0; i < frame.getJMenuBar().getMenu(0).getItemCount(); i++)
			if (text.equals(frame.getJMenuBar().getMenu(0).getItem(i).getText()))
				return frame.getJMenuBar().getMenu(0).getItem(i);
		// An unknown label fails the test with that label as the message.
		throw new AssertionError(text);
	}

	private static JTextField formula(FrmConstraints frame) {
		// The first combo box holds the formula; its editor is cast to JTextField so tests can
		// type and select text in it.
		return (JTextField) TestSupport.all(frame, JComboBox.class).get(0).getEditor().getEditorComponent();
	}

	@Test
	public void startOpensMainWindowAndSchliessenClosesIt() throws Exception {
		// Value.main is the start command; the window it opens is then looked up among the windows
		// being shown.
		Value.main(null);
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				FrmConstraints frame = TestSupport.showing(FrmConstraints.class);
				// Expects 31 sample formulas, six number fields and five components in the first
				// function panel.
				assertEquals(31, TestSupport.all(frame, JComboBox.class).get(0).getItemCount());
				assertEquals(6, TestSupport.all(frame, JFormattedTextField.class).size());
				assertEquals(5, TestSupport.all(frame, PnlFunc.class).get(0).getComponentCount());
				assertEquals("Menu", frame.getJMenuBar().getMenu(0).getText());
				assertTrue(button(frame, "Graphen schliessen") instanceof JMenuItem);
				assertTrue(button(frame, "Über") instanceof JMenuItem);
				// Called only for its check: a missing label throws.
				button(frame, "Plotten");
				button(frame, "Schliessen").doClick();
				// A window that is no longer displayable has been disposed.
				assertFalse(frame.isDisplayable());
			}
		});
	}

	@Test
	public void plottenOpensPlotAndGraphenSchliessenClosesAll() throws Exception {
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				FrmConstraints frame = new FrmConstraints();
				int before = TestSupport.openPlots();
				formula(frame).setText("sin(x)*y");
				// Editor text and selected item are set to the same formula, so both hold it
				// before plotting.
				TestSupport.all(frame, JComboBox.class).get(0).setSelectedItem("sin(x)*y");
				button(frame, "Plotten").doClick();
				button(frame, "Plotten").doClick();
				// Two clicks give two extra plots, so each click opens a new window.
				assertEquals(before + 2, TestSupport.openPlots());
				button(frame, "Graphen schliessen").doClick();
				// Expects zero rather than before, so every open plot is closed, including plots
				// opened earlier.
				assertEquals(0, TestSupport.openPlots());
				frame.dispose();
			}
		});
	}

	@Test
	public void plottenWarnsOnBadInputAndOpensNoPlot() throws Exception {
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				final List<String> titles = new ArrayList<String>();
				// The warnings are modal: the timer runs in their event loop and closes them.
				Timer closer = new Timer(50, new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						// Records each showing dialog's title, then disposes it, so titles keeps
						// the order in which the warnings appeared.
						for (Window window : Window.getWindows())
							if (window instanceof Dialog && window.isShowing()) {
								titles.add(((Dialog) window).getTitle());
								window.dispose();
							}
					}
				});
				closer.start();
				FrmConstraints frame = new FrmConstraints();
				frame.setVisible(true);
				int before = TestSupport.openPlots();
				List<JFormattedTextField> fields = TestSupport.all(frame, JFormattedTextField.class);
				// Field 0 above field 2 gives the first warning, "xmin grösser als xmax".
				fields.get(0).setText("3");
				fields.get(2).setText("-3");
				button(frame, "Plotten").doClick();
				fields.get(0).setText("-3");
				fields.get(2).setText("3");
				// With the range valid again, a 1 in field 4 gives "xres oder yres zu klein", and
				// an empty field 4 gives "Ungültige Zahl".
				fields.get(4).setText("1");
				button(frame, "Plotten").doClick();
				fields.get(4).setText("");
				button(frame, "Plotten").doClick();
				// The timer closes the question as its window's close button does.
				fields.get(1).setText("1000");
				fields.get(4).setText("1000");
				button(frame, "Plotten").doClick();
				// Restoring 51 makes the grid valid, so only the unfinished formula "x+" can give
				// the last warning.
				fields.get(1).setText("51");
				fields.get(4).setText("51");
				formula(frame).setText("x+");
				TestSupport.all(frame, JComboBox.class).get(0).setSelectedItem("x+");
				button(frame, "Plotten").doClick();
				// The timer is stopped before the checks so it closes no later dialogs.
				closer.stop();
				assertEquals(Arrays.asList("xmin grösser als xmax", "xres oder yres zu klein", "Ungültige Zahl",
						"Auflösung über einer Milltion Punkte", "Ungültige Formel"), titles);
				// None of the five rejected inputs opened a plot.
				assertEquals(before, TestSupport.openPlots());
				frame.dispose();
			}
		});
	}

	@Test
	public void sampleFormulasParseOnTheDefaultGrid() throws Exception {
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				FrmConstraints frame = new FrmConstraints();
				JComboBox<?> samples = TestSupport.all(frame, JComboBox.class).get(0);
				for (int i = 0; i < samples.getItemCount(); i++)
					TestSupport.parse(TestSupport.constraints((String) samples.getItemAt(i), -3, 3, 51, -3, 3, 51));
				frame.dispose();
			}
		});
	}

	@Test
	public void paletteInsertsFunctionsAndWrapsSelection() throws Exception {
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				FrmConstraints frame = new FrmConstraints();
				JTextField formula = formula(frame);
				formula.setText("");
				button(frame, "sin").doClick();
				assertEquals("sin()", formula.getText());
				// The caret lands at 4, between the parentheses, so the next insert goes inside
				// them.
				assertEquals(4, formula.getCaretPosition());
				button(frame, "x").doClick();
				assertEquals("sin(x)", formula.getText());
				// Selects the x in "sin(x)"; cos then wraps it into cos(x), leaving the caret
				// after x, where + is inserted.
				formula.select(4, 5);
				button(frame, "cos").doClick();
				assertEquals("sin(cos(x))", formula.getText());
				button(frame, "+").doClick();
				assertEquals("sin(cos(x+))", formula.getText());
				frame.dispose();
			}
		});
	}

	@Test
	public void openingGroupNotifiesStartAndEndAndGrowsWindow() throws Exception {
		// Captured locals must be final, so one-element arrays carry the frame and its height to
		// the later Runnable.
		final FrmConstraints[] frame = new FrmConstraints[1];
		final int[] height = new int[1];
		final List<Object> states = new ArrayList<Object>();
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				frame[0] = new FrmConstraints();
				frame[0].setVisible(true);
				height[0] = frame[0].getHeight();
				TestSupport.all(frame[0], PnlFunc.class).get(0).addObserver(new Observer() {
					@Override
					public void update(Observable o, Object state) {
						// The observer may be called off the event thread while the test thread
						// reads the list, so additions are locked.
						synchronized (states) {
							states.add(state);
						}
					}
				});
				button(frame[0], "Logik").doClick();
			}
		});
		// Waits up to 50 × 100 ms for the END notification.
		for (int i = 0; i < 50 && !states.contains(VzPnlHolder.STATE.END); i++)
			Thread.sleep(100);
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				synchronized (states) {
					assertEquals(VzPnlHolder.STATE.START, states.get(0));
					assertEquals(VzPnlHolder.STATE.END, states.get(states.size() - 1));
				}
				// The window must have grown by more than 50 pixels after the group opened.
				assertTrue(frame[0].getHeight() > height[0] + 50);
				frame[0].dispose();
			}
		});
	}

	@Test
	public void aboutShowsPageWithLibraryLinks() throws Exception {
		final FrmAbout[] about = new FrmAbout[1];
		final String[] text = new String[1];
		// The page text may arrive after creation, so it is read up to 50 times until it mentions
		// "Bibliotheken", creating the about window only once.
		for (int i = 0; i < 50 && (text[0] == null || !text[0].contains("Bibliotheken")); i++) {
			TestSupport.onEventThread(new Runnable() {
				@Override
				public void run() {
					if (about[0] == null)
						about[0] = new FrmAbout(null);
					text[0] = TestSupport.all(about[0], JEditorPane.class).get(0).getText();
				}
			});
			Thread.sleep(100);
		}
		assertTrue(text[0].contains("Jama"));
		// Checks that the library's name appears and that its link is present.
		assertTrue(text[0].contains("href=\"https://math.nist.gov/javanumerics/jama/\""));
		TestSupport.onEventThread(new Runnable() {
			@Override
			public void run() {
				about[0].dispose();
			}
		});
	}
}
