package cn.com.talrolor.util;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Redis list calls on a pool built from redis_host and redis_port. Each call selects the
 * database and gives its connection back to the pool.
 */
public class JedisUtil {
	private static JedisPool pool = new JedisPool(new JedisPoolConfig(), SystemMessage.getString("redis_host"),
			SystemMessage.getInteger("redis_port", 6379));

	public static Long llen(int db, String key) {
		Jedis jedis = pool.getResource();
		try {
			jedis.select(db);
			return jedis.llen(key);
		} finally {
			jedis.close();
		}
	}

	public static String rpop(int db, String key) {
		Jedis jedis = pool.getResource();
		try {
			jedis.select(db);
			return jedis.rpop(key);
		} finally {
			jedis.close();
		}
	}
}
