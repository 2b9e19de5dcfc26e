package vz.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import vz.TestSupport;
import vz.formula.Value;

/**
 * The main window as the start command opens it. Needs a display (xvfb-run).
 */
public class FrmConstraintsTest {

	private static AbstractButton button(FrmConstraints frame, String text) {
		for (AbstractButton button : TestSupport.all(frame.getRootPane(), AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		for (int i = 0; i < frame.getJMenuBar().getMenu(0).getItemCount(); i++)
			if (text.equals(frame.getJMenuBar().getMenu(0).getItem(i).getText()))
				return frame.getJMenuBar().getMenu(0).getItem(i);
		throw new AssertionError(text);
	}

	private static JTextField formula(FrmConstraints frame) {
		return (JTextField) TestSupport.all(frame, JComboBox.class).get(0).getEditor().getEditorComponent();
	}

	@Test
	public void startOpensMainWindowAndSchliessenClosesIt() throws Exception {
		Value.main(null);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
		FrmConstraints frame = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof FrmConstraints && f.isShowing())
				frame = (FrmConstraints) f;
		assertEquals(31, TestSupport.all(frame, JComboBox.class).get(0).getItemCount());
		assertEquals(6, TestSupport.all(frame, JFormattedTextField.class).size());
		assertEquals(5, TestSupport.all(frame, PnlFunc.class).get(0).getComponentCount());
		assertEquals("Menu", frame.getJMenuBar().getMenu(0).getText());
		assertTrue(button(frame, "Graphen schliessen") instanceof JMenuItem);
		assertTrue(button(frame, "Über") instanceof JMenuItem);
		button(frame, "Plotten");
		button(frame, "Schliessen").doClick();
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void plottenOpensPlotAndGraphenSchliessenClosesAll() {
		FrmConstraints frame = new FrmConstraints();
		int before = TestSupport.openPlots();
		formula(frame).setText("sin(x)*y");
		TestSupport.all(frame, JComboBox.class).get(0).setSelectedItem("sin(x)*y");
		button(frame, "Plotten").doClick();
		button(frame, "Plotten").doClick();
		assertEquals(before + 2, TestSupport.openPlots());
		button(frame, "Graphen schliessen").doClick();
		assertEquals(0, TestSupport.openPlots());
		frame.dispose();
	}

	@Test
	public void sampleFormulasParseOnTheDefaultGrid() {
		FrmConstraints frame = new FrmConstraints();
		JComboBox<?> samples = TestSupport.all(frame, JComboBox.class).get(0);
		for (int i = 0; i < samples.getItemCount(); i++)
			TestSupport.parse(TestSupport.constraints((String) samples.getItemAt(i), -3, 3, 51, -3, 3, 51));
		frame.dispose();
	}

	@Test
	public void paletteInsertsFunctionsAndWrapsSelection() {
		FrmConstraints frame = new FrmConstraints();
		JTextField formula = formula(frame);
		formula.setText("");
		button(frame, "sin").doClick();
		assertEquals("sin()", formula.getText());
		assertEquals(4, formula.getCaretPosition());
		button(frame, "x").doClick();
		assertEquals("sin(x)", formula.getText());
		formula.select(4, 5);
		button(frame, "cos").doClick();
		assertEquals("sin(cos(x))", formula.getText());
		button(frame, "+").doClick();
		assertEquals("sin(cos(x+))", formula.getText());
		frame.dispose();
	}

	@Test
	public void openingGroupNotifiesStartAndEndAndGrowsWindow() throws Exception {
		final FrmConstraints frame = new FrmConstraints();
		frame.setVisible(true);
		int height = frame.getHeight();
		final List<Object> states = new ArrayList<Object>();
		TestSupport.all(frame, PnlFunc.class).get(0).addObserver(new Observer() {
			@Override
			public void update(Observable o, Object state) {
				synchronized (states) {
					states.add(state);
				}
			}
		});
		button(frame, "Logik").doClick();
		for (int i = 0; i < 50 && !states.contains(VzPnlHolder.STATE.END); i++)
			Thread.sleep(100);
		synchronized (states) {
			assertEquals(VzPnlHolder.STATE.START, states.get(0));
			assertEquals(VzPnlHolder.STATE.END, states.get(states.size() - 1));
		}
		assertTrue(frame.getHeight() > height + 50);
		frame.dispose();
	}

	@Test
	public void aboutShowsPageWithLibraryLinks() throws Exception {
		FrmAbout about = new FrmAbout(null);
		JEditorPane page = TestSupport.all(about, JEditorPane.class).get(0);
		for (int i = 0; i < 50 && !page.getText().contains("Bibliotheken"); i++)
			Thread.sleep(100);
		assertTrue(page.getText().contains("Jama"));
		assertTrue(page.getText().contains("href=\"https://math.nist.gov/javanumerics/jama/\""));
		about.dispose();
	}
}
