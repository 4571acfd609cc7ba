package net.za.quanovex.dblayer.trans;

import java.util.ArrayList;
import java.util.List;

import net.za.quanovex.dblayer.locking.XLayerProperties;

/**
 * Replacement for the maker's unpublished dblayer library: statements that DBLayer runs in order
 * in one transaction.
 */
public class SQLBatch {

	private final String mDatabase;
	private final List<SQLStatement> mStatements = new ArrayList<SQLStatement>();

	public SQLBatch(boolean pTransactional, String pDatabase, XLayerProperties pXLayerProperties) {
		mDatabase = pDatabase;
	}

	public void addSQLStatement(SQLStatement pStatement) {
		mStatements.add(pStatement);
	}

	public int getSQLStatementCount() {
		return mStatements.size();
	}

	public List<SQLStatement> getSQLStatements() {
		return mStatements;
	}

	public String getDatabase() {
		return mDatabase;
	}
}
