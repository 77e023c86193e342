/*
 * Writes a server.properties that starts with a UTF-8 byte-order mark, feeds it to the private
 * readProperties by reflection, then checks that init takes its values.
 */
package sog.base.apollo.client.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A server.properties file with a byte-order mark feeds init. */
class ServerPropertiesTest {

	@Test
	void serverPropertiesAreUsed(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("server.properties");
		// The mark sits directly before apolloEnv, so the assertion on getProperty("apolloEnv")
		// expects the key to be read without it.
		Files.write(file, "\uFEFFapolloEnv=prod\nprojectEnv=uat\nlog.fileName=file.log\n".getBytes(StandardCharsets.UTF_8));
		Method readProperties = ApolloCachePropertiesUtils.class.getDeclaredMethod("readProperties", String.class);
		readProperties.setAccessible(true);
		readProperties.invoke(null, file.toString());
		// Reading a path with no file behind it is expected to keep the values from the first
		// read.
		readProperties.invoke(null, dir.resolve("missing.properties").toString());

		ApolloCachePropertiesUtils.init("app.log");
		assertEquals("prod", ApolloCachePropertiesUtils.getProperties().getProperty("apolloEnv"));
		// apolloEnv prod is expected to become the Apollo env pro, while projectEnv uat passes
		// through unchanged.
		assertEquals("pro", System.getProperty("env"));
		assertEquals("pro", System.getProperty("sog.service.apolloEnv"));
		assertEquals("uat", System.getProperty("projectEnv"));
		assertEquals("file.log", System.getProperty("log.fileName"));
		assertNull(System.getProperty("apollo.cacheDir"));
	}
}
