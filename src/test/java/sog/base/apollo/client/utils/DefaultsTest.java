/*
 * Runs init with nothing configured and checks each fallback: the log file name is init's
 * argument, the log path and cache folder come from the classpath root, every environment is
 * local, and no client IP is set.
 */
package sog.base.apollo.client.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Nothing configured: every value falls back to its default. */
class DefaultsTest {

	/**
	 * URL path of the classpath root, which ends in a slash, e.g. /work/target/test-classes/.
	 */
	private static final String CLASSPATH_ROOT = DefaultsTest.class.getClassLoader().getResource("").getPath();

	@Test
	void logFileDefaultsToArgumentInClasspathRoot() {
		ApolloCachePropertiesUtils.init("app.log");
		assertEquals("app.log", System.getProperty("log.fileName"));
		assertEquals(CLASSPATH_ROOT, System.getProperty("log.filePath"));
	}

	@Test
	void environmentsDefaultToLocal() {
		ApolloCachePropertiesUtils.init("app.log");
		assertEquals("local", System.getProperty("env"));
		assertEquals("local", System.getProperty("sog.service.apolloEnv"));
		assertEquals("local", System.getProperty("projectEnv"));
		assertEquals("local", System.getProperty("sog.service.env"));
		assertNull(System.getProperty("spring.cloud.client.ip-address"));
	}

	@Test
	void localCacheDirDefaultsToClasspathFolder() {
		ApolloCachePropertiesUtils.init("app.log");
		// The cache folder is expected as that same path minus its trailing slash.
		assertEquals(CLASSPATH_ROOT.substring(0, CLASSPATH_ROOT.length() - 1), System.getProperty("apollo.cacheDir"));
	}

	@Test
	void secondInitChangesNothing() {
		ApolloCachePropertiesUtils.init("app.log");
		// If the second init applied this value, env would change; the assertions expect env to
		// stay local and the file name to stay app.log, not other.log.
		System.setProperty("apolloEnv", "abc");
		ApolloCachePropertiesUtils.init("other.log");
		System.clearProperty("apolloEnv");
		assertEquals("local", System.getProperty("env"));
		assertEquals("app.log", System.getProperty("log.fileName"));
	}
}
