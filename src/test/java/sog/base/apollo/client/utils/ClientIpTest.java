/*
 * Checks that init turns a wildcard client IP property into this machine's matching IPv4 address,
 * and that IPUtils.getIp returns an unmatched pattern as given.
 */
package sog.base.apollo.client.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import sog.base.commons.util.IPUtils;

/** A wildcard client IP becomes this machine's matching address. */
class ClientIpTest {

	@Test
	void wildcardBecomesMachineAddress() {
		// 127.0.0.* is expected to match the loopback address 127.0.0.1.
		System.setProperty("spring.cloud.client.ip-address", "127.0.0.*");
		ApolloCachePropertiesUtils.init("app.log");
		assertEquals("127.0.0.1", System.getProperty("spring.cloud.client.ip-address"));
	}

	@Test
	void noMatchLeavesValueAsGiven() {
		assertEquals("198.51.100.*", IPUtils.getIp("198.51.100.*"));
	}
}
