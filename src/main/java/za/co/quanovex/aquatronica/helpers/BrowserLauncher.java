package za.co.quanovex.aquatronica.helpers;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens a web address or a file:// URL in the system browser, and a mailto: address in the system
 * mail client.
 */
public class BrowserLauncher {

	public static void openURL(String pURL) throws IOException {
		// URI.create rejects spaces, so they are escaped as %20; other illegal characters still
		// throw IllegalArgumentException.
		URI vURI = URI.create(pURL.replace(" ", "%20"));
		if (pURL.startsWith("mailto:")) {
			Desktop.getDesktop().mail(vURI);
		} else {
			Desktop.getDesktop().browse(vURI);
		}
	}
}
