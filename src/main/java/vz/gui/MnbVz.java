/*
 * Builds the window's menu bar with two actions, both working through the given FrmConstraints:
 * closing all plot windows via closeAll(), and opening the modal about dialog owned by that frame.
 */
package vz.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MnbVz extends JMenuBar {
	
	private static final long serialVersionUID = 200906170549L;

	public MnbVz(final FrmConstraints controller) {
		JMenu menu = new JMenu("Menu");
		this.add(menu);
		
		JMenuItem menuItem = new JMenuItem("Graphen schliessen");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				controller.closeAll();
			}
		});
		menu.add(menuItem);
		
		menuItem = new JMenuItem("Über");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Blocks here until the dialog is closed, because it is modal.
				FrmAbout about = new FrmAbout(controller);
				about.setVisible(true);
			}
		});
		menu.add(menuItem);
	}
	
}
