// Stand-in for a RocketMQ cluster, for tests and local runs: the name server (port 9876) and one
// broker (port 10911, announced as 127.0.0.1) of RocketMQ 4.9.7 in one JVM, with their files under
// target/rocketmq. The topics given (comma-separated) are created at start.

import java.io.File;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.common.constant.PermName;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.remoting.protocol.RemotingCommand;
import org.apache.rocketmq.store.config.MessageStoreConfig;

public class RocketStub {
	public static void main(String[] args) throws Exception {
		System.setProperty(RemotingCommand.REMOTING_VERSION_KEY, Integer.toString(MQVersion.CURRENT_VERSION));
		String home = new File("target/rocketmq").getAbsolutePath();

		NamesrvConfig namesrvConfig = new NamesrvConfig();
		namesrvConfig.setKvConfigPath(home + "/namesrv/kvConfig.json");
		namesrvConfig.setConfigStorePath(home + "/namesrv/namesrv.properties");
		NettyServerConfig namesrvNetty = new NettyServerConfig();
		namesrvNetty.setListenPort(9876);
		final NamesrvController namesrv = new NamesrvController(namesrvConfig, namesrvNetty);
		namesrv.initialize();
		namesrv.start();

		BrokerConfig brokerConfig = new BrokerConfig();
		brokerConfig.setBrokerIP1("127.0.0.1");
		brokerConfig.setNamesrvAddr("127.0.0.1:9876");
		NettyServerConfig brokerNetty = new NettyServerConfig();
		brokerNetty.setListenPort(10911);
		MessageStoreConfig storeConfig = new MessageStoreConfig();
		storeConfig.setStorePathRootDir(home + "/store");
		storeConfig.setStorePathCommitLog(home + "/store/commitlog");
		// Commit-log files of 16 MiB, far smaller than RocketMQ's default of 1 GiB per file.
		storeConfig.setMappedFileSizeCommitLog(16 * 1024 * 1024);
		// Consume-queue files of 30000 entries of 20 bytes, a tenth of RocketMQ's default of
		// 300000 entries.
		storeConfig.setMappedFileSizeConsumeQueue(30000 * 20);
		final BrokerController broker = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(),
				storeConfig);
		broker.initialize();
		for (String topic : (args.length > 0 ? args[0] : "").split(",")) {
			if (!topic.isEmpty()) {
				broker.getTopicConfigManager().updateTopicConfig(new TopicConfig(topic, 4, 4, PermName.PERM_READ | PermName.PERM_WRITE));
			}
		}
		broker.start();

		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			broker.shutdown();
			namesrv.shutdown();
		}));
		System.out.println("RocketStub: name server on 127.0.0.1:9876");
	}
}
