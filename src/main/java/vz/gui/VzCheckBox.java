/*
 * Provides a check box that shows one icon when cleared and another when selected. Each icon is
 * wrapped in a VzIcon, which shifts the image by one pixel while the pointer is over the box: up
 * when selected, left when not. Both the click listener and setSelected swap the icon, so user
 * toggles and programmatic changes both update it.
 */
package vz.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class VzCheckBox extends JCheckBox {
	private static final long serialVersionUID = 200906170433L;

	private VzIcon vzIcon;
	private Icon iconSel;
	private Icon iconNot;
	
	public VzCheckBox (String text, Icon iconNot, Icon iconSel)
	{
		super(text, iconNot);
		this.iconNot = iconNot;
		this.iconSel = iconSel;
	}
	
	public VzCheckBox (String text, Icon iconNot, Icon iconSel, boolean selected)
	{
		// The starting icon follows the starting selection, so a box created selected shows
		// iconSel right away.
		super(text, selected?iconSel:iconNot, selected);
		this.iconNot = iconNot;
		this.iconSel = iconSel;
	}
	
	@Override
	protected void init (String text, Icon icon)
	{
		// init runs inside the superclass constructor, before iconNot and iconSel are assigned.
		// The listener reads those fields only when it fires, after construction has finished.
		vzIcon = new VzIcon(icon);
		super.init(text, vzIcon); 
		super.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent event) {
				// Clicks change the selection through the button model rather than through
				// setSelected, so this listener swaps the icon for toggles made by the user.
				if (isSelected()) {
					setIcon(iconSel);
				} else {
					setIcon(iconNot);
				}
				
			}
		});
	}
	
	/**
	 * Every icon is wrapped in a VzIcon so the rollover offset always applies; one that is
	 * wrapped already, as init passes it, is not wrapped again.
	 */
	@Override
	public void setIcon (Icon icon)
	{
		vzIcon = icon instanceof VzIcon ? (VzIcon) icon : new VzIcon(icon);
		super.setIcon(vzIcon);
	}
	
	@Override
	public void setSelected (boolean selected)
	{
		super.setSelected(selected);
		setIcon(selected?iconSel:iconNot);
	}	
	
	private class VzIcon implements Icon{

		private Icon icon;

		public VzIcon(Icon icon) {
			this.icon = icon;
		}	

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// A null icon paints nothing and reports a size of 0 by 0.
			if (icon==null) return;
			if (getModel().isRollover()){
				if (isSelected()) {
					icon.paintIcon(c, g, x, y-1);
				} else {
					icon.paintIcon(c, g, x-1, y);				
				}
			} else {
				icon.paintIcon(c, g, x, y);	
			}		
		}

		@Override
		public int getIconWidth() {
			return icon==null?0:icon.getIconWidth();
		}

		@Override
		public int getIconHeight() {
			return icon==null?0:icon.getIconHeight();
		}		
	}
}
