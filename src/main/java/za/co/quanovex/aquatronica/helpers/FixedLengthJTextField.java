/*
 * A JTextField with the usual constructors plus one that takes a length. That constructor uses a
 * FixedLengthPlainDocument of that length as the model, with null initial text and zero columns.
 */
package za.co.quanovex.aquatronica.helpers;

import javax.swing.JTextField;
import javax.swing.text.Document;

@SuppressWarnings("serial")
public class FixedLengthJTextField extends JTextField {

	public FixedLengthJTextField() {
		super();
	}

	public FixedLengthJTextField(String pString) {
		super(pString);
	}

	public FixedLengthJTextField(String pString, int pColumns) {
		super(pString, pColumns);
	}

	public FixedLengthJTextField(Document pDocument, String pString, int pColumns) {
		super(pDocument, pString, pColumns);
	}

	public FixedLengthJTextField(int pLength) {
		super(new FixedLengthPlainDocument(pLength), null, 0);
	}
}
