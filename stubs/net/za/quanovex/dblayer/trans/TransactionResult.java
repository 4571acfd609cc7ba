package net.za.quanovex.dblayer.trans;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the maker's unpublished dblayer library: the keys a transaction generated, in
 * statement order.
 */
public class TransactionResult {

	private final List<Integer> mSerials = new ArrayList<Integer>();

	/**
	 * The first generated key, or 0 when there is none.
	 */
	public int getSerial() {
		return mSerials.isEmpty() ? 0 : mSerials.get(0);
	}

	public List<Integer> getSerials() {
		return mSerials;
	}
}
