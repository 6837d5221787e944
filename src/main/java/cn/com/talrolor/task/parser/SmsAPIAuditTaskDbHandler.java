/*
 * Builds the insert statement for sms_api_audit_task and the typed bind definitions for its
 * placeholders. Until init runs, the inherited insertSql and defines hold whatever DbHandler gives
 * them. The column text and the definition array are package-visible, so the international handler
 * reuses both and changes only the table name.
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

/**
 * Inserts into sms_api_audit_task: the columns of mms_api_audit_task without MSGFMT and the three
 * *_VARS. SmsInterAPIAuditTaskDbHandler shares the columns and defines.
 */
public class SmsAPIAuditTaskDbHandler extends DbHandler {

	/**
	 * The column list and this_defines each hold 21 entries in the same order, ID through OTYPE.
	 * Keep them aligned when adding a column, since SmsInterAPIAuditTaskDbHandler takes both
	 * unchanged.
	 */
	static final String insertColumns = "(ID,SP_ID,CONTENT,UNICOMMDNS,MOBILEMDNS,TELCOMMDNS,TOTAL,"
			+ "ALLNUMBER,UNICOMNUMBER,MOBILENUMBER,TELECOMNUMBER,EXTENDACCESSNUM,SN,CREATETIME,SEND_TYPE,"
			+ "TASK_TYPE,STATUS,SIGN,CREATEID,AUDIT_REASON,OTYPE) "
			+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * The table name runs straight into the column text, which opens with "(", so init yields
	 * "insert into sms_api_audit_task(ID,SP_ID,...".
	 */
	private static String insertSqlCode = "sms_api_audit_task" + insertColumns;

	/**
	 * The international handler uses this same array object, not a copy, so changing an element
	 * alters the bindings of both tables.
	 */
	static final BindDefine this_defines[] = {
			new BindDefine("ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("SP_ID", BindDefine.TYPE_INTEGER, 20),
			new BindDefine("CONTENT", BindDefine.TYPE_STRING, 4000),
			new BindDefine("UNICOMMDNS", BindDefine.TYPE_STRING, 64000000),
			new BindDefine("MOBILEMDNS", BindDefine.TYPE_STRING, 64000000),
			new BindDefine("TELCOMMDNS", BindDefine.TYPE_STRING, 64000000),
			new BindDefine("TOTAL", BindDefine.TYPE_INTEGER, 11),
			new BindDefine("ALLNUMBER", BindDefine.TYPE_INTEGER, 11),
			new BindDefine("UNICOMNUMBER", BindDefine.TYPE_INTEGER, 11),
			new BindDefine("MOBILENUMBER", BindDefine.TYPE_INTEGER, 11),
			new BindDefine("TELECOMNUMBER", BindDefine.TYPE_INTEGER, 11),
			new BindDefine("EXTENDACCESSNUM", BindDefine.TYPE_STRING, 255),
			new BindDefine("SN", BindDefine.TYPE_STRING, 2000),
			new BindDefine("CREATETIME", BindDefine.TYPE_TIMESTAMP, 8),
			new BindDefine("SEND_TYPE", BindDefine.TYPE_STRING, 255),
			new BindDefine("TASK_TYPE", BindDefine.TYPE_STRING, 255),
			new BindDefine("STATUS", BindDefine.TYPE_STRING, 255),
			new BindDefine("SIGN", BindDefine.TYPE_STRING, 255),
			new BindDefine("CREATEID", BindDefine.TYPE_STRING, 255),
			new BindDefine("AUDIT_REASON", BindDefine.TYPE_STRING, 255),
			new BindDefine("OTYPE", BindDefine.TYPE_STRING, 10) };

	@Override
	public void init() throws SQLException {
		StringBuffer buff = new StringBuffer();
		buff.append("insert into ").append(insertSqlCode);
		insertSql = buff.toString();
		// Assigns the shared static array itself to the instance.
		defines = this_defines;
	}
}
