/*
 * Fakes a Windows os.name, writes the settings file that init reads on Windows, and checks that
 * its log path and cache folder reach the system properties. A context class loader that reports a
 * jar URL then checks the cache-folder step on its own.
 */
package sog.base.apollo.client.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * On Windows init reads C:/opt/settings/server.properties; off Windows that path is relative,
 * so it lands in the test working directory (target/).
 */
class WindowsTest {

	@Test
	void settingsFileAndCacheDirOnWindows() throws Exception {
		System.setProperty("os.name", "Windows 10");
		Path file = Paths.get("C:/opt/settings/server.properties");
		Files.createDirectories(file.getParent());
		Files.write(file, "log.filePath=D:/logs\napollo.cacheDir=D:/cache\n".getBytes(StandardCharsets.UTF_8));
		try {
			ApolloCachePropertiesUtils.init("app.log");
		} finally {
			// Sorting in reverse order deletes the deepest paths first, so each folder is empty
			// before it is removed; the finally block cleans up even if init throws.
			try (Stream<Path> paths = Files.walk(Paths.get("C:"))) {
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		assertEquals("D:/logs", System.getProperty("log.filePath"));
		assertEquals("D:/cache", System.getProperty("apollo.cacheDir"));

		// Started from a jar without loader.path: Apollo's default cache directory is kept.
		System.clearProperty("apollo.cacheDir");
		// Both the system property and init's stored properties lose the cache folder, so the next
		// step starts with neither.
		ApolloCachePropertiesUtils.getProperties().remove("apollo.cacheDir");
		// A jar URL with a nested classes entry, returned for any resource name asked of the class
		// loader below.
		URL jar = new URL("jar:file:/D:/app.jar!/BOOT-INF/classes!/");
		Thread.currentThread().setContextClassLoader(new ClassLoader() {
			@Override
			public URL getResource(String name) {
				return jar;
			}
		});
		ApolloCachePropertiesUtils.readApolloCacheDirToEnviroment();
		assertNull(System.getProperty("apollo.cacheDir"));
	}
}
