/*
 * Hands raw message strings to a fixed-size thread pool, where each task calls the subclass's
 * parseMsg. After each task an optional CountDownLatch is counted down, so a caller can wait for a
 * whole batch. parse turns one tab-separated line of KEY=value pairs into Properties with
 * uppercased keys.
 */
package cn.com.talrolor.task.parser;

import cn.com.talrolor.util.SystemMessage;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public abstract class LogParser {
	private static Logger logger = Logger.getLogger(LogParser.class);
	/**
	 * For "a=1\tb=" this yields A="1" and B=""; a segment without "=" is skipped, and a repeated
	 * key keeps its last value.
	 */
	private static String parsePattern = "([^=\t]+)=([^\t]*)";
	private static Pattern pattern = Pattern.compile(parsePattern);
	/**
	 * Read once at class load, and a non-numeric setting makes Integer.parseInt fail that load.
	 */
	private static int thread_size = Integer.parseInt(SystemMessage.getString("thread_size"));
	/**
	 * Each LogParser instance creates its own pool of thread_size threads.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(thread_size);
	
	public abstract void parseMsg(String smsLog) throws Exception;
	
	public void parseMsgs(String msgs,CountDownLatch cdl){
		
		try {
			
			SendSmsThread st = new SendSmsThread(msgs,cdl);
			threadPool.execute(st);	
        } catch(Exception e) {
            e.printStackTrace();
    	    logger.warn("process line error: " + e);
        }
	
	}
	   
	public static Properties parse(String line) {
		Properties result = new Properties();
		
		Matcher m = pattern.matcher(line);
		while (m.find()) {
			String key = m.group(1);
			String value = m.group(2);
			// ensure all the keys are uppercase
			result.put(key.toUpperCase(), value);
		}
		return result;
	}
	
	public void parseMsgList(List<String> msgs,CountDownLatch cdl){
		try {
			for (int i=0;i<msgs.size();i++){
				String msg = msgs.get(i);
				SendSmsThread st = new SendSmsThread(msg,cdl);
				threadPool.execute(st);
			}	
        } catch(Exception e) {
            e.printStackTrace();
    	    logger.warn("process line error: " + e);
        }
	}
	
	class SendSmsThread implements Runnable {
    	private String msg;
    	private CountDownLatch cdl;
    	public SendSmsThread(String msg,CountDownLatch cdl){
    		this.msg=msg;
    		this.cdl=cdl;
    	}
		public void run() {
			try {
				parseMsg(msg);
	        } catch (Exception e) {
	            e.printStackTrace();
	    	    logger.warn("process line error: " + e);
			} finally {
				// Counting down in finally releases a waiting caller even when parseMsg throws.
				if(cdl!=null){
					cdl.countDown();
				}
			}
		}
		
    }
	

}
