/*
 * A polling thread that lists destDir every 3 seconds and handles its plain files one at a time,
 * so a slow file holds up the rest. For each file it passes every non-blank line to parseMsgs with
 * one shared latch, waits for the latch, and then deletes the file.
 */
package cn.com.talrolor.util;

import cn.com.talrolor.task.parser.LogParser;
import cn.com.talrolor.task.parser.LogParserFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

/**
 * Hands each non-empty line of the files in destDir to the topic's parser, with one latch for
 * the file, and deletes the file once all its lines are done.
 */
public class TaskFileLogParser extends Thread {
	private static Logger logger = Logger.getLogger(TaskFileLogParser.class);
	private LogParser logParser;
	private File dir;

	public TaskFileLogParser(String topic, String destDir) {
		this.logParser = LogParserFactory.getLogParser(topic);
		this.dir = new File(destDir);
	}

	@Override
	public void run() {
		// Creating the folder lets the thread start before the folder exists.
		dir.mkdirs();
		while (true) {
			try {
				File[] files = dir.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					if (files[i].isFile()) {
						parseFile(files[i]);
					}
				}
			} catch (Exception e) {
				// The file that failed is not deleted, so the next pass reads it again.
				logger.error(e.getMessage(), e);
			}
			try {
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the thread.
				return;
			}
		}
	}

	private void parseFile(File file) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!"".equals(line.trim())) {
				lines.add(line);
			}
		}
		// Blank lines are dropped before the latch is sized, since every counted line must be
		// counted down. For example, lines "a", "", "b" give a latch of 2.
		CountDownLatch cdl = new CountDownLatch(lines.size());
		for (String line : lines) {
			logParser.parseMsgs(line, cdl);
		}
		cdl.await();
		logger.info("task file done: " + file + ", lines=" + lines.size());
		// Deleting only after await means a stop partway through a file leaves it to be parsed
		// again from its first line.
		file.delete();
	}
}
