/*
 * Supplies DbHandler with the INSERT for mms_api_audit_task, which has 25 columns and 25
 * placeholders, and with the matching bind definitions.
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

public class MmsAPIAuditTaskDbHandler extends DbHandler{

	/**
	 * init() prefixes this with "insert into", and its column order must match this_defines entry
	 * by entry.
	 */
	private static  String insertSqlCode = "mms_api_audit_task(ID,SP_ID,CONTENT,UNICOMMDNS,MOBILEMDNS,TELCOMMDNS,TOTAL," +
	"ALLNUMBER,UNICOMNUMBER,MOBILENUMBER,TELECOMNUMBER,EXTENDACCESSNUM,SN,MSGFMT,CREATETIME,SEND_TYPE" +
	",TASK_TYPE,STATUS,SIGN,CREATEID,AUDIT_REASON,UNICOM_VARS,MOBILE_VARS,TELCOM_VARS,OTYPE) VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ? ,? ," +
	"? ,? ,?,?,?,?,?,?,?,?,?,?,?,?,? )";
	
	/**
	 * ID uses TYPE_LONG, which bind has no case for, so it binds as a string trimmed to 20 bytes.
	 * CREATETIME is TYPE_TIMESTAMP, whose binder ignores the length. String lengths are limits in
	 * UTF-8 bytes.
	 */
	private static final BindDefine[] this_defines = {
	       //任务批次ＩＤ
			new BindDefine("ID", BindDefine.TYPE_LONG, 20),
           //商户ID
           new BindDefine("SP_ID", BindDefine.TYPE_INTEGER, 20),
           //发送短信内容
           new BindDefine("CONTENT", BindDefine.TYPE_STRING, 4000),
           //联通手机号列表
           new BindDefine("UNICOMMDNS", BindDefine.TYPE_STRING, 64000000),
           //移动手机号列表
           new BindDefine("MOBILEMDNS", BindDefine.TYPE_STRING, 64000000),
           //电信手机号列表
           new BindDefine("TELCOMMDNS", BindDefine.TYPE_STRING, 64000000),
           //任务号码总数
           new BindDefine("TOTAL", BindDefine.TYPE_INTEGER, 11),
           //有效总号码数
           new BindDefine("ALLNUMBER", BindDefine.TYPE_INTEGER, 11),
           //联通号码数
           new BindDefine("UNICOMNUMBER", BindDefine.TYPE_INTEGER, 11),
           //移动号码数
           new BindDefine("MOBILENUMBER", BindDefine.TYPE_INTEGER, 11),
           //电信号码数
           new BindDefine("TELECOMNUMBER", BindDefine.TYPE_INTEGER, 11),
           //扩展接入号
           new BindDefine("EXTENDACCESSNUM", BindDefine.TYPE_STRING, 255),
           //指定发送序列号
           new BindDefine("SN", BindDefine.TYPE_STRING, 2000),
           //长短信标识
           new BindDefine("MSGFMT", BindDefine.TYPE_STRING, 255),
           //创建日期
           new BindDefine("CREATETIME", BindDefine.TYPE_TIMESTAMP, 8),
           //即时任务
           new BindDefine("SEND_TYPE", BindDefine.TYPE_STRING, 255),
           //任务类型
           new BindDefine("TASK_TYPE", BindDefine.TYPE_STRING, 255),
           //审核状态
           new BindDefine("STATUS", BindDefine.TYPE_STRING, 255),
           //签名
           new BindDefine("SIGN", BindDefine.TYPE_STRING, 255),
           //创建人ID
           new BindDefine("CREATEID", BindDefine.TYPE_STRING, 255),
           //审核不通过原因
           new BindDefine("AUDIT_REASON", BindDefine.TYPE_STRING, 255),
           //联通变量
           new BindDefine("UNICOM_VARS", BindDefine.TYPE_STRING, 64000000),
           //移动变量
           new BindDefine("MOBILE_VARS", BindDefine.TYPE_STRING, 64000000),
           //电信变量
           new BindDefine("TELCOM_VARS", BindDefine.TYPE_STRING, 64000000),
           new BindDefine("OTYPE", BindDefine.TYPE_STRING, 10)
   };

	/**
	 * Called on every open(), so each record rebuilds the same statement text and points defines
	 * at the shared static array. The keys are looked up exactly as written in the record map,
	 * which fits records built by LogParser.parse because it uppercases keys. For the TYPE_INTEGER
	 * entries, bindInteger uses the lengths 20 and 11 as indexes into BindDefine.INTEGER_LIMITS.
	 */
	@Override
	public void init() throws SQLException {
        StringBuffer buff = new StringBuffer();
        buff.append("insert into ").append(insertSqlCode);
        insertSql = buff.toString();
        defines = this_defines;
	}

}
