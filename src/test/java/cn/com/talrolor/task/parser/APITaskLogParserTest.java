/*
 * Runs APITaskLogParser against the configured MariaDB. One test feeds a line for each target
 * table, waits for each row, and checks signs taken from content, emoji kept whole, and a repeated
 * ID stored once and never retried. The other checks that failing or unknown lines reach
 * task_fail_ retry files with RETRY counted up until a limit. It also checks how
 * FileIntervalWriter behaves when its folder path is a plain file. Ids come from TestDb.newId, so
 * runs do not collide.
 */
package cn.com.talrolor.task.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talrolor.util.SystemMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class APITaskLogParserTest {

	private APITaskLogParser parser = new APITaskLogParser();

	/**
	 * Lines are tab-separated KEY=VALUE pairs, with TABLE and OPT=insert first and a fixed
	 * CREATETIME last. For example, line("t", "ID=1") gives
	 * "TABLE=t\tOPT=insert\tID=1\tCREATETIME=...".
	 */
	private static String line(String table, String fields) {
		return "TABLE=" + table + "\tOPT=insert\t" + fields + "\tCREATETIME=2026-12-01 10:00:00";
	}

	/** The lines of the retry files whose names start with prefix. */
	private static List<String> retryLines(String prefix) throws Exception {
		List<String> lines = new ArrayList<String>();
		// Reads every matching file in the folder, including files left by earlier runs, so the
		// assertions match on this run's unique ids.
		File[] files = new File(SystemMessage.getString("dir_api_mq_error")).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().startsWith(prefix)) {
				lines.addAll(Files.readAllLines(files[i].toPath(), StandardCharsets.UTF_8));
			}
		}
		return lines;
	}

	@Test
	public void storesEachRecordInTheTableItNames() throws Exception {
		long id = TestDb.newId();
		// Ends with a character outside the Basic Multilingual Plane, written as a surrogate pair,
		// to check that four-byte characters are kept.
		String content = "【Acme】your code is 1234 \uD83D\uDE00";
		String task = line("sms_send_task", "ID=" + id + "\tTOTAL=2\tSP_ID=7\tCONTENT=" + content);
		parser.parseMsg(task);
		parser.parseMsg(line("sms_send_task_api", "ID=" + id + "\tTOTAL=1\tSP_ID=7\tCONTENT=【Acme】hi"));
		parser.parseMsg(line("sms_crontab_send", "SP_ID=7\tTASKID=" + id + "\tBOOK_TIME=20261201100000"));
		// This table carries the id in SPID, so the check below queries spid, with the id as a
		// string.
		parser.parseMsg(line("sms_interface_query", "SPID=" + id + "\tMDNS=13800138000\tCONTENT=hi\tREASON=black"));
		parser.parseMsg(line("sms_send_audit_task", "ID=" + id + "\tTOTAL=1\tSP_ID=7\tPHONE=13800138000"));
		// CRON_TIME is empty, and the check below still expects one row.
		parser.parseMsg(line("sms_api_crontab_task", "TASK_ID=" + id + "\tSP_ID=7\tCRON_TIME=\tCONTENT=【Acme】hi"));
		// MSGFMT is in the line but is not a column of SmsAPIAuditTaskDbHandler, so the row must
		// be stored without it.
		parser.parseMsg(line("sms_api_audit_task", "ID=" + id + "\tSP_ID=7\tMSGFMT=0\tCONTENT=【Audit】hi"));
		parser.parseMsg(line("sms_sp_audit_result", "ID=" + id + "\tSP_ID=7\tSTATUS=1\tAUDIT_REASON=ok"));
		parser.parseMsg(line("mms_api_audit_task", "ID=" + id + "\tSP_ID=7\tMSGFMT=0\tCONTENT=hi"));
		parser.parseMsg(line("template_local", "ID=" + id + "\tTYPE=1\tCONTENT=hi\tSTATUS=0\tSPID=7\tUID=3"));
		parser.parseMsg(line("sms_socket_sn", "SP_ID=7\tSN=" + id + "\tMSGID=m" + id));
		parser.parseMsg(line("inter_api_audit_task", "ID=" + id + "\tSP_ID=7\tCONTENT=[Intl]hi"));

		// awaitCount returns as soon as the count reaches 1, so a duplicate that had already
		// arrived would show as 2 and fail.
		assertEquals(1, TestDb.awaitCount("sms_send_task", "ID", id, 1));
		assertEquals(1, TestDb.awaitCount("sms_send_task_api", "ID", id, 1));
		assertEquals(1, TestDb.awaitCount("sms_crontab_send", "TASKID", id, 1));
		assertEquals(1, TestDb.awaitCount("sms_interface_query", "spid", "" + id, 1));
		assertEquals(1, TestDb.awaitCount("sms_send_audit_task", "ID", id, 1));
		assertEquals(1, TestDb.awaitCount("sms_api_crontab_task", "TASK_ID", id, 1));
		assertEquals(1, TestDb.awaitCount("sms_sp_audit_result", "ID", id, 1));
		assertEquals(1, TestDb.awaitCount("mms_api_audit_task", "ID", "" + id, 1));
		assertEquals(1, TestDb.awaitCount("template_local", "ID", "" + id, 1));
		assertEquals(1, TestDb.awaitCount("sms_socket_sn", "SN", "" + id, 1));

		// a missing SIGN is taken from CONTENT: 【…】, or [...] for international tasks
		assertEquals("Acme", TestDb.select("SIGN", "sms_send_task", "ID", id));
		// These selects do not wait; they rely on the awaits above having given the parser time.
		assertEquals("Audit", TestDb.select("SIGN", "sms_api_audit_task", "ID", "" + id));
		assertEquals("Intl", TestDb.select("SIGN", "inter_api_audit_task", "ID", "" + id));
		// emoji content is stored whole
		assertEquals(content, TestDb.select("CONTENT", "sms_send_task", "ID", id));

		// a repeated ID is stored once and not retried
		parser.parseMsg(task);
		// Still one row after the repeat. The trailing tab in the search keeps, for example, ID=12
		// from matching ID=123.
		assertEquals(1, TestDb.awaitCount("sms_send_task", "ID", id, 1));
		for (String retried : retryLines("task_fail_")) {
			assertFalse(retried, retried.contains("ID=" + id + "\t"));
		}
	}

	@Test
	public void failedLinesAreWrittenToRetryFilesWhileRetriesRemain() throws Exception {
		// TOTAL=many is not a number and is expected to make the insert fail, so the line comes
		// back with RETRY=1 appended.
		String failed = line("sms_send_task", "ID=" + TestDb.newId() + "\tTOTAL=many");
		parser.parseMsg(failed);
		assertTrue(retryLines("task_fail_").contains(failed + "\tRETRY=1"));

		long lastTry = TestDb.newId();
		// A line already at RETRY=4 is expected to be dropped rather than written again.
		parser.parseMsg(line("sms_send_task", "ID=" + lastTry + "\tTOTAL=many\tRETRY=4"));
		for (String retried : retryLines("task_fail_")) {
			assertFalse(retried, retried.contains("ID=" + lastTry + "\t"));
		}

		String unknown = line("no_such_table", "ID=" + TestDb.newId());
		parser.parseMsg(unknown);
		// A table with no handler is retried like a failed insert.
		assertTrue(retryLines("task_fail_").contains(unknown + "\tRETRY=1"));

		// a retry folder that cannot be opened loses the line without throwing, and is tried again
		File blocked = new File("target/test-data/blocked" + TestDb.newId());
		// A plain file where the folder should be leaves the writer unable to write. After the
		// file is deleted, the next write must create the folder and hold only the second line, so
		// the first was lost, not queued.
		assertTrue(blocked.createNewFile());
		FileIntervalWriter writer = new FileIntervalWriter(blocked.getPath(), "task_fail_");
		writer.writeRecord(failed);
		assertTrue(blocked.delete());
		writer.writeRecord(unknown);
		File[] written = blocked.listFiles();
		assertEquals(1, written.length);
		assertEquals(Arrays.asList(unknown), Files.readAllLines(written[0].toPath(), StandardCharsets.UTF_8));
	}
}
