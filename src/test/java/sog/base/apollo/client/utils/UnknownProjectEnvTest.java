/*
 * Expects init to reject an uppercase projectEnv and checks EnvEnum.convert on its own.
 */
package sog.base.apollo.client.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import sog.base.apollo.client.enums.EnvEnum;

/** A project environment is matched exactly on EnvEnum's lowercase values. */
class UnknownProjectEnvTest {

	@Test
	void uppercaseProjectEnvFails() {
		// PROD differs from the accepted prod only by case, and that alone is expected to make
		// init throw.
		System.setProperty("projectEnv", "PROD");
		IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
				() -> ApolloCachePropertiesUtils.init("app.log"));
		assertTrue(ex.getMessage().contains("-DprojectEnv="));
	}

	@Test
	void envEnumConvertsLowercaseValues() {
		assertEquals(EnvEnum.PROD, EnvEnum.convert("prod"));
		assertEquals("prod", EnvEnum.PROD.toString());
		// convert also accepts pro, returning a constant whose getValue is pro, while
		// PROD.toString gives prod.
		assertEquals("pro", EnvEnum.convert("pro").getValue());
		assertNull(EnvEnum.convert("PRO"));
	}
}
