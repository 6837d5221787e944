package cn.com.talrolor.task.parser;

import java.sql.SQLException;

/**
 * Inserts into mms_api_audit_task. The 25 defines match the 25 placeholders by position, so adding
 * a column needs a define at the same place.
 */
public class MmsAPIAuditTaskDbHandler extends DbHandler{

	private static  String insertSqlCode = "mms_api_audit_task(ID,SP_ID,CONTENT,UNICOMMDNS,MOBILEMDNS,TELCOMMDNS,TOTAL," +
	"ALLNUMBER,UNICOMNUMBER,MOBILENUMBER,TELECOMNUMBER,EXTENDACCESSNUM,SN,MSGFMT,CREATETIME,SEND_TYPE" +
	",TASK_TYPE,STATUS,SIGN,CREATEID,AUDIT_REASON,UNICOM_VARS,MOBILE_VARS,TELCOM_VARS,OTYPE) VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ? ,? ," +
	"? ,? ,?,?,?,?,?,?,?,?,?,?,?,?,? )";
	
	/**
	 * ID uses type 5, which bind has no case for, so it binds as a string trimmed to 20 bytes.
	 * CREATETIME is type 2, whose binder ignores the length. String lengths are limits in UTF-8
	 * bytes.
	 */
	private static final BindDefine[] this_defines = {
	       //任务批次ＩＤ
			new BindDefine("ID", 5, 20),
           //商户ID
           new BindDefine("SP_ID", 0, 20),
           //发送短信内容
           new BindDefine("CONTENT", 1, 4000),
           //联通手机号列表
           new BindDefine("UNICOMMDNS", 1, 64000000),
           //移动手机号列表
           new BindDefine("MOBILEMDNS", 1, 64000000),
           //电信手机号列表
           new BindDefine("TELCOMMDNS", 1, 64000000),
           //任务号码总数
           new BindDefine("TOTAL", 0, 11),
           //有效总号码数
           new BindDefine("ALLNUMBER", 0, 11),
           //联通号码数
           new BindDefine("UNICOMNUMBER", 0, 11),
           //移动号码数
           new BindDefine("MOBILENUMBER", 0, 11),
           //电信号码数
           new BindDefine("TELECOMNUMBER", 0, 11),
           //扩展接入号
           new BindDefine("EXTENDACCESSNUM", 1, 255),
           //指定发送序列号
           new BindDefine("SN", 1, 2000),
           //长短信标识
           new BindDefine("MSGFMT", 1, 255),
           //创建日期
           new BindDefine("CREATETIME", 2, 8),
           //即时任务
           new BindDefine("SEND_TYPE", 1, 255),
           //任务类型
           new BindDefine("TASK_TYPE", 1, 255),
           //审核状态
           new BindDefine("STATUS", 1, 255),
           //签名
           new BindDefine("SIGN", 1, 255),
           //创建人ID
           new BindDefine("CREATEID", 1, 255),
           //审核不通过原因
           new BindDefine("AUDIT_REASON", 1, 255),
           //联通变量
           new BindDefine("UNICOM_VARS", 1, 64000000),
           //移动变量
           new BindDefine("MOBILE_VARS", 1, 64000000),
           //电信变量
           new BindDefine("TELCOM_VARS", 1, 64000000),
           new BindDefine("OTYPE", 1, 10)
   };

	@Override
	public void init() throws SQLException {
        StringBuffer buff = new StringBuffer();
        buff.append("insert into ").append(insertSqlCode);
        insertSql = buff.toString();
        defines = this_defines;
	}

}
