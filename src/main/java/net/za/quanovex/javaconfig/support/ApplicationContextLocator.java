/*
 * Fills in the base locator's two hooks with fixed values: application type 1 and the application
 * name constant from the shared constants class.
 */
package net.za.quanovex.javaconfig.support;

import za.co.quanovex.aquatronica.AquatronicaConstants;

public class ApplicationContextLocator extends AbstractApplicationContextLocator {

    public int getJavaAppType() {
        return 1;
    }

    public String getApplicationName() {
        return AquatronicaConstants.APP_AQUATRONICA;
    }
}
