/*
 * Drains a Redis list named after the topic with thread_size worker threads started in the
 * constructor. Each worker pops messages from the right end and calls the topic's
 * LogParser.parseMsg on its own thread, not through the parser's pool.
 */
package cn.com.talrolor.task.parser;

import cn.com.talrolor.util.JedisUtil;
import cn.com.talrolor.util.SystemMessage;

import org.apache.log4j.Logger;

public class RedisMqConsumer {

	private static Logger log = Logger.getLogger(RedisMqConsumer.class);

    private LogParser logParser = null;
    
    private String topic;
    /**
     * Defaults to 20 worker threads when the setting is absent.
     */
    public static int thread_size = SystemMessage.getInteger("thread_size", 20);
    
    private PoolWorker[] poolWorkers;
    
    public RedisMqConsumer(String topic){
    	this.topic=topic;
    	logParser = LogParserFactory.getLogParser(topic);
    	poolWorkers = new PoolWorker[thread_size];
		for (int i = 0; i < thread_size; i++) {
			poolWorkers[i] = new PoolWorker();
			poolWorkers[i].start();
		}
    }
    
	public class PoolWorker extends HookThread {

		@Override
		public void run() {
			// Each pass pops until the list is empty or stop is set, then sleeps one second; a
			// NOREAD error waits 60 seconds before retrying.
			while (true) {
				if (stop) {
					break;
				}
				try {
					
					Long len = JedisUtil.llen(0, topic);
					while (!stop && len > 0) {	
						long b=System.currentTimeMillis();					
						String msgs = JedisUtil.rpop(0, topic);
						long d=System.currentTimeMillis()-b;
						// rpop can return null if another worker emptied the list after llen, so
						// such results are skipped.
						if (msgs != null && !"".equals(msgs)) {
							logParser.parseMsg(msgs);
							long d1=System.currentTimeMillis()-b-d;
							log.info(msgs+"\td="+d+"\td1="+d1+"\tlen="+len+"\ttopic="+topic);
						}
						
						len = JedisUtil.llen(0, topic);
					}
					Thread.sleep(1 * 1000);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					if (e.getMessage()!=null&&e.getMessage().contains("NOREAD You can't read against a non-read redis")){
						try {
							Thread.sleep(60 * 1000);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}

		}

	}
	
	/**
	 * Only sets each worker's flag and does not wait, so a worker first finishes its current
	 * message or sleep.
	 */
	public void close(){
		if(poolWorkers!=null && poolWorkers.length>0){
			for(int i=0;i<poolWorkers.length;i++){
				poolWorkers[i].close();
			}
		}
	}
}
