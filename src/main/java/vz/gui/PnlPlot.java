/*
 * Builds the plot screen: the plot view sits in a scroll pane with a horizontal phi slider as its
 * column header and a vertical theta slider to the right, a control column on the east holds angle
 * fields, rendering check boxes and a transparency field, and the formula sits on top as a large
 * title. Each control writes its value into the shared Model when the user acts on it, and so does
 * dragging the mouse over the view. The panel observes that model, and update copies every model
 * value back into the controls, so all controls stay in step whichever one changed.
 * registerListeners wires the controls to the model and runs once, at the end of the constructor.
 */
package vz.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vz.Model;

public class PnlPlot extends JPanel implements Observer{
	private static final long serialVersionUID = -4513664751396407464L;
	
	/**
	 * Angle sliders in radians: phi over [0, 2π] and theta over [−π, π]. PlotSlider maps these
	 * onto its integer scale.
	 */
	private PlotSlider spdPhi;
	private PlotSlider spdTht;
	
	private JFormattedTextField txfPhi;
	private JFormattedTextField txfTht;
	
	private JCheckBox cbxBox;
	private JCheckBox cbxFill;
	private JCheckBox cbxColor;
	private JCheckBox cbxAntialiasing;
	private JCheckBox cbxTransparent;
	private JFormattedTextField txfTransparency;
	
	private PnlPlotHolder view;
	private Model model;
	
	
	public PnlPlot (PnlPlotHolder view, Model model)
	{
		super(new BorderLayout());
		this.view = view;
		this.model = model;
		
		model.addObserver(this);
								
		spdPhi = new PlotSlider(0, Math.PI*2, model.getPhi());		
		spdTht = new PlotSlider(-Math.PI, Math.PI, model.getTheta());		
		// 300 units is 30 degrees on PlotSlider's scale of tenths of a degree.
		spdTht.setMinorTickSpacing(300);
		spdTht.setOrientation(SwingConstants.VERTICAL);
		spdTht.setOpaque(false);
		spdPhi.setOpaque(false);
		// Inverted, so larger phi values lie toward the left end.
		spdPhi.setInverted(true);		
		
		ViewHolder pnlView = new ViewHolder();
		
		JScrollPane scr = new JScrollPane();
		scr.setBorder(null);
		scr.setViewportView(view);
		// As the column header, the phi slider stays above the viewport instead of scrolling with
		// the plot.
		scr.setColumnHeaderView(spdPhi);
		scr.getColumnHeader().setOpaque(false);
		scr.getViewport().setBackground(Color.MAGENTA);
		
		pnlView.add(scr, BorderLayout.CENTER);
		pnlView.add(spdTht, BorderLayout.EAST);
		
		pnlView.setBorder(new BevelBorder(BevelBorder.LOWERED));
		// The top inset equals the phi slider's height, so the theta track starts level with the
		// top of the viewport.
		spdTht.setBorder(new EmptyBorder(spdPhi.getPreferredSize().height,0,0,0));
		
		DecimalFormat formatAngle = new DecimalFormat();
		// At most five decimals, so π shows as 3.14159.
		formatAngle.setMinimumIntegerDigits(1);
		formatAngle.setMaximumFractionDigits(5);
		txfPhi = new JFormattedTextField(formatAngle);
		txfTht = new JFormattedTextField(formatAngle);
		txfPhi.setColumns(8);
		txfTht.setColumns(8);
		txfPhi.setText(formatAngle.format(model.getPhi()));
		txfTht.setText(formatAngle.format(model.getTheta()));
		txfPhi.setAlignmentX(LEFT_ALIGNMENT);
		txfTht.setAlignmentX(LEFT_ALIGNMENT);
		
		DecimalFormat formatTransparency = new DecimalFormat();
		formatTransparency.setMinimumIntegerDigits(1);
		// Two decimals, so 0.333 shows as 0.33.
		formatTransparency.setMaximumFractionDigits(2);
		txfTransparency = new JFormattedTextField(formatTransparency);
		txfTransparency.setColumns(8);
		txfTransparency.setText(formatTransparency.format(model.getTransparency()));
		txfTransparency.setAlignmentX(LEFT_ALIGNMENT);
				
		cbxBox = new JCheckBox("Box Zeichnen", model.isBox());
		cbxFill = new JCheckBox("Fläche füllen", model.isFill());
		cbxColor = new JCheckBox("Farbverlauf", model.isColored());
		cbxAntialiasing = new JCheckBox("Anti-Aliasing", model.isAntialiasing());
		cbxTransparent = new JCheckBox("Transparenz", model.isTransparent());
		
		cbxBox.setOpaque(false);
		cbxFill.setOpaque(false);
		cbxColor.setOpaque(false);
		cbxAntialiasing.setOpaque(false);
		cbxTransparent.setOpaque(false);
		
		// The transparency value can be edited only while transparency is on; update keeps this in
		// step with the model.
		txfTransparency.setEnabled(model.isTransparent());

		JLabel lblPhi = new JLabel("Phi:");
		JLabel lblTht = new JLabel("Theta:");
		JLabel lblTrans = new JLabel("Transparenz:");
		
		lblPhi.setAlignmentX(LEFT_ALIGNMENT);
		lblTht.setAlignmentX(LEFT_ALIGNMENT);
		lblTrans.setAlignmentX(LEFT_ALIGNMENT);
				
		JPanel pnlCtr = new JPanel();		
		BoxLayout layout = new BoxLayout(pnlCtr, BoxLayout.Y_AXIS);		
		pnlCtr.setLayout(layout);		
		
		pnlCtr.add(lblPhi);
		pnlCtr.add(txfPhi);
		pnlCtr.add(new JLabel(" "));
		pnlCtr.add(lblTht);
		pnlCtr.add(txfTht);
		
		// The glue takes up spare height, pushing the check boxes toward the bottom of the column.
		pnlCtr.add(Box.createVerticalGlue());
		
		pnlCtr.add(cbxBox);
		pnlCtr.add(cbxFill);
		pnlCtr.add(cbxColor);
		pnlCtr.add(cbxAntialiasing);
		pnlCtr.add(cbxTransparent);
		pnlCtr.add(lblTrans);
		pnlCtr.add(txfTransparency);
				
		pnlCtr.setBorder(new EmptyBorder(10,10,10,10));
		pnlCtr.setBackground(new Color(200,200,255));
		
		// Pinning minimum and maximum to the preferred size stops the Y-axis BoxLayout from
		// stretching the fields to the column's width.
		txfPhi.setMinimumSize(txfPhi.getPreferredSize());
		txfPhi.setMaximumSize(txfPhi.getPreferredSize());
		
		txfTht.setMinimumSize(txfTht.getPreferredSize());
		txfTht.setMaximumSize(txfTht.getPreferredSize());
		
		txfTransparency.setMinimumSize(txfTransparency.getPreferredSize());
		txfTransparency.setMaximumSize(txfTransparency.getPreferredSize());
		
		JPanel pnlFormula = new JPanel(new BorderLayout());
		JLabel lblTitel = new JLabel(model.getFormula(), SwingConstants.CENTER){
			private static final long serialVersionUID = 200906210453L;
			// The preferred width follows the panel's current width instead of the text, so a long
			// formula at 40 points cannot widen the panel's preferred size. Before the first
			// layout, that width is 0.
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(PnlPlot.this.getSize().width, super.getPreferredSize().height);
			}			
		};
		
		lblTitel.setFont(new Font(Font.SANS_SERIF, Font.ITALIC, 40));
		lblTitel.setForeground(Color.WHITE);
		
		pnlFormula.setBackground(new Color(200,200,255));		
		pnlFormula.add(lblTitel);
		
		add(pnlView, BorderLayout.CENTER);
		add(pnlCtr, BorderLayout.EAST);
		add(pnlFormula, BorderLayout.NORTH);	
		
		// The view, the scroll pane and the viewport are all non-opaque, so the gradient that
		// ViewHolder paints behind them shows through.
		view.setOpaque(false);
		scr.setOpaque(false);
		scr.getViewport().setOpaque(false);
		
		setBackground(new Color(200,200,255));
		setBorder(new EmptyBorder(5,10,10,5));
		// This runs last because every listener refers to controls created above. A second call
		// would attach a second listener to each control.
		registerListeners();
	}
	
	public void registerListeners (){
		spdPhi.addChangeListener(new ChangeListener() {			
			@Override
			public void stateChanged(ChangeEvent event) {
				// update calls setDouble, which fires this listener again. Skipping the call when
				// the value already matches the model stops that echo from writing back into the
				// model.
				double phi = spdPhi.getDouble();
				if (phi != model.getPhi()) model.setPhi(phi);
				
			}
		});
		
		spdTht.addChangeListener(new ChangeListener() {			
			@Override
			public void stateChanged(ChangeEvent event) {
				double tht =spdTht.getDouble();
				if (tht != model.getTheta()) model.setTheta(tht);				
			}
		});
		
		txfPhi.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				// Applied only when Enter is pressed, which commits the text in the field's own
				// format first; text that does not parse is not committed and fires no event.
				model.setPhi(((Number) txfPhi.getValue()).doubleValue());				
			}
		});
		
		txfTht.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				model.setTheta(((Number) txfTht.getValue()).doubleValue());				
			}
		});
		
		cbxBox.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				model.setBox(cbxBox.isSelected());				
			}
		});
		
		cbxFill.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				model.setFill(cbxFill.isSelected());				
			}
		});
		
		cbxColor.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				model.setColored(cbxColor.isSelected());				
			}
		});
		
		cbxAntialiasing.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				model.setAntialiasing(cbxAntialiasing.isSelected());				
			}
		});
		
		cbxTransparent.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				model.setTransparent(cbxTransparent.isSelected());				
			}
		});
		
		txfTransparency.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				// The parsed number is narrowed to float for setTransparency.
				model.setTransparency(((Number) txfTransparency.getValue()).floatValue());				
			}
		});		
		
		// These are shared by the press and drag listeners: pos is the last mouse point and val
		// holds the phi and theta being built up during the drag.
		final Point pos = new Point(0,0);
		final Point2D.Double val = new Point2D.Double(0,0);
		
		view.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {				
				Point p = e.getPoint();
				pos.x = p.x;
				pos.y = p.y;
				
				// The drag starts from the angles the model holds after pressed().
				model.pressed();
				val.x = model.getPhi();
				val.y = model.getTheta();
			}			
		});
		
		view.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				Point p = e.getPoint();
				// A drag across the full width changes phi by 6.33. For example, on a view 400
				// wide, moving 40 pixels left adds 40/400·6.33 = 0.633, and moving right
				// subtracts.
				val.x += (double)(pos.x-p.x)/view.getWidth()*6.33;
				val.y += (double)(pos.y-p.y)/view.getHeight()*6.34;
					
				// Wraps phi into [0, 2π) while the value stays above −2π; for example, −0.5 becomes
				// 5.78. Theta wraps into [−π, π), the range of its slider.
				val.x = (val.x+Math.PI*2)%(Math.PI*2);
				// For example, theta 3.3 gives (3.3+3π) mod 2π − π ≈ −2.98.
				val.y = (val.y+Math.PI*3)%(Math.PI*2)-Math.PI;
				
				// Storing the new point makes each drag event add only the movement since the
				// previous one.
				pos.x = p.x;
				pos.y = p.y;					
			
				model.setPhi(val.x);
				model.setTheta(val.y);
			}			
		});
	}
	
	@Override
	public void update(Observable o, Object arg) {		
		
		spdPhi.setDouble(model.getPhi());
		spdTht.setDouble(model.getTheta());
		
		txfPhi.setValue(model.getPhi());
		txfTht.setValue(model.getTheta());
		
		cbxBox.setSelected(model.isBox());
		cbxFill.setSelected(model.isFill());
		cbxColor.setSelected(model.isColored());
		cbxAntialiasing.setSelected(model.isAntialiasing());
		cbxTransparent.setSelected(model.isTransparent());
		txfTransparency.setEnabled(model.isTransparent());
	}
	
	/**
	 * Keeps the exact angle in radians beside the integer JSlider value, which counts tenths of a
	 * degree (1800/π per radian). For example, π/3 maps to 600.
	 */
	private class PlotSlider extends JSlider
	{
		private static final long serialVersionUID = 200906210246L;
		
		private double value;
		
		private PlotSlider(double min, double max, double value) {
			this.value  = value;
			// The (int) casts cut off the fraction, so the knob position can round down while
			// value keeps the exact angle.
			super.setMinimum((int)(min*1800/Math.PI));
			super.setMaximum((int)(max*1800/Math.PI));
			super.setValue((int)(value*1800/Math.PI));
		}
		
		public double getDouble ()
		{
			return value;
		}
		
		public void setDouble(double value)
		{	
			// An unchanged angle returns early, so no change event fires. The exact double is
			// stored before super.setValue, which bypasses the override below and so does not
			// overwrite value with the rounded one.
			if (this.value == value) return;
			this.value = value;
			super.setValue((int)(value*1800/Math.PI));			
		}
		
		@Override
		public void setValue(int val)
		{
			// Knob moves arrive here, so value is rebuilt from the integer, with at most a tenth
			// of a degree of precision. For example, 900 gives π/2.
			value = val*Math.PI/1800;
			super.setValue(val);
		}	
		
	}
	
	private class ViewHolder extends JPanel{
		private static final long serialVersionUID = 8829199301810089313L;
		
		public ViewHolder() {
			setLayout(new BorderLayout());
		}
		
		@Override
		public void paintComponent (Graphics g)
		{
			Graphics2D g2 = (Graphics2D)g;
			// The gradient runs from the bottom-left corner to the centre; GradientPaint is
			// acyclic, so the area beyond the centre is filled with the lighter end colour.
			GradientPaint gradient = new GradientPaint (0,getHeight(), new Color(200,200,255), getWidth()/2,getHeight()/2, new Color(240,240,255));            	
			g2.setPaint(gradient);   
			// Only the clip area is filled. super.paintComponent is not called, so this gradient
			// takes the place of the panel's default background.
			g2.fill(g.getClipBounds());
		}
	}
}
