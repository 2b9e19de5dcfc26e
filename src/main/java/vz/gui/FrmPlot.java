/*
 * Wraps a given plot view in its own top-level window, sized to the view and disposed when closed.
 */
package vz.gui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class FrmPlot extends JFrame {

	private static final long serialVersionUID = 200904302322L;

	public FrmPlot(JComponent view) {
		super("JVisualizer3D");
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setBackground(new Color(200, 200, 255));
		this.add(view);
		this.pack();
		this.setLocationByPlatform(true);
	}

}
