package net.za.quanovex.javaconfig.utils;

/**
 * Replacement for the maker's unpublished javaconfig library: a boolean a method can set for its
 * caller.
 */
public class MutableBoolean {

	private boolean mBoolean;

	public MutableBoolean() {
		this(false);
	}

	public MutableBoolean(boolean pBoolean) {
		mBoolean = pBoolean;
	}

	public boolean getBoolean() {
		return mBoolean;
	}

	public void setBoolean(boolean pBoolean) {
		mBoolean = pBoolean;
	}
}
