/*
 * Sets the log path, log name, project environment and loader.path as system properties before
 * init, and checks that init keeps them.
 */
package sog.base.apollo.client.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Values given as -D win; a set loader.path keeps Apollo's own cache folder. */
class SystemPropertiesTest {

	@Test
	void systemPropertiesAreUsed() {
		System.setProperty("log.filePath", "/tmp/logs");
		System.setProperty("log.fileName", "given.log");
		System.setProperty("projectEnv", "dev");
		System.setProperty("loader.path", "/tmp/lib");
		ApolloCachePropertiesUtils.init("app.log");
		assertEquals("/tmp/logs", System.getProperty("log.filePath"));
		assertEquals("given.log", System.getProperty("log.fileName"));
		// Only projectEnv was given, so env stays local while sog.service.env takes dev.
		assertEquals("local", System.getProperty("env"));
		assertEquals("dev", System.getProperty("sog.service.env"));
		assertNull(System.getProperty("apollo.cacheDir"));
	}
}
