package za.co.quanovex.aquatronica.helpers;

/**
 * Basic callback to allow updating of status texts and their display.
 */
public interface StatusCallback {
	/**
	 * pError marks the text as a failure message.
	 */
	public void updateStatusText(String pText, boolean pError);
}
