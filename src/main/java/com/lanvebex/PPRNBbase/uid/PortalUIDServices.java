package com.lanvebex.PPRNBbase.uid;

public class PortalUIDServices {

	/**
	 * The portal UID of the string, or null when the string is no portal UID (null, or no Type).
	 */
	public static PortalUID convertToUID(String uid) {
		PortalUID result = PortalUID.getPortalUID(uid);
		if (result.getType().length() == 0)
			return null;
		return result;
	}
}
