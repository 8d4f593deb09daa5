package edu.belsara.hj.viz;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public class Browse {
	/**
	 * Opens the URI in the desktop browser when possible. Otherwise it prints the URI to stdout.
	 */
	public static void openBrowser(URI site) throws IOException {
		// See if we can use java.awt and create some GUI
		boolean success = false;
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();

			success = desktop.isSupported(Desktop.Action.BROWSE);
			if (success) {
				// An IOException from the browser launch propagates; it does not fall back to
				// printing.
				desktop.browse(site);
			}
		}

		// As a fall back, just print out the uri
		if (!success) {
			System.out.println(site.toString());
		}
	}
}
