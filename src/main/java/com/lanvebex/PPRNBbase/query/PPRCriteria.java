package com.lanvebex.PPRNBbase.query;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * A query criteria read from "key=value" lines: Adapter, Environment, Type and Search.
 */
public class PPRCriteria {

	private Properties _props;

	private PPRCriteria(Properties props) {
		_props = props;
	}

	/**
	 * Returns null when nothing can be read.
	 */
	public static PPRCriteria readCriteria(Reader reader) {
		Properties props = new Properties();
		try {
			props.load(reader);
		}
		catch (IOException e) {
			return null;
		}
		return props.isEmpty() ? null : new PPRCriteria(props);
	}

	public String getAdapter() {
		return _props.getProperty("Adapter");
	}

	public String getEnvironment() {
		return _props.getProperty("Environment");
	}

	public String getTypeName() {
		return _props.getProperty("Type");
	}

	public String getSearchString() {
		return _props.getProperty("Search");
	}
}
