/*
 * Builds the insert statement and bind definitions for sms_api_crontab_task rows. init joins
 * "insert into " to the column list and points the inherited defines at the shared static array.
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

public class APITaskApiSendHandler extends DbHandler {

	
	
	  /**
	   * Has thirteen columns and thirteen placeholders. CREATETIME is bound here, not taken from
	   * now() as in the crontab and reject handlers.
	   */
	  private static String insertSqlCode="sms_api_crontab_task(TASK_ID,SP_ID,UNICOMMDNS,MOBILEMDNS,"
	  		+ "TELCOMMDNS,UNICOM_NUM,MOBILE_NUM,TELECOM_NUM,IS_DEL,EXTENDACCESSNUM,SN,MSGFMT,CREATETIME) "
	  		+ "VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ? ,? ,? ,? ,? )";
	  
	  /**
	   * Listed in column order. The three number-list strings each declare a length of 64000000,
	   * while the matching counts are integers of length 11.
	   */
	  private final static BindDefine this_defines[] ={

		  new BindDefine("TASK_ID", BindDefine.TYPE_LONG, 20),  
	      new BindDefine("SP_ID",BindDefine.TYPE_INTEGER, 20),
	      new BindDefine("UNICOMMDNS",BindDefine.TYPE_STRING, 64000000),
	      new BindDefine("MOBILEMDNS",BindDefine.TYPE_STRING, 64000000),
	      new BindDefine("TELCOMMDNS", BindDefine.TYPE_STRING, 64000000),
	      new BindDefine("UNICOM_NUM", BindDefine.TYPE_INTEGER, 11),
	      new BindDefine("MOBILE_NUM", BindDefine.TYPE_INTEGER, 11),
	      new BindDefine("TELECOM_NUM", BindDefine.TYPE_INTEGER, 11),
	      new BindDefine("IS_DEL", BindDefine.TYPE_INTEGER, 1),
	      new BindDefine("EXTENDACCESSNUM", BindDefine.TYPE_STRING, 255),
	      new BindDefine("SN", BindDefine.TYPE_STRING,2000),
	      new BindDefine("MSGFMT", BindDefine.TYPE_STRING,255),
	      new BindDefine("CREATETIME",BindDefine.TYPE_TIMESTAMP, 8)
	     };
	  
	  @Override
	  public void init() throws SQLException
	  {
	    StringBuffer buff=new StringBuffer();
	    buff.append("insert into ").append(insertSqlCode);
	    insertSql=buff.toString();
	    defines = this_defines;
	  }
}
