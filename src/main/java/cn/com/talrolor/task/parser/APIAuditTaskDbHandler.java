/*
 * Builds the insert statement and bind definitions for sms_send_audit_task rows. init stores both
 * in the inherited insertSql and defines fields.
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

public class APIAuditTaskDbHandler extends DbHandler {
	/**
	 * Holds only the table and column part; init adds the "insert into " prefix. There are fifteen
	 * columns and fifteen placeholders, so every value, CREATETIME included, is bound rather than
	 * computed by the database.
	 */
	private static String insertSqlCode = "sms_send_audit_task(ID,TOTAL,SP_ID,CONTENT,ALLNUMBER,"
			+ "UNICOMNUMBER,MOBILENUMBER,TELECOMNUMBER,TASK_TYPE,STATUS,SEND_TYPE,CREATETIME,"
			+ "AUDIT_REASON,PHONE,OTYPE) " + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,? )";

	/**
	 * Has one entry per placeholder, in the column order of insertSqlCode. The third argument is
	 * the declared length, for example 3000 for CONTENT and 64000000 for PHONE.
	 */
	private final static BindDefine this_defines[] = { new BindDefine("ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("TOTAL", BindDefine.TYPE_INTEGER, 8), new BindDefine("SP_ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("CONTENT", BindDefine.TYPE_STRING, 3000),
			new BindDefine("ALLNUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("UNICOMNUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("MOBILENUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("TELECOMNUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("TASK_TYPE", BindDefine.TYPE_INTEGER, 8), new BindDefine("STATUS", BindDefine.TYPE_INTEGER, 1),
			new BindDefine("SEND_TYPE", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("CREATETIME", BindDefine.TYPE_TIMESTAMP, 8),
			new BindDefine("AUDIT_REASON", BindDefine.TYPE_STRING, 200),
			new BindDefine("PHONE", BindDefine.TYPE_STRING, 64000000), 
			new BindDefine("OTYPE", BindDefine.TYPE_STRING, 10)

	};

	@Override
	public void init() throws SQLException {
		StringBuffer buff = new StringBuffer();
		buff.append("insert into ").append(insertSqlCode);
		insertSql = buff.toString();
		defines = this_defines;
	}

}
