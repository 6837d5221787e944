/*
 * Parses one audit-task line with the api_sms_task_hl parser and expects it in MongoDB's
 * sms_api_audit_task collection, not in MariaDB. The stored document has SIGN taken from the
 * content and lacks TABLE, OPT and MSGFMT. The same line through the api_sms_task parser must then
 * reach MariaDB. Both reads follow parseMsg without waiting, so parsing is expected to store
 * synchronously.
 */
package cn.com.talrolor.task.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.com.talrolor.util.SystemMessage;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import org.junit.Test;

public class MongoAuditTaskTest {

	@Test
	public void auditTasksOfTheHlTopicGoToMongoDB() throws Exception {
		// The id is a string, matching the string value the document is expected to hold, since
		// Mongo queries compare values by type.
		String id = "" + TestDb.newId();
		String line = "TABLE=sms_api_audit_task\tOPT=insert\tID=" + id + "\tSP_ID=7\tMSGFMT=0\tCONTENT=【Hl】hi";
		LogParserFactory.getLogParser("api_sms_task_hl").parseMsg(line);

		MongoClient client = new MongoClient(SystemMessage.getString("mongodb_host"),
				SystemMessage.getInteger("mongodb_port", 27017));
		try {
			DBObject stored = client.getDB(SystemMessage.getString("mongodb_db")).getCollection("sms_api_audit_task")
					.findOne(new BasicDBObject("ID", id));
			assertEquals("Hl", stored.get("SIGN"));
			assertEquals("【Hl】hi", stored.get("CONTENT"));
			assertFalse(stored.containsField("TABLE") || stored.containsField("OPT") || stored.containsField("MSGFMT"));
		} finally {
			client.close();
		}
		// select gives null when no row matches, showing that the hl parser skipped MariaDB.
		assertEquals(null, TestDb.select("ID", "sms_api_audit_task", "ID", id));

		LogParserFactory.getLogParser("api_sms_task").parseMsg(line);
		assertEquals(id, TestDb.select("ID", "sms_api_audit_task", "ID", id));
	}
}
