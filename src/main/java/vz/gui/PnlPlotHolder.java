/*
 * Provides the surface the model draws on. The panel tells the model its size on every resize,
 * repaints whenever the model notifies it, and in paintComponent hands the Graphics to
 * model.paint, then writes the elapsed drawing time at the top-left corner. A right-click menu
 * offers preset viewing angles: each item starts an EyeTour from the model's current phi and theta
 * to a fixed target pair, with 500 as the tour's last argument.
 */
package vz.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import vz.EyeTour;
import vz.Model;

public class PnlPlotHolder extends JPanel implements Observer {
	private static final long serialVersionUID = 200904302321L;
	
	private Model model;		
	
	public PnlPlotHolder(final Model model) {
		this.model = model;		
		
		model.addObserver(this);		
				
		// This size is only a request; the real size reaches the model through the resize listener
		// below.
		setPreferredSize(new Dimension(400,400));	

		this.addComponentListener(new ComponentAdapter(){
			@Override
			public void componentResized(ComponentEvent e){
				// The model learns the drawing area from here, so it has no size until the first
				// resize event.
				model.setSize(getWidth(), getHeight());
			}			
		});			

		JPopupMenu ppm = new JPopupMenu("KontextMenu");
		JMenuItem mni = new JMenuItem("Original Ansicht");
		
		mni.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				// Each tour is given two-element arrays: index 0 is the current angle, where the
				// tour starts, and index 1 is the target.
				double[] phis = {model.getPhi(), 5.654866776461628};
				double[] thetas = {model.getTheta(), Math.PI/3};
				EyeTour tour = new EyeTour(model, phis, thetas, 500);
				tour.start();				
			}
		});		
		
		ppm.add(mni);
		ppm.addSeparator();
		
		// mni is reused for every item. Each listener is attached before mni is reassigned, and no
		// listener reads mni, so later items do not affect earlier ones.
		mni = new JMenuItem("X-Y-Achse positiv");
		mni.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				double[] phis = {model.getPhi(), 0};
				double[] thetas = {model.getTheta(), Math.PI};
				EyeTour tour = new EyeTour(model, phis, thetas, 500);
				tour.start();	
			}
		});	
		ppm.add(mni);
		
		mni = new JMenuItem("X-Y-Achse negativ");
		mni.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				double[] phis = {model.getPhi(), 0};
				double[] thetas = {model.getTheta(), 0};
				EyeTour tour = new EyeTour(model, phis, thetas, 500);
				tour.start();	
			}
		});	
		ppm.add(mni);
		
		ppm.addSeparator();
		
		mni = new JMenuItem("X-Z-Achse positiv");
		mni.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				double[] phis = {model.getPhi(), -Math.PI/2};
				double[] thetas = {model.getTheta(), Math.PI/2};
				EyeTour tour = new EyeTour(model, phis, thetas, 500);
				tour.start();	
			}
		});	
		ppm.add(mni);
		
		mni = new JMenuItem("X-Z-Achse negativ");
		mni.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				double[] phis = {model.getPhi(), Math.PI/2};
				double[] thetas = {model.getTheta(), Math.PI/2};
				EyeTour tour = new EyeTour(model, phis, thetas, 500);
				tour.start();	
			}
		});	
		ppm.add(mni);
		
		ppm.addSeparator();
		
		mni = new JMenuItem("Y-Z-Achse positiv");
		mni.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				double[] phis = {model.getPhi(), -Math.PI};
				double[] thetas = {model.getTheta(), Math.PI/2};
				EyeTour tour = new EyeTour(model, phis, thetas, 500);
				tour.start();	
			}
		});	
		ppm.add(mni);
		
		mni = new JMenuItem("Y-Z-Achse negativ");
		mni.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				double[] phis = {model.getPhi(), 0};
				double[] thetas = {model.getTheta(), Math.PI/2};
				EyeTour tour = new EyeTour(model, phis, thetas, 500);
				tour.start();	
			}
		});	
		ppm.add(mni);
		
		// The menu opens on the press or the release that the platform reports as a popup
		// trigger: Linux reports it with the press, Windows with the release.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				mouseReleased(event);
			}
			@Override
			public void mouseReleased(MouseEvent event) {				
				if (event.isPopupTrigger()) {
					ppm.show(event.getComponent(), event.getX(), event.getY());
				}
			}
		});
	}

	@Override
	public void update(Observable o, Object arg) {
		// Any model change triggers a full repaint, which runs model.paint again.
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Only model.paint is timed. Integer division turns nanoseconds into whole milliseconds,
		// so 2,499,999 ns shows as t=2ms.
		long t0 = System.nanoTime();
		model.paint(g);
		long dt = System.nanoTime()-t0;
		g.setColor(Color.BLACK);
		g.drawString("t="+dt/1000000+"ms",8, 10);
	}
}
