package cn.com.talrolor.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The MariaDB connection settings (db_url, db_user, db_password). Each call to getConnection
 * opens a new connection, which the caller closes.
 */
public class DbUtil {
	private static Logger logger = Logger.getLogger(DbUtil.class);
	private static String url;
	private static String user;
	private static String password;

	public static void configure() {
		url = SystemMessage.getString("db_url");
		user = SystemMessage.getString("db_user");
		password = SystemMessage.getString("db_password");
		try {
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			logger.error("MySQL driver not found", e);
		}
	}

	public static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, user, password);
	}
}
