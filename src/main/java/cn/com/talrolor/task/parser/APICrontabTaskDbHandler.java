/*
 * Builds the insert statement and bind definitions for sms_crontab_send rows. init sets them into
 * the inherited insertSql and defines.
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

public class APICrontabTaskDbHandler extends DbHandler {

	/**
	 * CREATETIME is filled by the database's now(), so nine columns take only eight placeholders.
	 */
	private static String insertSqlCode = "sms_crontab_send(SP_ID,TASKID,STATUS," + "BOOK_TIME,BOOK_TYPE,CREATETIME,"
			+ "IMESSAGE_ID,SEND_TYPE,TOTAL) " + "VALUES(?, ?, ?, ?, ?, now(), ? , ?,? )";

	/**
	 * Holds eight entries for the eight placeholders, in column order, and leaves out CREATETIME
	 * because the SQL computes it.
	 */
	private final static BindDefine this_defines[] = { 
			new BindDefine("SP_ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("TASKID", BindDefine.TYPE_LONG, 20),
			new BindDefine("STATUS", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("BOOK_TIME", BindDefine.TYPE_TIMESTAMP, 20),
			new BindDefine("BOOK_TYPE", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("IMESSAGE_ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("SEND_TYPE", BindDefine.TYPE_INTEGER, 8), 
			new BindDefine("TOTAL", BindDefine.TYPE_INTEGER, 8),

	};

	@Override
	public void init() throws SQLException {
		StringBuffer buff = new StringBuffer();
		buff.append("insert into ").append(insertSqlCode);
		insertSql = buff.toString();
		defines = this_defines;
	}

}
