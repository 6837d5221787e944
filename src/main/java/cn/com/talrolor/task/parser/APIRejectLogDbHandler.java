/*
 * Builds the insert statement and bind definitions for sms_interface_query rows. init copies them
 * into the inherited fields.
 */
package cn.com.talrolor.task.parser;

import java.sql.SQLException;

public class APIRejectLogDbHandler  extends DbHandler {

	
	
	  /**
	   * create_time comes from now(), which leaves four placeholders; they match, in order, the
	   * four upper-case keys in this_defines.
	   */
	  private static String insertSqlCode="sms_interface_query(spid,mdns, content, reason, create_time) VALUES(?, ?, ?,?, now())";
	  
	  private final static BindDefine this_defines[] ={

		  new BindDefine("SPID", BindDefine.TYPE_STRING, 1000),  
	      new BindDefine("MDNS", BindDefine.TYPE_STRING, 5000),
	      new BindDefine("CONTENT", BindDefine.TYPE_STRING, 5000),
	      new BindDefine("REASON", BindDefine.TYPE_STRING, 1000)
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
