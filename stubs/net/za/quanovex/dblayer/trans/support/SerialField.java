package net.za.quanovex.dblayer.trans.support;

/**
 * Replacement for the maker's unpublished dblayer library: a statement parameter that takes the
 * key generated earlier in the same transaction under this serial name.
 */
public class SerialField {

	private final String mSerialName;

	public SerialField(String pSerialName) {
		mSerialName = pSerialName;
	}

	public String getSerialName() {
		return mSerialName;
	}
}
