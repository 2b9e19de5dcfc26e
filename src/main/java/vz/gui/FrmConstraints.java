/*
 * Builds the main input window where a formula f(x,y) and the x and y ranges and resolutions are
 * entered, then validates them and starts a Visualizer for each plot request. PnlFormula and
 * PnlBorder each write their part into a fresh Constraints object inside apply(), which then
 * checks the ranges and the grid size before visualizing. The Plotten button starts a plot, and so
 * does Enter in the formula editor or in any range field. The frame observes PnlFunc and fits its
 * height to the content, capped at maxH, while PnlWithBorder re-lays out on the same
 * notifications. Every Visualizer created is kept in listVis so closeAll() can close them
 * together.
 */
package vz.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vz.Constraints;
import vz.Visualizer;

public class FrmConstraints extends JFrame implements Observer {

	private static final long serialVersionUID = 200905020357L;
	
	private PnlContent pnlContent;
	private PnlFormula pnlFormula;
	private PnlBorder pnlBorder;
	private PnlFunc pnlFunc;
	private JPanel pnlButtons;
	
	/**
	 * Every Visualizer started by apply(), kept so closeAll() can close them; the list is emptied
	 * only there.
	 */
	private ArrayList<Visualizer> listVis;
	
	/**
	 * running counts START notifications not yet matched by an END; maxH caps the auto-sized
	 * height, starting at 600; curH is the last height this frame gave itself, -1 until update()
	 * first resizes.
	 */
	private int running = 0, maxH = 600, curH = -1;

	public FrmConstraints() {
		super("JVisualizer3D");
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pnlContent = new PnlContent();
		this.setJMenuBar(new MnbVz(this));
		listVis = new ArrayList<Visualizer>();
		
		PnlWithBorder pnlCenter = new PnlWithBorder();
		pnlButtons = new JPanel();
		pnlFormula = new PnlFormula();
		pnlBorder = new PnlBorder();
		pnlFunc = new PnlFunc(this);
		// Both observers get every PnlFunc notification: pnlCenter revalidates its layout and this
		// frame adjusts its height.
		pnlFunc.addObserver(pnlCenter);
		pnlFunc.addObserver(this);
		
		JButton btnOK = new VzButton("Plotten");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				apply();
			}
		});
		
		JButton btnCancel = new VzButton("Schliessen");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		
		JPanel pnlButtonGrid = new JPanel(new GridLayout(1, 2));
		pnlButtonGrid.add(btnOK);
		pnlButtonGrid.add(btnCancel);
		// Freezing the preferred and maximum size stops the X_AXIS BoxLayout from stretching the
		// two buttons, and the glue on both sides centers them.
		pnlButtonGrid.setPreferredSize(pnlButtonGrid.getPreferredSize());
		pnlButtonGrid.setMaximumSize(pnlButtonGrid.getPreferredSize());
		
		pnlButtons.setLayout(new BoxLayout(pnlButtons, BoxLayout.X_AXIS));
		pnlButtons.add(Box.createHorizontalGlue());
		pnlButtons.add(pnlButtonGrid);
		pnlButtons.add(Box.createHorizontalGlue());
		pnlButtons.setOpaque(false);
		pnlButtons.setBorder(new EmptyBorder(10, 0, 10, 0));
		
		JPanel pnlFormulaRow = new JPanel();
		JPanel pnlBorderRow = new JPanel();
		pnlFormulaRow.setLayout(new BoxLayout(pnlFormulaRow, BoxLayout.X_AXIS));
		pnlBorderRow.setLayout(new BoxLayout(pnlBorderRow, BoxLayout.X_AXIS));
		pnlFormulaRow.add(Box.createHorizontalGlue());
		pnlFormulaRow.add(pnlFormula);
		pnlFormulaRow.add(Box.createHorizontalGlue());
		pnlBorderRow.add(Box.createHorizontalGlue());
		pnlBorderRow.add(pnlBorder);
		pnlBorderRow.add(Box.createHorizontalGlue());
		pnlFormulaRow.setOpaque(false);
		pnlBorderRow.setOpaque(false);
		
		// Fixed at 520 pixels wide as both preferred and maximum size, with the height taken from
		// the children, so the settings box stays centered between the glue instead of filling the
		// frame width.
		JPanel pnlSettings = new JPanel() {
			private static final long serialVersionUID = 3L;
			public Dimension getPreferredSize() {
				return new Dimension(520, super.getPreferredSize().height);
			}
			public Dimension getMaximumSize() {
				return new Dimension(520, super.getPreferredSize().height);
			}
		};
		pnlSettings.setBorder(new TitledBorder("Einstellungen"));
		pnlSettings.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlSettings.setLayout(new BoxLayout(pnlSettings, BoxLayout.Y_AXIS));
		pnlSettings.setOpaque(false);
		pnlSettings.add(pnlFormulaRow);
		pnlSettings.add(pnlBorderRow);
		pnlSettings.add(pnlFunc);
		
		pnlCenter.setOpaque(false);
		pnlCenter.setLayout(new BoxLayout(pnlCenter, BoxLayout.X_AXIS));
		pnlCenter.add(Box.createHorizontalGlue());
		pnlCenter.add(pnlSettings);
		pnlCenter.add(Box.createHorizontalGlue());
		
		pnlContent.setBorder(new EmptyBorder(8, 8, 8, 8));
		pnlContent.setLayout(new BorderLayout());
		pnlContent.add(pnlCenter, BorderLayout.CENTER);
		pnlContent.add(pnlButtons, BorderLayout.SOUTH);
		this.add(pnlContent);
		
		this.pack();
		this.setLocationByPlatform(true);
		this.setLocation(500, 500);
	}
	
	/**
	 * Called for each PnlFunc notification. On a START that makes running 1, a frame height
	 * different from curH means the user resized the window, so that height becomes the new cap.
	 * Then, only in the normal state (not maximized or iconified), the height is set to the
	 * content's preferred height plus a fixed 59 pixels, limited to maxH. Example: a preferred
	 * height of 480 gives 539, below the default cap of 600, so curH becomes 539; a preferred
	 * height of 700 gives 759, so the frame is set to 600. END is counted down only after the
	 * resize.
	 */
	@Override
	public void update(Observable o, Object arg1) {
		if(arg1 == VzPnlHolder.STATE.START) {
			running++;
			if(running == 1 && this.getSize().height != curH &&
			curH != -1)
				maxH = this.getSize().height;
		}

		if(this.getExtendedState() == JFrame.NORMAL) {
			int height = pnlContent.getPreferredSize().height + 36 + 23;
			if(height < maxH) {
				curH = height;
				this.setSize(this.getSize().width, height);
			} else {
				curH = maxH;
				this.setSize(this.getSize().width, maxH);
			}
		}
		
		if(arg1 == VzPnlHolder.STATE.END)
			running--;
	}
	
	/**
	 * Forwards to PnlFormula.insertCommand: com is inserted at the caret or wrapped around the
	 * selection, split at index posPlus.
	 */
	public void insertCommand(String com, int posPlus) {
		pnlFormula.insertCommand(com, posPlus);
	}
	
	/**
	 * Closes each tracked Visualizer and forgets it, holding the list's lock for the whole pass.
	 */
	public void closeAll() {
		synchronized(listVis) {
			for(Visualizer vis : listVis)
				vis.close();
			listVis.clear();
		}
	}
	
	/**
	 * Builds a fresh Constraints per request and returns at the first failing check with a
	 * warning, so Visualizer only gets parsed numbers, ordered ranges and at least two points per
	 * axis.
	 */
	private void apply() {
		Constraints constraints = new Constraints();
		pnlFormula.apply(constraints);
		try {
			pnlBorder.apply(constraints);
		} catch(NumberFormatException e) {
			JOptionPane.showMessageDialog(this,
			"Ungültige Zahl: xmin, xmax, ymin und ymax müssen Zahlen, xres und yres ganze Zahlen sein",
			"Ungültige Zahl", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Equal bounds are rejected too, for example xmin = xmax = 3.
		if(constraints.xmax <= constraints.xmin) {
			JOptionPane.showMessageDialog(this,
			"Ungültige x-Achse: xmin muss kleiner als xmax sein",
			"xmin grösser als xmax", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if(constraints.ymax <= constraints.ymin) {
			JOptionPane.showMessageDialog(this,
			"Ungültige y-Achse: ymin muss kleiner als ymax sein",
			"ymin grösser als ymax", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// At least two points per axis are required, so 1 is rejected as well as 0 and negative
		// values.
		if(constraints.xres <= 1 || constraints.yres <= 1) {
			JOptionPane.showMessageDialog(this,
			"Ungültige Auflösung: xres und yres müssen mindestens 2 sein",
			"xres oder yres zu klein", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Asks before heavy grids: the default of 51 x 51 is 2601 points, while 1000 x 1000
		// reaches one million and needs OK to continue.
		if(constraints.xres * constraints.yres >= 1000000) {
			int res = JOptionPane.showConfirmDialog(this,
			"Die gewählte Auflösung ist extrem hoch. Es würden "
			+ (constraints.xres * constraints.yres)
			+ " Punkte interpoliert werden. Dies kann einige Zeit "
			+ "beanspruchen. Möchten Sie fortfahren?",
			"Auflösung über einer Milltion Punkte",
			JOptionPane.OK_CANCEL_OPTION);
			if(res != JOptionPane.OK_OPTION)
				return;
		}
		
		// The visualizer is added to listVis before visualize() runs, so closeAll() reaches it as
		// well. Ordinary exceptions are reported as a likely formula problem, and OutOfMemoryError
		// gets a hint about xres and yres. Any other Throwable gets a generic error, and its
		// clause comes last so the more specific clauses handle their cases first.
		try {
			Visualizer visualizer = new Visualizer(constraints);
			listVis.add(visualizer);
			visualizer.visualize();
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,
			"Bei der Berechnung von f(x,y) ist ein Fehler aufgetreten. "
			+ "Möglicherweise ist die Syntax der Formel nicht korrekt.\n"
			+ "<html><font color=red>" + e.toString() + "</color></html>",
			"Ungültige Formel", JOptionPane.WARNING_MESSAGE);
		} catch(OutOfMemoryError err) {
			err.printStackTrace();
			JOptionPane.showMessageDialog(this,
			"<html>Es ist nicht genügend Arbeitsspeicher vorhanden. "
			+ "Verringeren Sie die <font color=red>Auflösungen</font> "
			+ "xres und yres</html>",
			"OutOfMemoryError", JOptionPane.WARNING_MESSAGE);
		} catch(Throwable t) {
			t.printStackTrace();
			JOptionPane.showMessageDialog(this,
			"Es ist ein unerwarteter schwerer Fehler aufgetreten\n"
			+ "<html><font color=red>" + t.toString() + "</color></html>",
			"Unerwarteter schwerer Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private static class PnlContent extends JPanel {

		private static final long serialVersionUID = 200905020426L;

		/**
		 * Fills only the clip area with a gradient from light blue at the bottom-left to pale blue
		 * at the center; the gradient is not cyclic, so everything beyond the center keeps the
		 * pale colour.
		 */
		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			GradientPaint gradient = new GradientPaint(0, getHeight(),
			new Color(200, 200, 255), getWidth() / 2, getHeight() / 2,
			new Color(240, 240, 255));
			g2.setPaint(gradient);
			g2.fill(g.getClipBounds());
		}
		
	}
	
	private static class PnlWithBorder extends JPanel implements Observer {

		private static final long serialVersionUID = 200906110134L;

		/**
		 * Revalidates on every notification so the BoxLayout picks up size changes of PnlFunc.
		 */
		@Override
		public void update(Observable o, Object arg1) {
			this.revalidate();
		}
		
	}
	
	private class PnlFormula extends JPanel {
		
		private static final long serialVersionUID = 200905020356L;

		private GridBagLayout gbl = new GridBagLayout();
		private JComboBox cboFormula;
		private JTextField txfFormula;
		
		/**
		 * The sample formulas fill the drop-down list, and each one begins with a space.
		 */
		@SuppressWarnings("unchecked")
		private PnlFormula() {
			this.setLayout(gbl);
			this.setOpaque(false);
			
			String[] formula = {
				" x^2+y^2",
				" x^2-y^2",							//Fläche
				" x^3+y^2",							//öffnet nach oben
				" x^3+y^3-3*x*y",					//Fläche
				" x*y^3-y*x^3",						//Fläche
				" (x^2+3*y^2)*e^(-x^2-y^2)",		//Max und Min
				" sqrt(x^2+y^2)+x",					//Fläche
				" sqrt(9-x^2-y^2)",					//Halbkugel
				" sqrt(1-x^2/xmax^2-y^2/ymax^2)",	//Viertelellipsoid
				" sqrt(x)+sqrt(y)",					//um 45° verschoben
				" exp(x)+exp(y)",					//um 45° verschoben exp
				" exp(x)*sin(y)",					//Fläche
				" exp(x*y/10)*sin(x^2-y^2+x)",		//exp verschachtelt
				" exp((x^2+y)/10)*cos(x^2+y^2)",	//exp verschachtelt
				" log(x*y)",						//softere exp
				" log(x^2+y^2)",					//softere exp
				" log(cosh(x*y))",					//Fläche
				" cos(x*y)",						//Fläche sin streut besser als exp
				" x*y^2*cos(x)",					//Fläche
				" x*y^2-cos(10*x)",					//Fläche, wiederholend
				" x*y^2*tan(x+y)",					//Fläche
				" sin(pi*x)*y^2",					//Fläche
				" sin(y)*cos(x)",					//Fläche
				" sin(e^(cos(x)-sin(y-pi/4)))^2",	//sin verschachtelt
				" cos(y)/sin(x)",					//asymptoten
				" cos(cot(y)-sec(x))",				//Fläche
				" diff(exp(sin(x+1)+cos(y)),x)",	//Differenzieren
				" int(cos(x^2)-sin(y^2),x)",		//Integrieren
				" ceil(x^2)+floor(y^2)",			//Aufwärts- und Absrunden
				" 1/2*(1-sign(y))*abs(x)",			//Vorzeichenfunktion (ungenau)
				" when(abs(x%.5)*abs(y%.5)<.1,x,y)"	//unstetigste Funktion
			};
			cboFormula = new JComboBox(formula);
			cboFormula.setSelectedIndex(0);
			cboFormula.setPreferredSize(new Dimension(400,
			cboFormula.getPreferredSize().height));
			cboFormula.setEditable(true);
			// The editor component of the editable combo box is its text field, and insertCommand
			// edits that field directly.
			txfFormula = (JTextField) cboFormula.getEditor().getEditorComponent();
			txfFormula.setCaretPosition(txfFormula.getText().length());
			txfFormula.selectAll();
			
			// Enter in the editor first makes its text the selected item, so apply() reads exactly
			// what is shown, then plots.
			txfFormula.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					cboFormula.setSelectedItem(txfFormula.getText());
					FrmConstraints.this.apply();
				}
			});
			
			add(new JLabel("Formel:"), 1, 1, 2, 1, 1d, 0d);
			add(new JLabel("f(x,y) = "), 1, 2, 1, 1, 0d, 0d);
			add(cboFormula, 2, 2, 1, 1, 1d, 0d);
		}
		
		/**
		 * Reads the selected item, which for this editable combo can be typed text as well as a
		 * sample.
		 */
		private void apply(Constraints constraints) {
			constraints.setFormula((String) cboFormula.getSelectedItem());
		}
		
		/**
		 * Maximum equals preferred so the X_AXIS row cannot stretch the panel and the glue centers
		 * it.
		 */
		public Dimension getMaximumSize() {
			return super.getPreferredSize();
		}
		
		/**
		 * With no selection, com is inserted at the caret and the caret moves posPlus characters
		 * into it; with a selection, com is split at posPlus and wraps the selected text. Example:
		 * com "sin()" with posPlus 4 and "x" selected gives "sin(x)". With the caret at 0 and no
		 * selection, the text becomes "sin()x" with the caret between the parentheses. posPlus
		 * must lie between 0 and com.length().
		 */
		public void insertCommand(String com, int posPlus) {
			int a = txfFormula.getSelectionStart();
			int b = txfFormula.getSelectionEnd();
			String text = txfFormula.getText();
			if(a == b) {
				int pos = txfFormula.getCaretPosition();
				txfFormula.setText(text.substring(0, pos) + com
					+ text.substring(pos));
				txfFormula.setCaretPosition(pos + posPlus);
			} else {
				txfFormula.setText(text.substring(0, a) + com.substring(0, posPlus)
				+ text.substring(a, b) + com.substring(posPlus, com.length())
				+ text.substring(b));
				// caret goes behind the wrapped selection
				txfFormula.setCaretPosition(a + (b - a) + posPlus);
			}
			txfFormula.requestFocus();
		}
		
		/**
		 * Places c at grid cell (x, y), spanning width by height cells and filling them
		 * completely, with the given stretch weights.
		 */
		private void add(java.awt.Component c, int x, int y, int width,
		int height, double weightx, double weighty) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridx = x;
			gbc.gridy = y;
			gbc.gridwidth = width;
			gbc.gridheight = height;
			gbc.weightx = weightx;
			gbc.weighty = weighty;
			gbl.setConstraints(c, gbc);
			this.add(c);
		}
		
	}
	
	private class PnlBorder extends JPanel {
		
		private static final long serialVersionUID = 200905020358L;
		
		private GridBagLayout gbl = new GridBagLayout();
		/**
		 * Text fields for the x and y bounds, shown with up to five decimals, and for the number
		 * of points per axis, shown as integers.
		 */
		private JFormattedTextField xmin, xres, xmax, ymin, yres, ymax;
		
		private PnlBorder() {
			this.setLayout(gbl);
			xmin = new JFormattedTextField(new DecimalFormat("0.#####"));
			xres = new JFormattedTextField(new DecimalFormat("0"));
			xmax = new JFormattedTextField(new DecimalFormat("0.#####"));
			ymin = new JFormattedTextField(new DecimalFormat("0.#####"));
			yres = new JFormattedTextField(new DecimalFormat("0"));
			ymax = new JFormattedTextField(new DecimalFormat("0.#####"));
			xmin.setColumns(7);
			xres.setColumns(7);
			xmax.setColumns(7);
			ymin.setColumns(7);
			yres.setColumns(7);
			ymax.setColumns(7);
			// Defaults: both axes run from -3 to 3 with 51 points each.
			xmin.setText("-3");
			xres.setText("51");
			xmax.setText("3");
			ymin.setText("-3");
			yres.setText("51");
			ymax.setText("3");
			
			// Enter in any of the six fields plots at once, the same as the button.
			ActionListener starter = new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					FrmConstraints.this.apply();
				}
			};
			xmin.addActionListener(starter);
			xres.addActionListener(starter);
			xmax.addActionListener(starter);
			ymin.addActionListener(starter);
			yres.addActionListener(starter);
			ymax.addActionListener(starter);
			
			add(new JLabel("xmin: ", JLabel.RIGHT), 1, 1, 1, 1, 0d, 0d);
			add(new JLabel("   xres: "), 3, 1, 1, 1, 0d, 0d);
			add(new JLabel("   xmax: "), 5, 1, 1, 1, 0d, 0d);
			add(xmin, 2, 1, 1, 1, 1d, 0d);
			add(xres, 4, 1, 1, 1, 1d, 0d);
			add(xmax, 6, 1, 1, 1, 1d, 0d);
			
			add(new JLabel("ymin: ", JLabel.RIGHT), 1, 2, 1, 1, 0d, 0d);
			add(new JLabel("   yres: "), 3, 2, 1, 1, 0d, 0d);
			add(new JLabel("   ymax: "), 5, 2, 1, 1, 0d, 0d);
			add(ymin, 2, 2, 1, 1, 1d, 0d);
			add(yres, 4, 2, 1, 1, 1d, 0d);
			add(ymax, 6, 2, 1, 1, 1d, 0d);
			
			this.setBorder(new EmptyBorder(10, 0, 10, 0));
			this.setOpaque(false);
		}
		
		/**
		 * Parses the raw field text rather than the formatter's committed value, so any text the
		 * parsers reject throws NumberFormatException, which the frame's apply() turns into a
		 * warning. Integer.parseInt also rejects decimals such as "51.5" in xres or yres. Fields
		 * are written in order, so an exception leaves the earlier ones set, but the caller
		 * discards that object.
		 */
		private void apply(Constraints constraints) {
			constraints.xmin = Double.parseDouble(xmin.getText());
			constraints.xres = Integer.parseInt(xres.getText());
			constraints.xmax = Double.parseDouble(xmax.getText());
			constraints.ymin = Double.parseDouble(ymin.getText());
			constraints.yres = Integer.parseInt(yres.getText());
			constraints.ymax = Double.parseDouble(ymax.getText());
		}
		
		/**
		 * Maximum equals preferred so the centering row does not stretch the field grid.
		 */
		public Dimension getMaximumSize() {
			return super.getPreferredSize();
		}
		
		private void add(java.awt.Component c, int x, int y, int width,
		int height, double weightx, double weighty) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridx = x;
			gbc.gridy = y;
			gbc.gridwidth = width;
			gbc.gridheight = height;
			gbc.weightx = weightx;
			gbc.weighty = weighty;
			gbl.setConstraints(c, gbc);
			this.add(c);
		}
		
	}

}
