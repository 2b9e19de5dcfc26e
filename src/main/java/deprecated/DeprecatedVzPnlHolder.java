package deprecated;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Observer;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * This class is a Container which shows or hides its holder panel and animates the change of size.
 */
public class DeprecatedVzPnlHolder extends JPanel
{
	
	/**
	 * Passed to observers as the update argument at each animation phase.
	 */
	public enum STATE{ START, RUNNING, END };
	private static final long serialVersionUID = 2L;
	
	private JPanel holder;
	private JCheckBox cbxTitle;
	private ArrayList<Observer> observer = new ArrayList<Observer>();
	private Dimension dim;
	private Animator animator;
	
	/**
	 * Constructor
	 */
	public DeprecatedVzPnlHolder(String title)
	{
		// Checkbox sits at the top; the collapsible holder fills the centre.
		super(new BorderLayout());
		cbxTitle = new JCheckBox(title);
		cbxTitle.setOpaque(false);
		cbxTitle.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				expand();		
			}
		});
		
		holder = new JPanel(new BorderLayout());
		holder.setVisible(false);
		super.add(cbxTitle, BorderLayout.NORTH);
		super.add(holder, BorderLayout.CENTER);
	}
	
	/**
	 * Expands or collapses the container and starts a resize animation. A running animation is stopped first.
	 */
	private void expand()
	{
		// Stops a running animation so two animators never both write dim.
		if(animator != null) {animator.stop();}
		// Clearing dim makes getSize and getPreferredSize report the real layout size.
		dim = null;
		
		final Dimension dim0 = this.getSize();
		Dimension temp;
		final boolean exp = cbxTitle.isSelected();
		int title = cbxTitle.getPreferredSize().height + getInsets().top + getInsets().bottom;
		if(exp)
		{
			System.out.println("size="+this.getSize().height+" , prefPlus= "+ holder.getPreferredSize().height);
			// Target height is the title's height plus the holder's preferred height, e.g.
			// 30+120=150 on expand, and the title's height alone on collapse, whatever height a
			// stopped animation left.
			temp = new Dimension(this.getSize().width, title + holder.getPreferredSize().height);
		} else {
			System.out.println("size="+this.getSize().height+" , prefPlus= "+ holder.getPreferredSize().height);
			temp = new Dimension(this.getSize().width, title);
		}
		final Dimension dim1 = temp;
		
		// A 300 ms animation.
		animator = new Animator(300);
		animator.addTarget(new TimingTargetAdapter()
		{
			@Override
			public void begin()
			{
				System.out.println("start: dim0="+dim0.height+" , dim1="+dim1.height);
				dim = null;
				revalidate();
				update(STATE.START);
				
				// Freezes the current size so the layout does not jump before the first timing
				// event.
				dim = getSize();
				// The holder stays visible while animating in both directions; end() sets its
				// final visibility.
				holder.setVisible(true);
			}
			
			@Override
			public void timingEvent(float fraction)
			{
				// Linear interpolation of height. At fraction 0.5, going from 30 to 150 gives 90.
				dim = new Dimension(dim0.width, (int)(dim0.height + (dim1.height-dim0.height)*fraction));
				revalidate();
				update(STATE.RUNNING);
			}
			
			@Override
			public void end()
			{
				// Cleared so the next expand() does not stop an animator that has already
				// finished.
				animator = null;
				holder.setVisible(exp);
				// Applies the final size for one layout pass, then hands sizing back to the normal
				// preferred size.
				dim = dim1;
				revalidate();
				update(STATE.END);
				dim = null;
			}
		});
		// Eases in over the first 40% and out over the last 40% of the duration.
		animator.setAcceleration(.4f);
		animator.setDeceleration(.4f);
		animator.start();
	}
	
	/**
	 * Gets the normal panel as holder-element.
	 * @return the holder panel
	 */
	public JPanel getHolder()
	{
		return holder;
	}
	
	/**
	 * Notifies all registered observers with the given state.
	 */
	public void update(Object obj)
	{
		for(Observer obs : observer)
		{ obs.update(null, obj); }
	}
	
	/**
	 * Adds a new observer.
	 */
	public void addObserver(Observer obs)
	{
		observer.add(obs);
	}
	/**
	 * Removes the observer from the list.
	 */
	public void removeObserver(Observer obs)
	{
		observer.remove(obs);
	}
	
	public void setSelected(boolean sel)
	{
		cbxTitle.setSelected(sel);
		expand();
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		// A non-null dim overrides the size so the parent layout follows the animation.
		return (dim != null ? dim : super.getPreferredSize());
	}
	
	@Override
	public Dimension getMinimumSize()
	{
		return (dim != null ? dim : super.getMinimumSize());
	}
	
	@Override
	public Component add(Component comp)
	{
		// Children go into the holder; the constructor uses super.add to place components on the
		// panel itself.
		return holder.add(comp);
	}
}
