/*
 * Starts the whole program through Main.main. It checks that lines reach sms_send_task from the
 * Redis list named by mq_topics and from a file dropped into im_task_path, and that the file is
 * deleted afterwards. A second test checks that a closed RedisMqConsumer stops popping its list.
 */
package cn.com.talrolor.task.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.com.talrolor.util.JedisUtil;
import cn.com.talrolor.util.SystemMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class MainTest {

	private static String task(long id) {
		return "TABLE=sms_send_task\tOPT=insert\tID=" + id + "\tTOTAL=1\tSP_ID=7\tCONTENT=【Acme】hi";
	}

	@Test
	public void startTakesLinesFromRedisAndFromTaskFiles() throws Exception {
		Main.main(new String[0]);
		String topic = SystemMessage.getString("mq_topics");
		long first = TestDb.newId(), second = TestDb.newId(), third = TestDb.newId(), fourth = TestDb.newId();
		Jedis jedis = new Jedis(SystemMessage.getString("redis_host"), SystemMessage.getInteger("redis_port", 6379));
		// Both ids are checked, so the order in which the two lines are taken does not matter.
		jedis.lpush(topic, task(first), task(second));
		jedis.close();

		// written beside the folder, then moved in whole
		File taskDir = new File(SystemMessage.getString("im_task_path"));
		taskDir.mkdirs();
		File written = new File(taskDir.getParentFile(), "tasks.tmp");
		// The blank line between the two tasks must be skipped by the file parser, not counted.
		Files.write(written.toPath(), (task(third) + "\n\n" + task(fourth) + "\n").getBytes(StandardCharsets.UTF_8));
		File taskFile = new File(taskDir, "tasks.log");
		Files.move(written.toPath(), taskFile.toPath());

		for (long id : new long[] { first, second, third, fourth }) {
			assertEquals(1, TestDb.awaitCount("sms_send_task", "ID", id, 1));
		}
		// Deletion follows the latch and may trail the inserts, so the test waits up to 10 seconds
		// for it.
		long end = System.currentTimeMillis() + 10000;
		while (taskFile.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertFalse(taskFile.exists());
	}

	@Test
	public void closedRedisConsumerTakesNoMoreLines() throws Exception {
		// A topic of its own, cleared below, so lines from other tests cannot change the count.
		String topic = "test_shutdown";
		RedisMqConsumer consumer = new RedisMqConsumer(topic);
		consumer.close();
		// The sleeps give the consumer time to see the close, and then enough time to have popped
		// the line if it were still running.
		Thread.sleep(1500);
		Jedis jedis = new Jedis(SystemMessage.getString("redis_host"), SystemMessage.getInteger("redis_port", 6379));
		jedis.del(topic);
		jedis.lpush(topic, task(TestDb.newId()));
		jedis.close();
		Thread.sleep(2500);
		// One element is left in database 0, the one the plain Jedis client above wrote to, so
		// nothing popped it.
		assertEquals(Long.valueOf(1), JedisUtil.llen(0, topic));
	}
}
