package net.za.quanovex.dblayer.trans;

/**
 * Replacement for the maker's unpublished dblayer library: one SQL statement with its parameters.
 * When pSerial is set, the key the statement generates is read back and kept under pSerialName:
 * from the named sequence when there is one (PostgreSQL), else from JDBC's generated keys (Derby).
 */
public class SQLStatement {

	private final String mSQL;
	private final Object[] mParameters;
	private final boolean mSerial;
	private final String mSerialName;
	private final String mSequenceName;

	public SQLStatement(String pSQL, Object[] pParameters, boolean pSerial) {
		this(pSQL, pParameters, pSerial, null, true);
	}

	public SQLStatement(String pSQL, Object[] pParameters, boolean pSerial, String pSerialName, boolean pUpdate) {
		this(pSQL, pParameters, pSerial, pSerialName, pUpdate, null);
	}

	public SQLStatement(String pSQL, Object[] pParameters, boolean pSerial, String pSerialName, boolean pUpdate, String pSequenceName) {
		mSQL = pSQL;
		mParameters = pParameters == null ? new Object[0] : pParameters;
		mSerial = pSerial;
		mSerialName = pSerialName;
		mSequenceName = pSequenceName;
	}

	public String getSQL() {
		return mSQL;
	}

	public Object[] getParameters() {
		return mParameters;
	}

	public boolean isSerial() {
		return mSerial;
	}

	public String getSerialName() {
		return mSerialName;
	}

	public String getSequenceName() {
		return mSequenceName;
	}
}
