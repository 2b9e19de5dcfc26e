package vz.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * Ein Panel, welches sich auf- und zuklappen lässt und eine
 * Checkbox besitzt, über welche das Auf- und Zuklappen gesteuert wird.
 */
public class VzPnlHolder extends JPanel
{
	private static final long serialVersionUID = 2L;

	public static enum STATE {
		START, RUNNING, END,
	}

	protected static ImageIcon arrowDown = loadIcon("/ress/gui/arrow_down.png");
	protected static ImageIcon arrowUp = loadIcon("/ress/gui/arrow_up.png");

	private Holder holder;
	private JCheckBox cbxTitle;
	private ArrayList<Observer> observer = new ArrayList<Observer>();
	private Animator animator;

	/**
	 * Konstruktor.
	 * @param title
	 * Aufschrift der Checkbox
	 */
	public VzPnlHolder (final String title)
	{
		super(new BorderLayout());
		cbxTitle = new VzCheckBox(title, arrowUp, arrowDown);
		cbxTitle.setOpaque(false);
		cbxTitle.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				expand();
			}
		});
		holder = new Holder();
		// Starts collapsed, matching the unselected checkbox.
		holder.setVisible(false);

		// Use super.add because add(Component) is overridden to put components into the holder.
		super.add(cbxTitle, BorderLayout.NORTH);
		super.add(holder, BorderLayout.CENTER);
	}

	private void expand ()
	{
		if (animator != null) {
			animator.stop();
		}
		// Clear the fixed size first so getPreferredSize below reports the content's natural
		// height, not a leftover animated value.
		holder.dim = null;
		final Dimension startDim = holder.getSize();
		final boolean exp = cbxTitle.isSelected();
		Dimension endDim;
		if (exp) {
			endDim = new Dimension(getSize().width, holder.getPreferredSize().height);
		} else {
			endDim = new Dimension(getSize().width, 0);
		}
		// Pin the holder at its current size so layout does not jump before the first frame.
		holder.dim = startDim;
		animator = new Animator(1000);
		animator.addTarget(new TimingTargetAdapter()
		{
			@Override
			public void begin() {
				holder.dim = holder.getSize();
				update(STATE.START);
				// Show the holder at the start so expanding is visible from its current height;
				// collapsing keeps it shown until end().
				holder.setVisible(true);
			}
			@Override
			public void timingEvent(float fraction) {
				holder.dim = new Dimension(startDim.width,
						(int)(startDim.height + (endDim.height-startDim.height) * fraction));
				revalidate();
				update(STATE.RUNNING);
			}
			@Override
			public void end() {
				animator = null;
				holder.setVisible(cbxTitle.isSelected() || exp);
				revalidate();
				update(STATE.END);
				// Reset so the preferred size follows the content again.
				holder.dim = null;
			}
		});
		// 40% of the 1000 ms is spent speeding up and 40% slowing down.
		animator.setAcceleration(0.4f);
		animator.setDeceleration(0.4f);
		animator.start();
	}

	/**
	 * @return
	 * Panel, in welchem die Controls dieses Panels liegen.
	 */
	public JPanel getHolder()
	{
		return holder;
	}

	/**
	 * @return
	 * Auf- und Zuklapp-Checkbox für dieses Panel.
	 */
	public JCheckBox getCheckBox()
	{
		return cbxTitle;
	}

	/**
	 * Alle Beobachter werden über Ereignisse beim Animieren des Panels informiert.
	 * @param state
	 * Status des Panels innerhalb des Animations-Vorgangs (Beginn, Laufen, Ende).
	 */
	public void update (Object state)
	{
		for (Observer obs : observer) {
			// Observers always receive null as the Observable argument.
			obs.update(null, state); 
		}
	}

	/**
	 * Beim Ereignis des Animierens wird der übergebene Beobachter aufgerufen.
	 */
	public void addObserver (Observer obs)
	{
		observer.add(obs);
	}

	/**
	 * Beobachter entfernen.
	 */
	public void removeObserver (Observer obs)
	{
		observer.remove(obs);
	}

	/**
	 * Ändert den Schalter-Status der Checkbox und löst eine Animation aus.
	 */
	public void setSelected (boolean sel)
	{
		cbxTitle.setSelected(sel);
		expand();
	}

	/**
	 * Fügt die Komponente dem auf- und zuklappbaren Inneren dieses Panels hinzu.
	 */
	@Override
	public Component add(Component comp)
	{
		return holder.add(comp);
	}

	/**
	 * Bild aus Resource-Ordner lesen.
	 * @param path
	 * Zugriffspfad auf das Bild
	 * @return
	 * Lesbares Icon
	 */
	protected static ImageIcon loadIcon (String path)
	{
		// Returns null if the resource is missing or unreadable.
		ImageIcon icon = null;
		try {
			System.out.println("Lese Bild-Datei " + path);
			URL url = VzPnlHolder.class.getResource(path);
			BufferedImage image = ImageIO.read(url);
			icon = new ImageIcon(image);
		} catch (Exception e) {
			System.err.println("Fehler beim Lesen der Bild-Datei " + path);
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * Animierbares Panel.
	 */
	private static class Holder extends JPanel
	{
		private static final long serialVersionUID = 9L;

		private Dimension dim;

		private Holder ()
		{
			super(new BorderLayout());
		}

		@Override
		public Dimension getPreferredSize()
		{
			// While dim is set, layout uses the animated size instead of the content size.
			return dim != null? dim : super.getPreferredSize();
		}

		@Override
		public Dimension getMinimumSize()
		{
			return dim != null? dim : super.getMinimumSize();
		}
	}
}
