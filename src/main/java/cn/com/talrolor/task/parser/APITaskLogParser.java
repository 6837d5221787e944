/*
 * Turns one logged line into a database or MongoDB write and writes failed lines back to files.
 * parseMsg turns the line into a Map record through the inherited parse. processLine then picks a
 * handler by the TABLE value, fills defaults such as SIGN and OTYPE, and returns that handler's
 * result. Only a result of 2 counts as failure: parseMsg then raises a RETRY counter inside the
 * line and appends it to a per-table file through a FileIntervalWriter, until that table's limit
 * is reached. Configuration flags read through SystemMessage decide whether some tables are stored
 * at all.
 */
package cn.com.talrolor.task.parser;

import cn.com.talrolor.util.MongoDBManager;
import cn.com.talrolor.util.ReplaceSignUtil;
import cn.com.talrolor.util.SystemMessage;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Map;

import org.apache.log4j.Logger;

public class APITaskLogParser extends LogParser {
	private static Logger logger = Logger.getLogger(APITaskLogParser.class);
	/**
	 * The five failure writers share the dir_api_mq_error directory and differ only by file
	 * prefix. parseMsg picks one by TABLE.
	 */
	private FileIntervalWriter writer_task_fail = new FileIntervalWriter(SystemMessage.getString("dir_api_mq_error"),
			"task_fail_");
	private FileIntervalWriter writer_crontab_fail = new FileIntervalWriter(SystemMessage.getString("dir_api_mq_error"),
			"crontab_fail_");
	private FileIntervalWriter writer_api_crontab_fail = new FileIntervalWriter(SystemMessage.getString("dir_api_mq_error"),
			"api_crontab_fail_");
	private FileIntervalWriter writer_reject_fail = new FileIntervalWriter(SystemMessage.getString("dir_api_mq_error"),
			"reject_fail_");
	private FileIntervalWriter writer_api_audit_fail = new FileIntervalWriter(SystemMessage.getString("dir_api_mq_error"),
			"api_audit_fail_");
	private String isHl;
	/**
	 * Read once when the class loads, unlike api_task_indb and cmpp_msgid_indb, which are read
	 * again for every record.
	 */
	private static String hl_mongodbflag=SystemMessage.getString("hl_mongodbflag", "0");

	public APITaskLogParser(String isHl) {
		this.isHl = isHl;
	}

	public APITaskLogParser() {
	}

	/**
	 * Returns 2 for a record with at most one entry, a non-insert OPT, an unrecognised TABLE or
	 * any exception. Returns 0 when a table's storage flag is off. Otherwise it returns what the
	 * chosen handler returns.
	 */
	private int processLine(Map<String, String> record) {
		try {
			// A record with a single entry cannot hold both OPT and TABLE.
			if (record == null || record.size() <= 1) {
				return 2;
			}
			String opt = record.get("OPT");
			if (opt == null || !"insert".equals(opt)) {
				return 2;
			}
			String table = record.get("TABLE");
			if (table != null && "sms_send_task".equals(table)) {
				// A new handler is built for every record.
				APITaskDbHandler apiTaskDbHandler = new APITaskDbHandler();

				String content = record.get("CONTENT");
				// SIGN is derived only when the key is absent; a SIGN that is present but empty is
				// kept as it is.
				if (!record.containsKey("SIGN")) {// 处理日志中的no sign情况
					String sign = ReplaceSignUtil.getContainsSign(content);
					record.put("SIGN", sign);
				}

				return apiTaskDbHandler.process(record);
			} else if (table != null && "sms_send_task_api".equals(table)) {
				String api_task_indb = SystemMessage.getString("api_task_indb", "0");
				// Any value other than "1" skips the insert and returns 0, so the record counts as
				// handled and is never written back for retry.
				if("1".equals(api_task_indb)) {
				APITaskNewDbHandler apiTaskDbHandler = new APITaskNewDbHandler();
				String content = record.get("CONTENT");
				if (!record.containsKey("SIGN")) {// 处理日志中的no sign情况
					String sign = ReplaceSignUtil.getContainsSign(content);
					record.put("SIGN", sign);
				}
				String tmid=record.get("TMID");
				if(tmid==null) {//处理普通短信无TMID的兼容
					record.put("TMID", "");
				}
				return apiTaskDbHandler.process(record);
				}else {
					return 0;
				}
			} else if (table != null && "sms_crontab_send".equals(table)) {
				APICrontabTaskDbHandler apiCrontabTaskDbHandler = new APICrontabTaskDbHandler();
				return apiCrontabTaskDbHandler.process(record);
			} else if (table != null && "sms_interface_query".equals(table)) {
				APIRejectLogDbHandler apiRejectLogDbHandler = new APIRejectLogDbHandler();
				return apiRejectLogDbHandler.process(record);
			} else if (table != null && "sms_send_audit_task".equals(table)) {
				APIAuditTaskDbHandler apiAuditTaskDbHandler = new APIAuditTaskDbHandler();
				return apiAuditTaskDbHandler.process(record);
			} else if (table != null && "sms_api_crontab_task".equals(table)) {
				APITaskApiSendHandler smsAPICronTaskDbHandler = new APITaskApiSendHandler();

				String content = record.get("CONTENT");
				if (!record.containsKey("SIGN")) {// 处理日志中的no sign情况
					String sign = ReplaceSignUtil.getContainsSign(content);
					record.put("SIGN", sign);
				}

				String otype = record.get("OTYPE");
				if (otype == null || "".equals(otype)) {
					record.put("OTYPE", "0");
				}

				String cron_time = record.get("CRON_TIME");
				// An empty CRON_TIME reads as null: the key is removed, as a Properties holds no null.
				if ("".equals(cron_time)) {
					record.remove("CRON_TIME");
				}

				return smsAPICronTaskDbHandler.process(record);
			} else if (table != null && "sms_api_audit_task".equals(table)) {
				// Both flags must equal "1". With the no-argument constructor isHl stays null, so
				// such a parser always takes the relational path.
				if ("1".equals(isHl) && "1".equals(hl_mongodbflag)) {
					return processAPIAuditMongo(record);
				} else {
					return processAPIAudit(record);
				}
			} else if (table != null && "sms_sp_audit_result".equals(table)) {
				SmsAuditResultDbHandler smsAuditResultDbHandler = new SmsAuditResultDbHandler();
				return smsAuditResultDbHandler.process(record);
			} else if (table != null && "mms_api_audit_task".equals(table)) {
				MmsAPIAuditTaskDbHandler mmsAPIAuditTaskDbHandler = new MmsAPIAuditTaskDbHandler();
				return mmsAPIAuditTaskDbHandler.process(record);
			} else if (table != null && "template_local".equals(table)) {
				MmsTemplateDbHandler mmsTemplateDbHandler = new MmsTemplateDbHandler();
				return mmsTemplateDbHandler.process(record);
			} else if (table != null && "sms_socket_sn".equals(table)) {
				String cmpp_msgid_indb = SystemMessage.getString("cmpp_msgid_indb", "0");
				// As with api_task_indb, any flag other than "1" returns 0, and the record is
				// dropped without retry.
				if("1".equals(cmpp_msgid_indb)) {
					SmsSocketSnDbHandler smsSocketSnDbHandler = new SmsSocketSnDbHandler();
					return smsSocketSnDbHandler.process(record);
				}else {
					return 0;
				}
			}
			 else if (table != null && "inter_api_audit_task".equals(table)) {
				 return processInterAPIAudit(record);
			 }
			else {
				return 2;
			}
		} catch (Exception e) {
			// Any exception from a handler or from the MongoDB insert is logged with the record
			// and falls through to return 2, so parseMsg retries the line.
			logger.error("process line error: " + e.getMessage(), e);
			logger.error("error0:" + record);
		}
		return 2;
	}

	/**
	 * Stores the record as a document in the MongoDB collection sms_api_audit_task without the
	 * TABLE, OPT and MSGFMT keys; RETRY and all other keys stay. Returns 0 whenever insert
	 * returns, and any exception it throws reaches processLine's catch and becomes 2.
	 */
	private int processAPIAuditMongo(Map<String, String> record) throws Exception {
		DBObject json = new BasicDBObject();
		json.putAll(record);

		json.removeField("TABLE");
		json.removeField("OPT");
		json.removeField("MSGFMT");// 删除不需要存储的字段

		/**
		 * 处理日志中的no sign情况
		 */
		String content = record.get("CONTENT");
		if (!record.containsKey("SIGN")) {
			String sign = ReplaceSignUtil.getContainsSign(content);
			record.put("SIGN", sign);
			// json was copied before SIGN existed, so the derived sign must be put into the
			// document as well as the map.
			json.put("SIGN", sign);
		}

		MongoDBManager.getInstance().insert("sms_api_audit_task", json);

		return 0;
	}

	/**
	 * Relational counterpart of processAPIAuditMongo. It fills SIGN and defaults a null or empty
	 * OTYPE to "0" before SmsAPIAuditTaskDbHandler inserts the record.
	 */
	private int processAPIAudit(Map<String, String> record) throws Exception {
		SmsAPIAuditTaskDbHandler smsAPIAuditTaskDbHandler = new SmsAPIAuditTaskDbHandler();

		/**
		 * 处理日志中的no sign情况
		 */
		String content = record.get("CONTENT");
		if (!record.containsKey("SIGN")) {
			String sign = ReplaceSignUtil.getContainsSign(content);
			record.put("SIGN", sign);
		}

		String otype = record.get("OTYPE");
		if (otype == null || "".equals(otype)) {
			record.put("OTYPE", "0");
		}
		return smsAPIAuditTaskDbHandler.process(record);

	}

	/**
	 * Like processAPIAudit, but it derives SIGN with getContainsInterSign, stores it only when
	 * non-null, and leaves OTYPE untouched.
	 */
	private int processInterAPIAudit(Map<String, String> record) throws Exception {
		SmsInterAPIAuditTaskDbHandler smsInterAPIAuditTaskDbHandler = new SmsInterAPIAuditTaskDbHandler();

		/**
		 * 处理日志中的no sign情况
		 */
		String content = record.get("CONTENT");
		if (!record.containsKey("SIGN")) {
			String sign = ReplaceSignUtil.getContainsInterSign(content);
			if(sign!=null)record.put("SIGN", sign);
		}
		return smsInterAPIAuditTaskDbHandler.process(record);

	}

	/**
	 * parse each message
	 * 
	 * @param line
	 *            the line to be parsed
	 */
	@Override
	public void parseMsg(String line) {
		// Any result other than 2 ends the call. On 2, the raw line gets a RETRY counter and is
		// appended to its table's failure file until that table's limit is reached.
		try {
			// parse the line
			long begin = System.currentTimeMillis();
			Map record = parse(line);
			int result = processLine(record);

			if (result != 2)
				return;
			// duration is used only in the debug message.
			long duration = System.currentTimeMillis() - begin;
			logger.debug(result + ":process line " + record + " (" + duration + "ms)");
			// failed records are written back for a later retry
			// replace new line charactor in msg
			if (line != null && (line.contains("\r\n") || line.contains("\n"))) {
				line = line.replace("\r\n", "\f").replace("\n", "\f");
			}
			String table = (String) record.get("TABLE");
			// Every branch counts retries the same way. With RETRY=3 the count becomes 4 and the
			// text "RETRY=3" is rewritten to "RETRY=4"; with no RETRY the count is 1 and
			// "\tRETRY=1" is appended. With a limit of 5, copies carrying RETRY=1 to 4 are
			// written, and the fifth failure is dropped.
			if (table != null && "sms_send_task".equals(table)) {
				int retrys = 0;
				String retry = (String) record.get("RETRY");
				if (retry != null && !"".equals(retry)) {
					retrys = Integer.parseInt(retry) + 1;
					line = line.replace("RETRY=" + retry, "RETRY=" + retrys);
				} else {
					retrys = 1;
					line = line + "\tRETRY=1";
				}
				if (retrys < 5) {
					writer_task_fail.writeRecord(line);
				}
			} else if (table != null && "sms_crontab_send".equals(table)) {
				int retrys = 0;
				String retry = (String) record.get("RETRY");
				if (retry != null && !"".equals(retry)) {
					retrys = Integer.parseInt(retry) + 1;
					line = line.replace("RETRY=" + retry, "RETRY=" + retrys);
				} else {
					retrys = 1;
					line = line + "\tRETRY=1";
				}
				if (retrys < 5) {
					writer_crontab_fail.writeRecord(line);
				}
			} else if (table != null && "sms_interface_query".equals(table)) {
				int retrys = 0;
				String retry = (String) record.get("RETRY");
				if (retry != null && !"".equals(retry)) {
					retrys = Integer.parseInt(retry) + 1;
					line = line.replace("RETRY=" + retry, "RETRY=" + retrys);
				} else {
					retrys = 1;
					line = line + "\tRETRY=1";
				}
				if (retrys < 5) {
					writer_reject_fail.writeRecord(line);
				}
			} else if (table != null && "sms_api_crontab_task".equals(table)) {
				int retrys = 0;
				String retry = (String) record.get("RETRY");
				if (retry != null && !"".equals(retry)) {
					retrys = Integer.parseInt(retry) + 1;
					line = line.replace("RETRY=" + retry, "RETRY=" + retrys);
				} else {
					retrys = 1;
					line = line + "\tRETRY=1";
				}
				// sms_api_crontab_task allows 50 tries instead of 5, and past the limit the line
				// is dropped without a log entry.
				if (retrys < 50) {
					writer_api_crontab_fail.writeRecord(line);
				}
			} else if (table != null && "sms_api_audit_task".equals(table)) {
				int retrys = 0;
				String retry = (String) record.get("RETRY");
				if (retry != null && !"".equals(retry)) {
					retrys = Integer.parseInt(retry) + 1;
					line = line.replace("RETRY=" + retry, "RETRY=" + retrys);
				} else {
					retrys = 1;
					line = line + "\tRETRY=1";
				}
				// This table also allows 50 tries, and at the limit the line is logged at error
				// level instead of being dropped silently.
				if (retrys < 50) {
					writer_api_audit_fail.writeRecord(line);
				} else {
					logger.error(line);
				}
			} else if (table != null && "sms_socket_sn".equals(table)) {
				int retrys = 0;
				String retry = (String) record.get("RETRY");
				if (retry != null && !"".equals(retry)) {
					retrys = Integer.parseInt(retry) + 1;
					line = line.replace("RETRY=" + retry, "RETRY=" + retrys);
				} else {
					retrys = 1;
					line = line + "\tRETRY=1";
				}
				if (retrys < 5) {
					// sms_socket_sn failures share the api_audit_fail_ file with the audit tables,
					// with a limit of 5.
					writer_api_audit_fail.writeRecord(line);
				}
			} else if (table != null && "inter_api_audit_task".equals(table)) {
				int retrys = 0;
				String retry = (String) record.get("RETRY");
				if (retry != null && !"".equals(retry)) {
					retrys = Integer.parseInt(retry) + 1;
					line = line.replace("RETRY=" + retry, "RETRY=" + retrys);
				} else {
					retrys = 1;
					line = line + "\tRETRY=1";
				}
				if (retrys < 50) {
					// inter_api_audit_task also writes to the api_audit_fail_ file, with a limit
					// of 50.
					writer_api_audit_fail.writeRecord(line);
				}
			} 			
			else {
				// Every other TABLE value, including sms_send_task_api, sms_sp_audit_result,
				// mms_api_audit_task, template_local and a missing TABLE, is logged on each
				// failure and retried through the task_fail_ file with a limit of 5.
				logger.error(line);
				int retrys = 0;
				String retry = (String) record.get("RETRY");
				if (retry != null && !"".equals(retry)) {
					retrys = Integer.parseInt(retry) + 1;
					line = line.replace("RETRY=" + retry, "RETRY=" + retrys);
				} else {
					retrys = 1;
					line = line + "\tRETRY=1";
				}
				if (retrys < 5) {
					writer_task_fail.writeRecord(line);
				}
			}

		} catch (Exception e) {
			// A non-numeric RETRY makes Integer.parseInt throw and ends up here, so the line is
			// logged and not written back.
			logger.error(e.getMessage(), e);
			logger.error("error1:" + line);
		}
	}
}
