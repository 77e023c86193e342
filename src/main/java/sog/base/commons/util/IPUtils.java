package sog.base.commons.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IPUtils {

	/**
	 * Turns a pattern such as 10.*.*.* into the first IPv4 address of this machine that matches it,
	 * a * segment matching any number; with no match the value comes back unchanged.
	 */
	public static String getIp(String ip) {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && matches(ip, address.getHostAddress())) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			// Interfaces that cannot be read leave the value as given.
		}
		return ip;
	}

	private static boolean matches(String pattern, String ip) {
		String[] patternSegments = pattern.split("\\.");
		String[] ipSegments = ip.split("\\.");
		if (patternSegments.length != ipSegments.length) {
			return false;
		}
		for (int i = 0; i < ipSegments.length; i++) {
			if (!"*".equals(patternSegments[i]) && !patternSegments[i].equals(ipSegments[i])) {
				return false;
			}
		}
		return true;
	}
}
