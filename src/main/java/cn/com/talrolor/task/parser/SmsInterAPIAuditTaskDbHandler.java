/*
 * Gives init the insert for inter_api_audit_task. It reuses the column text and the very
 * definition array of SmsAPIAuditTaskDbHandler, so any change there applies to both tables.
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

/**
 * Inserts into inter_api_audit_task, with the columns and defines of sms_api_audit_task.
 */
public class SmsInterAPIAuditTaskDbHandler extends DbHandler {

	private static String insertSqlCode = "inter_api_audit_task" + SmsAPIAuditTaskDbHandler.insertColumns;

	@Override
	public void init() throws SQLException {
		StringBuffer buff = new StringBuffer();
		buff.append("insert into ").append(insertSqlCode);
		insertSql = buff.toString();
		defines = SmsAPIAuditTaskDbHandler.this_defines;
	}
}
