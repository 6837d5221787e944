package cn.com.talrolor.task.parser;

import cn.com.talrolor.util.DbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Test helper: new record ids, and reads of MariaDB that wait for rows to arrive.
 */
class TestDb {
	static {
		DbUtil.configure();
	}

	private static long lastId = System.currentTimeMillis() * 100;

	static synchronized long newId() {
		return ++lastId;
	}

	/** The first column of the first row where column = value, or null. */
	static String select(String column, String table, String where, Object value) throws Exception {
		Connection conn = DbUtil.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("select " + column + " from " + table + " where " + where + " = ?");
			ps.setObject(1, value);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	/** The number of rows where column = value, once it reaches expected or 60 seconds pass. */
	static int awaitCount(String table, String where, Object value, int expected) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		int count;
		while ((count = Integer.parseInt(select("count(*)", table, where, value))) < expected
				&& System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		return count;
	}
}
