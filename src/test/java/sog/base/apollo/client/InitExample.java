package sog.base.apollo.client;

import sog.base.apollo.client.utils.ApolloCachePropertiesUtils;

/** README example: an application's main calls init first, then reads what it set. */
public class InitExample {

	public static void main(String[] args) {
		ApolloCachePropertiesUtils.init(args.length > 0 ? args[0] : "app.log");
		for (String key : new String[] {"log.filePath", "log.fileName", "env", "sog.service.apolloEnv",
				"apollo.cacheDir", "projectEnv", "sog.service.env", "spring.cloud.client.ip-address"}) {
			System.out.println(key + "=" + System.getProperty(key));
		}
	}
}
