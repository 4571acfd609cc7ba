package net.za.quanovex.dblayer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.za.quanovex.dblayer.conn.pool.DBConnectionPool;
import net.za.quanovex.dblayer.locking.XLayerProperties;
import net.za.quanovex.dblayer.trans.SQLBatch;
import net.za.quanovex.dblayer.trans.SQLStatement;
import net.za.quanovex.dblayer.trans.TransactionResult;
import net.za.quanovex.dblayer.trans.support.SerialField;
import net.za.quanovex.javaconfig.support.ApplicationContext;

/**
 * Replacement for the maker's unpublished dblayer library: queries and transactions over JDBC on
 * the pools of the application context. Rows are maps keyed by the column labels the driver
 * reports; every failure is a DBLayerException.
 */
public class DBLayer {

	private final ApplicationContext mApplicationContext;

	public DBLayer(ApplicationContext pApplicationContext) {
		mApplicationContext = pApplicationContext;
	}

	public List queryDatabase(String pSQL, Object[] pParameters, String pDatabase) {
		DBConnectionPool vPool = mApplicationContext.getPool(pDatabase);
		Connection vConnection = vPool.getConnection();
		try (PreparedStatement vStatement = vConnection.prepareStatement(pSQL)) {
			bind(vStatement, pParameters, null);
			List<Map<String, Object>> vRows = new ArrayList<Map<String, Object>>();
			try (ResultSet vResultSet = vStatement.executeQuery()) {
				ResultSetMetaData vMetaData = vResultSet.getMetaData();
				while (vResultSet.next()) {
					Map<String, Object> vRow = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= vMetaData.getColumnCount(); i++) {
						vRow.put(vMetaData.getColumnLabel(i), vResultSet.getObject(i));
					}
					vRows.add(vRow);
				}
			}
			vPool.release(vConnection);
			return vRows;
		} catch (SQLException e) {
			discard(vConnection);
			throw new DBLayerException(e.getMessage(), e);
		}
	}

	/**
	 * The first column of the first row, or null when there is no row.
	 */
	public Object queryDatabaseScalar(String pSQL, Object[] pParameters, String pDatabase) {
		List vRows = queryDatabase(pSQL, pParameters, pDatabase);
		return vRows.isEmpty() ? null : ((Map)vRows.get(0)).values().iterator().next();
	}

	public TransactionResult submitTransaction(SQLStatement pStatement, String pDatabase) {
		return submitTransaction(pStatement, pDatabase, new XLayerProperties());
	}

	public TransactionResult submitTransaction(SQLStatement pStatement, String pDatabase, XLayerProperties pXLayerProperties) {
		return submit(List.of(pStatement), pDatabase);
	}

	public TransactionResult submitTransaction(SQLBatch pBatch) {
		return submit(pBatch.getSQLStatements(), pBatch.getDatabase());
	}

	private TransactionResult submit(List<SQLStatement> pStatements, String pDatabase) {
		DBConnectionPool vPool = mApplicationContext.getPool(pDatabase);
		Connection vConnection = vPool.getConnection();
		TransactionResult vResult = new TransactionResult();
		Map<String, Integer> vSerials = new HashMap<String, Integer>();
		try {
			vConnection.setAutoCommit(false);
			for (SQLStatement vSQLStatement : pStatements) {
				boolean vGeneratedKeys = vSQLStatement.isSerial() && vSQLStatement.getSequenceName() == null;
				try (PreparedStatement vStatement = vGeneratedKeys
						? vConnection.prepareStatement(vSQLStatement.getSQL(), Statement.RETURN_GENERATED_KEYS)
						: vConnection.prepareStatement(vSQLStatement.getSQL())) {
					bind(vStatement, vSQLStatement.getParameters(), vSerials);
					vStatement.executeUpdate();
					if (vSQLStatement.isSerial()) {
						int vSerial = vGeneratedKeys ? readKey(vStatement.getGeneratedKeys()) : readSequence(vConnection, vSQLStatement.getSequenceName());
						vSerials.put(vSQLStatement.getSerialName(), vSerial);
						vResult.getSerials().add(vSerial);
					}
				}
			}
			vConnection.commit();
			vConnection.setAutoCommit(true);
			vPool.release(vConnection);
			return vResult;
		} catch (SQLException | RuntimeException e) {
			try {
				vConnection.rollback();
			} catch (SQLException e1) {
				// The connection is discarded below either way.
			}
			discard(vConnection);
			throw new DBLayerException(e.getMessage(), e);
		}
	}

	private int readSequence(Connection pConnection, String pSequenceName) throws SQLException {
		try (PreparedStatement vStatement = pConnection.prepareStatement("select currval(?)")) {
			vStatement.setString(1, pSequenceName);
			return readKey(vStatement.executeQuery());
		}
	}

	private int readKey(ResultSet pResultSet) throws SQLException {
		try (ResultSet vResultSet = pResultSet) {
			if (!vResultSet.next()) {
				throw new SQLException("No key was generated");
			}
			return ((Number)vResultSet.getObject(1)).intValue();
		}
	}

	/**
	 * Dates become timestamps, and a SerialField takes the key generated under its name.
	 */
	private void bind(PreparedStatement pStatement, Object[] pParameters, Map<String, Integer> pSerials) throws SQLException {
		for (int i = 0; pParameters != null && i < pParameters.length; i++) {
			Object vValue = pParameters[i];
			if (vValue instanceof SerialField) {
				vValue = pSerials.get(((SerialField)vValue).getSerialName());
				if (vValue == null) {
					throw new SQLException("No key generated under " + ((SerialField)pParameters[i]).getSerialName());
				}
			} else if (vValue != null && vValue.getClass() == Date.class) {
				vValue = new Timestamp(((Date)vValue).getTime());
			}
			if (vValue == null) {
				pStatement.setNull(i + 1, pStatement.getParameterMetaData().getParameterType(i + 1));
			} else {
				pStatement.setObject(i + 1, vValue);
			}
		}
	}

	private void discard(Connection pConnection) {
		try {
			pConnection.close();
		} catch (SQLException e) {
			// Closing is best effort.
		}
	}
}
