/*
 * Sets apolloEnv to sit and expects init to throw an IllegalArgumentException whose message names
 * the -DapolloEnv= option.
 */
package sog.base.apollo.client.utils;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** An Apollo environment that Apollo does not know stops init. */
class UnknownEnvTest {

	@Test
	void unknownApolloEnvFails() {
		System.setProperty("apolloEnv", "sit");
		IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
				() -> ApolloCachePropertiesUtils.init("app.log"));
		// Only the option name is checked, not the rest of the message.
		assertTrue(ex.getMessage().contains("-DapolloEnv="));
	}
}
