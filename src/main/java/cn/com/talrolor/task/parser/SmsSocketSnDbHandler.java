package cn.com.talrolor.task.parser;

import java.sql.SQLException;

/**
 * Inserts the SN and message id of a socket submit into sms_socket_sn. The parser uses it only
 * when cmpp_msgid_indb is "1".
 */
public class SmsSocketSnDbHandler extends DbHandler {

	private static String insertSqlCode = "sms_socket_sn(SP_ID,SN,MSGID,CREATETIME) VALUES(?, ?, ?, ?)";

	private final static BindDefine this_defines[] = {
			new BindDefine("SP_ID", BindDefine.TYPE_LONG, 20),
			new BindDefine("SN", BindDefine.TYPE_STRING, 2000),
			new BindDefine("MSGID", BindDefine.TYPE_STRING, 64),
			new BindDefine("CREATETIME", BindDefine.TYPE_TIMESTAMP, 8) };

	@Override
	public void init() throws SQLException {
		StringBuffer buff = new StringBuffer();
		buff.append("insert into ").append(insertSqlCode);
		insertSql = buff.toString();
		defines = this_defines;
	}
}
