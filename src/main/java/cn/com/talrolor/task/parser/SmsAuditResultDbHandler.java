/*
 * Prepares a five-column insert into sms_sp_audit_result and its bind definitions. init copies
 * both into the inherited insertSql and defines.
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

/**
 * Inserts one audit result into sms_sp_audit_result, typed as in sms_send_audit_task.
 */
public class SmsAuditResultDbHandler extends DbHandler {

	private static String insertSqlCode = "sms_sp_audit_result(ID,SP_ID,STATUS,AUDIT_REASON,CREATETIME) "
			+ "VALUES(?, ?, ?, ?, ?)";

	/**
	 * Unlike the API audit-task handler, SP_ID is bound here as a long and STATUS as a one-digit
	 * integer.
	 */
	private final static BindDefine this_defines[] = {
			new BindDefine("ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("SP_ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("STATUS", BindDefine.TYPE_INTEGER, 1),
			new BindDefine("AUDIT_REASON", BindDefine.TYPE_STRING, 200),
			new BindDefine("CREATETIME", BindDefine.TYPE_TIMESTAMP, 8) };

	@Override
	public void init() throws SQLException {
		StringBuffer buff = new StringBuffer();
		buff.append("insert into ").append(insertSqlCode);
		insertSql = buff.toString();
		defines = this_defines;
	}
}
