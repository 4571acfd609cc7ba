package net.za.quanovex.javaconfig.support;

/**
 * Replacement for the maker's unpublished javaconfig library: every locator hands out the one
 * context that the whole program shares.
 */
public abstract class AbstractApplicationContextLocator {

	private static final ApplicationContext mApplicationContext = new ApplicationContext();

	public abstract int getJavaAppType();

	public abstract String getApplicationName();

	public ApplicationContext getApplicationContext() {
		return mApplicationContext;
	}
}
