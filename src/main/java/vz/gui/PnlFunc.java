/*
 * Builds the formula-language palette from the static table GROUPS: each row becomes a collapsible
 * VzPnlHolder whose buttons sit in a grid eight wide, and the panel stacks these groups top to
 * bottom. Each button's listener passes its command and a caret offset to the FrmConstraints given
 * to the constructor, through insertCommand. The constructor also keeps every group in a list, so
 * that addObserver, called afterwards, can register one observer with all of them.
 */
package vz.gui;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Palette der Formelsprache: aufklappbare Gruppen mit einem Knopf je Operator, Funktion und
 * Konstante, der den Befehl in die Formel einfügt.
 */
public class PnlFunc extends JPanel {

	private static final long serialVersionUID = 200906110130L;

	/**
	 * One row per group: the title, then pairs of command and tooltip. A command ending in "()"
	 * is a function, inserted with the caret between the brackets.
	 */
	private static final String[][] GROUPS = {
		{"Operatoren",
			"+", "Addieren, als Vorzeichen positiv", "-", "Subtrahieren, als Vorzeichen Negieren",
			"*", "Multiplizieren", "/", "Dividieren", "^", "Potenzieren", "%", "Modulo"},
		{"Funktionen",
			"sqrt()", "Quadratwurzel", "cbrt()", "3.-Wurzel", "root()", "n-te-Wurzel: root(x, n)",
			"exp()", "Exponentielle", "ln()", "natürlicher Logarithmus", "log()", "Logarithmus (natürlich)",
			"log2()", "Binärlogarithmus", "log10()", "Zehnerlogarithmus", "logn()", "Logarithmus x bei Basis b: logn(x, b)",
			"abs()", "Absolutwert", "sign()", "Vorzeichen", "ceil()", "Aufrunden", "floor()", "Abrunden",
			"round()", "Runden", "min()", "Minimum: min(a, b)", "max()", "Maximum: max(a, b)",
			"mod()", "Modulo: mod(a, b)", "fact()", "Fakultät", "gamma()", "Gammafunktion",
			"ncr()", "Binomialcoeffizient n über k: ncr(n, k)", "isInf()", "Unendlichkeit prüfen",
			"isVal()", "reelle Zahl oder nicht", "diff()", "Differenzieren: diff(f, x)",
			"int()", "Integrieren: int(f, x)"},
		{"Trigonometrie",
			"sin()", "Sinus", "cos()", "Kosinus", "tan()", "Tangens", "cot()", "Kotangens",
			"sec()", "Sekans", "csc()", "Kosekans", "asin()", "Arkussinus", "acos()", "Arkuskosinus",
			"atan()", "Arkustangens", "acot()", "Arkuskotangens", "asec()", "Arkussekans",
			"acsc()", "Arkuskosekans", "sinh()", "Hyperbelsinus", "cosh()", "Hyperbelkosinus",
			"tanh()", "Hyperbeltangens", "coth()", "Hyperbelkotangens", "sech()", "Hyperbelsekans",
			"csch()", "Hyperbelkosekans", "asinh()", "Areasinus", "acosh()", "Areakosinus",
			"atanh()", "Areatangens", "acoth()", "Areakotangens", "asech()", "Areasekans",
			"acsch()", "Areakosekans", "rad()", "Umrechnung von Grad in Radiant",
			"deg()", "Umrechnung von Radiant in Grad"},
		{"Logik",
			"<", "Kleinerwert", "<=", "Kleinergleichwert", "==", "Gleichwert", "=", "Ähnlichwert",
			"!==", "Ungleichwert", "!=", "Unähnlichwert", ">=", "Größergleichwert", ">", "Größerwert",
			"&", "Undwert", "|", "Oderwert", "->", "Implikation x in y", "!", "Nichtwert",
			"and()", "Undwert: and(a, b)", "or()", "Oderwert: or(a, b)", "xor()", "Exklusiv-Oder: xor(a, b)",
			"nand()", "Nicht-Undwert: nand(a, b)", "nor()", "Nicht-Oderwert: nor(a, b)",
			"nxor()", "Nicht-Exklusiv-Oder: nxor(a, b)", "impl()", "Implikation x in y: impl(x, y)",
			"not()", "Nichtwert", "when()", "Bedingte Auswahl: when(Bedingung, wahr, falsch)"},
		{"Konstanten",
			"x", "Variable x", "y", "Variable y", "e", "Eulersche Zahl", "pi", "Kreiszahl",
			"phi", "Goldener Schnitt", "inf", "Unendlich", "NaN", "keine Zahl", "true", "wahr (1)",
			"false", "falsch (0)", "xmin", "untere Grenze von x", "xmax", "obere Grenze von x",
			"xres", "Auflösung von x", "xstep", "Schrittweite von x", "ymin", "untere Grenze von y",
			"ymax", "obere Grenze von y", "yres", "Auflösung von y", "ystep", "Schrittweite von y"}
	};

	/**
	 * Filled only by the constructor, one holder per GROUPS row in table order; addObserver walks
	 * it.
	 */
	private ArrayList<VzPnlHolder> groups = new ArrayList<VzPnlHolder>();

	public PnlFunc(final FrmConstraints controller) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);
		for (String[] group : GROUPS) {
			VzPnlHolder pnlGroup = new VzPnlHolder(group[0]);
			// Zero rows lets the grid add rows as needed with eight columns; for example, the 24
			// function buttons fill three full rows.
			JPanel pnlButtons = new JPanel(new GridLayout(0, 8));
			pnlButtons.setOpaque(false);
			// Index 0 is the title, so commands sit at odd indexes and their tooltips just after;
			// every row must have odd length, or group[k + 1] runs past the end.
			for (int k = 1; k < group.length; k += 2) {
				// Declared final and fresh on each pass, so every anonymous listener captures its
				// own command rather than a shared loop variable.
				final String com = group[k];
				// The label drops the brackets, so "sqrt()" reads "sqrt", but the full command
				// with brackets is what gets inserted.
				VzButton button = new VzButton(com.replace("()", ""));
				button.setMargin(new Insets(2, 2, 2, 2));
				button.setToolTipText(group[k + 1]);
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						// The offset is measured from the start of the inserted command: "sqrt()"
						// has length 6 and gets 5, just inside the brackets, while "<=" gets 2,
						// after the operator.
						controller.insertCommand(com, com.endsWith("()") ? com.length() - 1 : com.length());
					}
				});
				pnlButtons.add(button);
			}
			// Both the holder and its inner holder panel are made non-opaque so the background
			// behind the palette shows through.
			pnlGroup.setOpaque(false);
			pnlGroup.getHolder().setOpaque(false);
			pnlGroup.add(pnlButtons);
			groups.add(pnlGroup);
			add(pnlGroup);
		}
	}

	/**
	 * Der Beobachter wird über das Auf- und Zuklappen jeder Gruppe informiert.
	 */
	public void addObserver(Observer obs) {
		for (VzPnlHolder group : groups)
			group.addObserver(obs);
	}
}
