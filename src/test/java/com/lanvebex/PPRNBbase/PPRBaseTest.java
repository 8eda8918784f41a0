/*
 * Tests PortalUID parsing, PortalUIDServices conversion, PPRCriteria reading from a line-per-key
 * reader, and the wildcard text filter.
 */
package com.lanvebex.PPRNBbase;

import static org.junit.Assert.*;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.filter.PPRTextFilterServices;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Test;

public class PPRBaseTest {

	@Test
	public void portalUidReadsKeys() {
		// Keys split at the first '='; "junk" has no '=' and is not counted, so four entries
		// remain and Nickname keeps "a=b".
		PortalUID u = PortalUID.getPortalUID("Adapter=PPRDemo&Environment=PPR&Type=PART&Nickname=a=b&junk");
		assertEquals("PPRDemo", u.getAdapter());
		assertEquals("PPR", u.getEnvironment());
		assertEquals("PART", u.getType());
		Hashtable h = u.extractParameters();
		assertEquals(4, h.size());
		assertEquals("a=b", h.get("Nickname"));
		// A missing key reads as an empty string, and so does every key of a null uid.
		assertEquals("", PortalUID.getPortalUID("Type=X").getAdapter());
		assertEquals("", PortalUID.getPortalUID(null).getType());
		assertNull(PortalUIDServices.convertToUID(null));
		// A uid without a Type converts to null.
		assertNull(PortalUIDServices.convertToUID("Adapter=A"));
		assertEquals("T", PortalUIDServices.convertToUID("Type=T").getType());
	}

	@Test
	public void readCriteria() {
		PPRCriteria c = PPRCriteria.readCriteria(new StringReader("Adapter=A\nEnvironment=E\nType=T\nSearch=S*"));
		assertEquals("A", c.getAdapter());
		assertEquals("E", c.getEnvironment());
		assertEquals("T", c.getTypeName());
		assertEquals("S*", c.getSearchString());
		// Empty input, or a reader whose second read fails with an IOException, yields null
		// instead of throwing.
		assertNull(PPRCriteria.readCriteria(new StringReader("")));
		assertNull(PPRCriteria.readCriteria(new StringReader("Type=T\nA=1") {
			boolean done;

			public int read(char[] b, int o, int l) throws IOException {
				if (done)
					throw new IOException();
				done = true;
				return super.read(b, o, l);
			}
		}));
	}

	@Test
	public void textFilter() {
		PPRTextFilterServices f = new PPRTextFilterServices();
		assertTrue(f.matchFilter(null));
		// '*' matches any run and '?' exactly one character, ignoring case, and the whole name
		// must match. "whl1" passes with '*' empty; "wheel" fails because '?' needs one more
		// character; "wheel12" fails because '?' takes only one.
		f.setFilter("wh*l?");
		assertTrue(f.matchFilter("WHEEL1"));
		assertTrue(f.matchFilter("whl1"));
		assertFalse(f.matchFilter("wheel"));
		assertFalse(f.matchFilter("awheel1"));
		assertFalse(f.matchFilter("wheel12"));
		assertFalse(f.matchFilter(null));
		// Regex characters in the pattern are matched literally.
		f.setFilter("a.b+(c)");
		assertTrue(f.matchFilter("A.B+(C)"));
		assertFalse(f.matchFilter("axbbc"));
		// An empty or null filter matches any name; a null name fails once a real pattern is set.
		f.setFilter("");
		assertTrue(f.matchFilter("anything"));
		f.setFilter("x");
		f.setFilter(null);
		assertTrue(f.matchFilter("y"));
	}
}
