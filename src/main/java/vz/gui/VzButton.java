/*
 * Draws a button with its own background: a four-stop vertical gradient, fully drawn while the
 * pointer is over the button and at half opacity otherwise, under the standard text and icon. The
 * freezeSize methods pin the minimum, preferred and maximum sizes to one value, so layouts cannot
 * stretch or shrink the button.
 */
package vz.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class VzButton extends JButton {
	private static final long serialVersionUID = -7689514232816378834L;

	public VzButton ()	{ super(); }
	public VzButton (Icon icon)	{ super(icon); }
	public VzButton (String text)	{ super(text); }
	public VzButton (Action a)	{ super (a); }
	public VzButton (String text, Icon icon)	{ super (text, icon); }	

	public void freezeSize(int width) {
		// Keeps the current preferred height and forces the given width on all three sizes.
		setMinimumSize(new Dimension (width, getPreferredSize().height));
		setPreferredSize(new Dimension (width, getPreferredSize().height));
		setMaximumSize(new Dimension (width, getPreferredSize().height));
	}
	
	public void freezeSize() {		
		setMinimumSize(getPreferredSize());
		setPreferredSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
	}
	
	@Override
	public void paintComponent (Graphics g){
		if (getModel().isRollover()){
			Graphics2D g2 =(Graphics2D)g.create();
			// The stops at 0.499 and 0.5 create a sharp colour break at mid-height instead of a
			// smooth blend there.
			LinearGradientPaint p = new LinearGradientPaint(
					0f, 0f, 0f, getHeight(), 
						new float[]{0, 0.499f, 0.5f ,1.0f},
						new Color[]{new Color(0x83C5F7), 
									new Color(0x67C9F4), 
									new Color(0x7DBEEB), 
									new Color(0x60D5F9)});
			
			g2.setPaint(p);
			g2.fillRect(0,0,getWidth(),getHeight());
			g2.setColor(Color.BLACK);
			// With the content area not filled, the look and feel does not paint its own
			// background over the gradient. super receives the original g rather than g2, so the
			// alpha and black colour set on g2 affect only the gradient fill.
			setContentAreaFilled(false);
			super.paintComponent(g);
			g2.dispose();			
		} else {
			Graphics2D g2 =(Graphics2D)g.create();
			g2.setComposite(AlphaComposite.SrcOver.derive(0.5f));
			LinearGradientPaint p = new LinearGradientPaint(
					0f, 0f, 0f, getHeight(), 
						new float[]{0, 0.499f, 0.5f ,1.0f},
						new Color[]{new Color(0x93CDF7), 
									new Color(0x57A9F4), 
									new Color(0x5D8EEB), 
									new Color(0x60D5F9)});
			
			g2.setPaint(p);
			g2.fillRect(0,0,getWidth(),getHeight());
			g2.setColor(Color.BLACK);
			setContentAreaFilled(false);
			super.paintComponent(g);
			g2.dispose();			
		}		
	}
}
