package com.lanvebex.PPRNBbase.uid;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A portal UID: "key=value" pairs joined by "&", such as
 * "Adapter=PPRDemo&Environment=PPR&Type=PART&Nickname=Wheel". A missing key reads as "".
 */
public class PortalUID {

	private Hashtable _params = new Hashtable();

	private PortalUID(String uid) {
		if (uid == null)
			return;
		StringTokenizer tok = new StringTokenizer(uid, "&");
		while (tok.hasMoreTokens()) {
			String param = tok.nextToken();
			int equal = param.indexOf('=');
			if (equal != -1)
				_params.put(param.substring(0, equal), param.substring(equal + 1));
		}
	}

	/**
	 * Never null: a string that is no UID gives a UID whose keys all read as "".
	 */
	public static PortalUID getPortalUID(String uid) {
		return new PortalUID(uid);
	}

	public String getType() {
		return getParameter("Type");
	}

	public String getEnvironment() {
		return getParameter("Environment");
	}

	public String getAdapter() {
		return getParameter("Adapter");
	}

	/**
	 * Every key=value of the UID.
	 */
	public Hashtable extractParameters() {
		return (Hashtable) _params.clone();
	}

	private String getParameter(String key) {
		String value = (String) _params.get(key);
		return (value == null) ? "" : value;
	}
}
