package de.dravozo.transport.impl;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class includes utils for checking and transforming IPv6 address.
 *
 */
class Utils {

	/**
	 * Same name as the literal "SCOPE_ID" used with System.getProperty and setProperty.
	 */
	static final String PREF_SCOPE_ID = "SCOPE_ID";
	
	/**
	 * This method transforming IPv6 address to include the IPv6 scope id. 
	 * The IPv6 pattern should be according to the regular expression defined in <a
	 * href="https://docs.oracle.com/javase/7/docs/api/java/net/InetAddress.html">
	 * java.net.InetAddress</a>.<br>
	 * <br>
	 * For example: 
	 * http://[fe80:cd00:0:cde:1257:0:211e:729c]:8080 will be 
	 * transformed into http://[fe80:cd00:0:cde:1257:0:211e:729c%14]:8080
	 * 
	 * @param ipv6AddressPortUrl IPv6 address and port or URL to transform
	 * @return Transformed IPv6 address which includes the scope ID. If transformation failed, it will return null.
	 */
	static String getIPv6AddressWithScopeId(String ipv6AddressPortUrl) {
		if (ipv6AddressPortUrl != null && isIPv6(ipv6AddressPortUrl)) {
			String[] splittedIPv6AdsdressPort = ipv6AddressPortUrl.split("\\]", -1);
			if (splittedIPv6AdsdressPort.length == 2 
					&& splittedIPv6AdsdressPort[0] != null
					&& splittedIPv6AdsdressPort[1] != null) {
				// Uses 0 when the property is unset. A value that is not a number makes parseInt
				// throw NumberFormatException.
				String scopeIdString = System.getProperty("SCOPE_ID", "0");
				int scopeId = Integer.parseInt(scopeIdString);
				String ipv6AddressPortUrlWithScopeId = 
						splittedIPv6AdsdressPort[0]+"%"+scopeId+"]"+splittedIPv6AdsdressPort[1];
				return ipv6AddressPortUrlWithScopeId;
			}
		}
		return null;
	}
	

	
	/**
	 * Find the right scope ID in the active network interfaces with IPv6 address.
	 * 
	 * @return The scope ID of the network interface to be preferred 
	 * (e.g. 14 for the wlan interface (wlan0), 0 for "loopback and not active")
	 * @throws SocketException
	 */
	static int getScopeId() throws SocketException {
		//Scope id changes each time the IPv6 Stack reloads or DHCPv6 client returns
		//This scope id is interface specific (in contrast to global addresses)
		int preferredScopeId = 0;
		// The scope id depends on the interface and can change when the IPv6 stack reloads, so it
		// is read fresh on every call.
		for (Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
				 enumNetworkInterfaces.hasMoreElements();) {
				 NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
				 for (InterfaceAddress interfaceAddress :
							 networkInterface.getInterfaceAddresses()) {
					 InetAddress inetAddress = interfaceAddress.getAddress();
					 
					 // Every non-loopback link-local IPv6 address overwrites the result, so the last
					 // one in enumeration order wins. The result is 0 if there is none.
					 if ((inetAddress instanceof Inet6Address) && !(inetAddress.isLoopbackAddress())
							 && inetAddress.isLinkLocalAddress()) {
						 System.out.println(networkInterface);
						 preferredScopeId = ((Inet6Address)inetAddress).getScopeId();
					 }
				 }
			 }
		
		
		return preferredScopeId;
	}

	/**
	 * Checks whether the given IPv6 address has the right format that defines
	 * in the <a href=
	 * "https://docs.oracle.com/javase/7/docs/api/java/net/InetAddress.html">
	 * java.net.InetAddress</a>.
	 */
	static boolean isIPv6(String ipv6Address) {
		// Only the text between the first '[' and the next ']' is checked. A null argument throws
		// NullPointerException.
		String[] splittedIPv6AdsdressPort = ipv6Address.split("\\[");
		if (splittedIPv6AdsdressPort.length > 1 
				&& splittedIPv6AdsdressPort[1] != null) {
			String[] splittedIPv6Address = splittedIPv6AdsdressPort[1].split("\\]");
			if (splittedIPv6Address != null
					&& splittedIPv6Address[0] != null) {
				// The pattern accepts a fully written address of eight groups, such as
				// [fe80:cd00:0:cde:1257:0:211e:729c], or a compressed one with "::". Without '[' the result is
				// false.
				Pattern p = Pattern.compile("(?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4}){7})|((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)", Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(splittedIPv6Address[0]);
				return m.matches();
			}
		}
		
		return false;
	}

}
