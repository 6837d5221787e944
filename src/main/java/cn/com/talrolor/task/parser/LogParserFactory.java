/*
 * Returns a new APITaskLogParser, passing "1" only for api_sms_task_hl.
 */
package cn.com.talrolor.task.parser;

public class LogParserFactory {
    
	public static LogParser getLogParser(String topic){
		if("api_sms_task_hl".equals(topic)){
			return new APITaskLogParser("1");
		}
		return new APITaskLogParser();

	}


}
