/*
 * A JTextArea that repeats each superclass constructor and adds one that takes a length. That
 * constructor uses a FixedLengthPlainDocument built with the length as its text model, with no
 * initial text and zero rows and columns.
 */
package za.co.quanovex.aquatronica.helpers;

import javax.swing.JTextArea;
import javax.swing.text.Document;

@SuppressWarnings("serial")
public class FixedLengthJTextArea extends JTextArea {

	public FixedLengthJTextArea() {
		super();
	}

	public FixedLengthJTextArea(String pString) {
		super(pString);
	}

	public FixedLengthJTextArea(int pRows, int pColumns) {
		super(pRows, pColumns);
	}

	public FixedLengthJTextArea(String pString, int pRows, int pColumns) {
		super(pString, pRows, pColumns);
	}

	public FixedLengthJTextArea(Document pDocument) {
		super(pDocument);
	}

	public FixedLengthJTextArea(Document pDocument, String pString, int pRows, int pColumns) {
		super(pDocument, pString, pRows, pColumns);
	}

	public FixedLengthJTextArea(int pLength) {
		super(new FixedLengthPlainDocument(pLength), null, 0, 0);
	}
}
