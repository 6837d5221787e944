/*
 * Starts a consumer on api_sms_task and sends two sms_socket_sn lines to it through a RocketMQ
 * producer on the configured name server. It then waits up to 60 seconds for each SN to appear in
 * MariaDB.
 */
package cn.com.talrolor.task.parser;

import static org.junit.Assert.assertEquals;

import cn.com.talrolor.util.SystemMessage;

import java.nio.charset.StandardCharsets;

import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.common.message.Message;
import org.junit.Test;

public class SmsMsgConsumerTest {

	@Test
	public void messagesOfTheTopicAreStored() throws Exception {
		String topic = "api_sms_task";
		new SmsMsgConsumer(topic);
		DefaultMQProducer producer = new DefaultMQProducer("task_parser_test_producer");
		producer.setNamesrvAddr(SystemMessage.getString("rocketmq_namesrv"));
		producer.start();
		long[] ids = { TestDb.newId(), TestDb.newId() };
		try {
			for (long id : ids) {
				String line = "TABLE=sms_socket_sn\tOPT=insert\tSP_ID=7\tSN=" + id + "\tMSGID=m" + id;
				producer.send(new Message(topic, line.getBytes(StandardCharsets.UTF_8)));
			}
		} finally {
			producer.shutdown();
		}
		for (long id : ids) {
			// SN is stored as text, so the id is compared as a string.
			assertEquals(1, TestDb.awaitCount("sms_socket_sn", "SN", "" + id, 1));
		}
	}
}
