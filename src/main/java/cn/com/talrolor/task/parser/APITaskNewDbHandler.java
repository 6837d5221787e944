/*
 * Builds the insert statement and bind definitions for sms_send_task_api rows. The parser inserts
 * these only when api_task_indb is "1".
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

public class APITaskNewDbHandler extends DbHandler {

	/**
	 * Has fourteen columns and fourteen placeholders. Unlike sms_send_task, there is no TASK_TYPE,
	 * STATUS, SEND_TYPE or ENDTIME, and TMID is added at the end.
	 */
	private static String insertSqlCode = "sms_send_task_api(ID,TOTAL,SP_ID,CONTENT,ALLNUMBER,"
			+ "UNICOMNUMBER,MOBILENUMBER,TELECOMNUMBER,EXTNO,"
			+ "CREATETIME,CREATEID,SIGN,INTERNATIONALNUMBER,TMID) "
			+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?,?,?)";

	/**
	 * Entries are in column order. TMID, the last entry, is the key the parser sets to an empty
	 * string when a record has none.
	 */
	private final static BindDefine this_defines[] = {
			new BindDefine("ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("TOTAL", BindDefine.TYPE_INTEGER, 8), new BindDefine("SP_ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("CONTENT", BindDefine.TYPE_STRING, 3000),
			new BindDefine("ALLNUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("UNICOMNUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("MOBILENUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("TELECOMNUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("EXTNO", BindDefine.TYPE_STRING, 20),
			new BindDefine("CREATETIME", BindDefine.TYPE_TIMESTAMP, 8),
			new BindDefine("CREATEID", BindDefine.TYPE_LONG, 20),
			new BindDefine("SIGN", BindDefine.TYPE_STRING, 50),
			new BindDefine("INTERNATIONALNUMBER", BindDefine.TYPE_INTEGER, 8),
			new BindDefine("TMID", BindDefine.TYPE_INTEGER, 8) };

	@Override
	public void init() throws SQLException {
		StringBuffer buff = new StringBuffer();
		buff.append("insert into ").append(insertSqlCode);
		insertSql = buff.toString();
		defines = this_defines;
	}
}
