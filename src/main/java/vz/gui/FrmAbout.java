/*
 * Shows a modal dialog that renders an HTML page from the classpath over a diagonal blue gradient,
 * with a close button underneath. Clicked links open in the system browser through the dialog's
 * own hyperlink listener. A page that fails to load is reported inside the pane, and construction
 * still completes.
 */
package vz.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class FrmAbout extends JDialog implements HyperlinkListener {
	
	private static final long serialVersionUID = 200807122200L;

	public FrmAbout(Window owner) {
		super(owner, "Über");
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setModal(true);
		
		JEditorPane pnlContent = new JEditorPane();
		pnlContent.setEditable(false);
		// Borrows the default label font so the page text matches the rest of the interface.
		pnlContent.setFont((new JLabel()).getFont());
		pnlContent.addHyperlinkListener(this);
		// Transparent so the gradient of PnlBackground shows through.
		pnlContent.setOpaque(false);
		String path = "/ress/html/about.html";
		try {
			System.out.println("Lese Html-Datei " + path);
			URL url = FrmAbout.class.getResource(path);
			// A missing resource yields a null URL, which setPage rejects with an IOException, so
			// that case also shows the error text below.
			pnlContent.setPage(url);
		} catch(Exception e) {
			System.err.println("Fehler beim Lesen der Html-Datei " + path);
			pnlContent.setText("Über kann nicht angezeigt werden: " + e.toString());
			e.printStackTrace();
		}
		
		VzButton btnClose = new VzButton("Schliessen");
		btnClose.freezeSize();
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		
		JPanel pnlClose = new JPanel(new FlowLayout());
		pnlClose.setOpaque(false);
		pnlClose.setBorder(new EmptyBorder(5, 5, 5, 5));
		pnlClose.add(btnClose);
		
		PnlBackground pnlBackground = new PnlBackground();
		pnlBackground.add(pnlContent, BorderLayout.CENTER);
		pnlBackground.add(pnlClose, BorderLayout.SOUTH);
		this.add(pnlBackground);
		
		this.setSize(new Dimension(400, 290));
		this.setLocationRelativeTo(owner);
	}
	
	/**
	 * Only activated links, meaning clicks, are acted on; any failure in the browser call or the
	 * URI conversion ends in an error dialog naming the link.
	 */
	public void hyperlinkUpdate(HyperlinkEvent event) {
		try {
			HyperlinkEvent.EventType type = event.getEventType();
			if(type == HyperlinkEvent.EventType.ACTIVATED)
				Desktop.getDesktop().browse(event.getURL().toURI());
		} catch(Exception e) {
			JOptionPane.showMessageDialog(this,
				"Seite kann nicht angezeigt werden: "
				+ event.getURL().toExternalForm(), "Error",
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private class PnlBackground extends JPanel {
		
		private static final long serialVersionUID = 200906170625L;
		
		private PnlBackground() {
			super(new BorderLayout());
		}
		
		/**
		 * Lets the panel paint normally, then covers all of it with a gradient from light blue at
		 * the bottom-left corner to paler blue at the top-right.
		 */
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			
			int x1 = 0, y1 = getHeight(), x2 = getWidth(), y2 = 0;
			Color c1 = new Color(200, 200, 255);
			Color c2 = new Color(240, 240, 255);
			GradientPaint gradient = new GradientPaint(x1, y1, c1, x2, y2, c2);
			g2.setPaint(gradient);
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		
	}

}
