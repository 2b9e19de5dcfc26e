package vz;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * EyeTour<br>
 * Animierte Fahrt des Blickwinkels durch gegebene Punkte
 *
 */
public class EyeTour {

	private Model model;
	private Animator animator;

	/**
	 * Konstruktor
	 * @param model Modell, dessen Winkel bewegt werden
	 * @param phis Werte von phi, vom Start bis zum Ziel
	 * @param thetas Werte von theta, vom Start bis zum Ziel
	 * @param duration Dauer in Millisekunden
	 */
	public EyeTour(final Model model, final double[] phis, final double[] thetas, int duration) {
		this.model = model;
		animator = new Animator(duration);
		animator.addTarget(new TimingTargetAdapter() {
			@Override
			public void timingEvent(float fraction) {
				// The fraction runs through the points in equal parts, each part linearly.
				double pos = fraction * (phis.length - 1);
				int k = Math.min((int) pos, phis.length - 2);
				model.setPhi(phis[k] + (phis[k+1] - phis[k]) * (pos - k));
				model.setTheta(thetas[k] + (thetas[k+1] - thetas[k]) * (pos - k));
			}
		});
		animator.setAcceleration(0.4f);
		animator.setDeceleration(0.4f);
	}

	/**
	 * Starte die Fahrt, eine laufende Fahrt des Modells wird gestoppt
	 */
	public void start() {
		model.setTour(this);
		animator.start();
	}

	/**
	 * Stoppe die Fahrt
	 */
	public void stop() {
		animator.stop();
	}
}
