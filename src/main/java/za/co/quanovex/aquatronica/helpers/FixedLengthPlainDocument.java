package za.co.quanovex.aquatronica.helpers;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that refuses text past its length, the size of the column it is stored in.
 */
@SuppressWarnings("serial")
public class FixedLengthPlainDocument extends PlainDocument {

	private int mLength;

	public FixedLengthPlainDocument(int pLength) {
		mLength = pLength;
	}

	@Override
	public void insertString(int pOffset, String pString, AttributeSet pAttributes) throws BadLocationException {
		// Text that would overflow is dropped whole rather than cut, and null is ignored; removals
		// are not limited.
		if (pString != null && getLength() + pString.length() <= mLength) {
			super.insertString(pOffset, pString, pAttributes);
		}
	}
}
