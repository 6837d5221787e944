/*
 * Bridges a RocketMQ topic to one LogParser. Each delivered batch is decoded to UTF-8 lines and
 * handed to parseMsgList with a latch of one count per line. The listener thread blocks on that
 * latch before acknowledging the batch.
 */
package cn.com.talrolor.task.parser;

import cn.com.talrolor.util.SystemMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;
import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.common.message.MessageExt;

/**
 * The constructor starts a RocketMQ push consumer on the topic (name server rocketmq_namesrv,
 * group rocketmq_group plus the topic). Each batch goes to the topic's parser, and is answered
 * once all its messages are parsed.
 */
public class SmsMsgConsumer {

	private static Logger log = Logger.getLogger(SmsMsgConsumer.class);

	private LogParser logParser = null;

	public SmsMsgConsumer(String topic) {
		// The parser is looked up once, before the listener is registered, so every batch of this
		// topic goes to the same instance.
		logParser = LogParserFactory.getLogParser(topic);
		// The group name gets the topic appended, giving each topic its own consumer group; with
		// rocketmq_group "g" and topic "api_sms_task" the group is "g_api_sms_task".
		DefaultMQPushConsumer consumer = new DefaultMQPushConsumer(
				SystemMessage.getString("rocketmq_group") + "_" + topic);
		consumer.setNamesrvAddr(SystemMessage.getString("rocketmq_namesrv"));
		consumer.registerMessageListener(new MessageListenerConcurrently() {
			public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> msgs, ConsumeConcurrentlyContext context) {
				List<String> lines = new ArrayList<String>();
				for (MessageExt msg : msgs) {
					lines.add(new String(msg.getBody(), StandardCharsets.UTF_8));
				}
				// This relies on parseMsgList counting the latch down once for each line. A line
				// never counted down would leave await blocking this consumer thread indefinitely.
				CountDownLatch cdl = new CountDownLatch(lines.size());
				logParser.parseMsgList(lines, cdl);
				try {
					cdl.await();
				} catch (InterruptedException e) {
					// An interrupted wait is only logged, and the batch is still acknowledged
					// below, so RocketMQ does not redeliver it.
					log.warn("interrupted while parsing " + lines, e);
				}
				return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
			}
		});
		try {
			consumer.subscribe(topic, "*");
			consumer.start();
			log.info("SmsMsgConsumer started, topic=" + topic);
		} catch (Exception e) {
			// A failed subscribe or start is only logged and the constructor returns normally, so
			// a caller cannot tell a started consumer from a failed one.
			log.error("Failed to start SmsMsgConsumer, topic=" + topic, e);
		}
	}
}
