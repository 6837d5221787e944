/*
 * Builds the insert statement and bind definitions for sms_send_task rows. SIGN is one of the
 * bound columns, and the parser derives it from CONTENT before calling process when the record
 * lacks it.
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

public class APITaskDbHandler extends DbHandler {

	/**
	 * Has seventeen columns and seventeen placeholders. Both CREATETIME and ENDTIME are bound
	 * timestamps rather than values computed by the database.
	 */
	private static String insertSqlCode = "sms_send_task(ID,TOTAL,SP_ID,CONTENT,ALLNUMBER,"
			+ "UNICOMNUMBER,MOBILENUMBER,TELECOMNUMBER,TASK_TYPE,STATUS,SEND_TYPE,EXTNO,"
			+ "CREATETIME,CREATEID,SIGN,ENDTIME,INTERNATIONALNUMBER) "
			+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?,?,?)";

	/**
	 * Entries follow the column order above. Adding a column means adding a placeholder and an
	 * entry at the same position.
	 */
	private final static BindDefine this_defines[] = {
			new BindDefine("ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("TOTAL", BindDefine.TYPE_INTEGER, 8), new BindDefine("SP_ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("CONTENT", BindDefine.TYPE_STRING, 3000),
			new BindDefine("ALLNUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("UNICOMNUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("MOBILENUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("TELECOMNUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("TASK_TYPE", BindDefine.TYPE_INTEGER, 8), new BindDefine("STATUS", BindDefine.TYPE_INTEGER, 1),
			new BindDefine("SEND_TYPE", BindDefine.TYPE_INTEGER, 8), new BindDefine("EXTNO", BindDefine.TYPE_STRING, 20),
			new BindDefine("CREATETIME", BindDefine.TYPE_TIMESTAMP, 8), new BindDefine("CREATEID", BindDefine.TYPE_LONG, 20)
			, new BindDefine("SIGN", BindDefine.TYPE_STRING, 50),
			new BindDefine("ENDTIME", BindDefine.TYPE_TIMESTAMP, 8),
			new BindDefine("INTERNATIONALNUMBER", BindDefine.TYPE_INTEGER, 8) };

	@Override
	public void init() throws SQLException {
		StringBuffer buff = new StringBuffer();
		buff.append("insert into ").append(insertSqlCode);
		insertSql = buff.toString();
		defines = this_defines;
	}
}
