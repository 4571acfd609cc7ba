package net.za.quanovex.dblayer.locking;

/**
 * Replacement for the maker's unpublished dblayer library: the locking options a caller passes
 * with a transaction. Every transaction here is one plain JDBC transaction, so they change
 * nothing.
 */
public class XLayerProperties {

	public XLayerProperties() {
	}

	public XLayerProperties(boolean pLocking) {
	}

	public XLayerProperties(boolean pLocking, boolean pEmbedded) {
	}
}
