package com.welnotec.plat.util.sequence;

import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.util.id.UUIDHex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The counters of the sequence builders, rows of do_code_maxsequence (bo.code.DOCodeMaxsequence).
 * Each call takes the next number on its own connection and commits at once, so a number is never
 * handed out twice: calls in this JVM are serialised, other processes wait on the row lock.
 */
class MaxSequenceTable {

	private static Log log = LogFactory.getLog(MaxSequenceTable.class);

	/**
	 * @param keyCol
	 *            sequenceName or codeItem
	 * @param cond
	 *            the condition value (propertyValue); null for a counter without condition
	 */
	static synchronized Long next(String keyCol, String key, String cond) {
		DODataSource ds = DODataSource.parseGlobals();
		Connection con = null;
		try {
			con = ds.getConnection();
			con.setAutoCommit(false);
			String where = " where " + keyCol + " = ? and propertyValue "
					+ (cond == null ? "is null" : "= ?");
			PreparedStatement ps = con.prepareStatement(
					"select objuid, maxSequence from do_code_maxsequence" + where + " for update");
			ps.setString(1, key);
			if (cond != null)
				ps.setString(2, cond);
			ResultSet rs = ps.executeQuery();
			long value;
			if (rs.next()) {
				String uid = rs.getString(1);
				value = rs.getLong(2) + 1;
				rs.close();
				ps.close();
				ps = con.prepareStatement("update do_code_maxsequence set maxSequence = ? where objuid = ?");
				ps.setLong(1, value);
				ps.setString(2, uid);
			} else {
				rs.close();
				ps.close();
				value = 1;
				ps = con.prepareStatement("insert into do_code_maxsequence (objuid, " + keyCol
						+ ", propertyValue, maxSequence) values (?, ?, ?, ?)");
				ps.setString(1, UUIDHex.getInstance().generate());
				ps.setString(2, key);
				ps.setString(3, cond);
				ps.setLong(4, value);
			}
			ps.executeUpdate();
			ps.close();
			con.commit();
			return Long.valueOf(value);
		} catch (SQLException e) {
			log.error("Sequence " + key + " failed", e);
			try {
				if (con != null)
					con.rollback();
			} catch (SQLException e1) {
				log.error(e1);
			}
			throw new IllegalStateException("Sequence " + key + " failed", e);
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (SQLException e) {
				log.error(e);
			}
		}
	}
}
