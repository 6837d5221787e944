/*
 * Starts one consumer per entry of the comma-separated mq_topics setting, after DbUtil.configure()
 * and, when hl_mongodbflag is "1", MongoDBManager. With mq_type "rocket" each topic gets a
 * SmsMsgConsumer. Any other mq_type gives each topic a RedisMqConsumer, a TaskFileLogParser on
 * im_task_path, and a shutdown hook.
 */
package cn.com.talrolor.task.parser;

import cn.com.talrolor.util.DbUtil;
import cn.com.talrolor.util.MongoDBManager;
import cn.com.talrolor.util.SystemMessage;
import cn.com.talrolor.util.TaskFileLogParser;

import org.apache.log4j.Logger;

public class Main {
	private static Logger log = Logger.getLogger(Main.class);
	public static void main(String[] args){

				String mq_topics = SystemMessage.getString("mq_topics");
				 
				String[] topics = mq_topics.split(",");
				
				DbUtil.configure();
				String mq_type = SystemMessage.getString("mq_type");

				 
				 String  hl_mongodbflag = SystemMessage.getString("hl_mongodbflag","0");
				 if("1".equals(hl_mongodbflag)){
					 MongoDBManager.getInstance();
				 }

			      for (int i=0;i<topics.length;i++){
			    	  if("rocket".equals(mq_type)){
			    		  new SmsMsgConsumer(topics[i]);
			    	  }else{
			    		  final	RedisMqConsumer consumer=new RedisMqConsumer(topics[i]);
			    		  String destDir=SystemMessage.getString("im_task_path");
			    		  final TaskFileLogParser submitlog = new TaskFileLogParser(topics[i],destDir);
			    		  submitlog.start();
			    		  
			  			// On JVM shutdown the hook sets the consumer's workers to stop and then
			  			// stays alive one more second.
			  			Runtime.getRuntime().addShutdownHook(new Thread() {
			  			public void run() {
			  			  log.info("clean RedisMqConsumer work.");
			  			  consumer.close();
			  			  try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			  			}
			  			}); 
			    	  }
			  		
			        }

		
	}

}
