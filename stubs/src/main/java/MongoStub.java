// Stand-in for a MongoDB server, for tests and local runs: mongo-java-server with its memory
// backend on 127.0.0.1, at the port given (default 27017). What it holds is gone when it stops.

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStub {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
		final MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		System.out.println("MongoStub listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
