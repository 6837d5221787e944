/*
 * Lazily opens one MongoClient on the first getInstance call and keeps the chosen database for all
 * later inserts. getInstance is synchronized, so concurrent first calls build it only once.
 */
package cn.com.talrolor.util;

import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

/**
 * One MongoClient on mongodb_host and mongodb_port; documents go into the database mongodb_db.
 */
public class MongoDBManager {
	private static MongoDBManager instance;
	private DB db;

	private MongoDBManager() {
		MongoClient client = new MongoClient(SystemMessage.getString("mongodb_host"),
				SystemMessage.getInteger("mongodb_port", 27017));
		db = client.getDB(SystemMessage.getString("mongodb_db"));
	}

	public static synchronized MongoDBManager getInstance() {
		if (instance == null) {
			instance = new MongoDBManager();
		}
		return instance;
	}

	/**
	 * The collection is looked up by name on each call.
	 */
	public void insert(String collection, DBObject object) {
		db.getCollection(collection).insert(object);
	}
}
