/*
 * Supplies DbHandler with the INSERT for template_local; the database's now() fills CREATETIME, so
 * only the other eleven columns are bound.
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

public class MmsTemplateDbHandler extends DbHandler{

	private static  String insertSqlCode = "template_local(ID,TYPE,CONTENT,SUBJECT,STATUS,SPID,UID,CREATETIME,NAME,SOURCE,NOTIFYURL,PARAM_INDEX) VALUES( ?, ?," +                                       " ?, ?, ?,?,?, now(), ? , ?,?,? )";
	
	/**
	 * Entries follow the eleven placeholders in order, skipping CREATETIME; ID is a string, so it
	 * is trimmed to 20 bytes rather than rejected.
	 */
	private static final BindDefine[] this_defines = {
	       //模板ID
			new BindDefine("ID", BindDefine.TYPE_STRING, 20),
           //模板类型
           new BindDefine("TYPE", BindDefine.TYPE_INTEGER, 1),
           //短彩信模板内容
           new BindDefine("CONTENT", BindDefine.TYPE_STRING, 6400000),
           //彩信主题
           new BindDefine("SUBJECT", BindDefine.TYPE_STRING, 255),
           new BindDefine("STATUS", BindDefine.TYPE_INTEGER, 1),
           //SPID
           new BindDefine("SPID", BindDefine.TYPE_INTEGER, 11),
           //UID
           new BindDefine("UID", BindDefine.TYPE_INTEGER, 11),
           //模板名称
           new BindDefine("NAME", BindDefine.TYPE_STRING, 50),
           //模板来源
           new BindDefine("SOURCE", BindDefine.TYPE_STRING, 8),
           //异步回调地址
           new BindDefine("NOTIFYURL", BindDefine.TYPE_STRING, 255),
           new BindDefine("PARAM_INDEX", BindDefine.TYPE_STRING, 255)
   };

	@Override
	public void init() throws SQLException {
        StringBuffer buff = new StringBuffer();
        buff.append("insert into ").append(insertSqlCode);
        insertSql = buff.toString();
        defines = this_defines;
	}

}
