/*
 * Provides a process-wide singleton that lazily reads communication.properties from the app assets
 * and derives server URLs, a request timeout and a mobile-data flag from it. Every public getter
 * except isProduction first calls getProperties, which loads the file and caches it in the shared
 * properties field; later calls reuse that cache and ignore the context passed. URL building goes
 * through getServerIp for the host, then the plain or secure port chosen by the fallBack flag.
 * getServerUrl also adds the context path and a trailing slash, which getBaseUrl leaves out.
 */
package app.ui;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the communication configuration and returns the required property.
 *
 */
public class CommunicationConfig {
	private Properties properties;
	private final String httpPrefix = "http://";
	private final String httpsPrefix = "https://";
	private final boolean sslEnabled = false;
	private final int timeoutMillis = 60000;
	private final boolean fallbackEnabled = false;

	private CommunicationConfig() {

	}

	public static CommunicationConfig getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * The JVM initializes this holder class, and so builds the single instance, only when
	 * getInstance first reads it.
	 */
	static class InstanceHolder {
		private static final CommunicationConfig instance = new CommunicationConfig();
	}

	/**
	 * A null context leaves properties null; on an IOException the field is reset to null, so the
	 * next getter retries the load instead of keeping a half-filled Properties.
	 */
	private void loadProperties(Context context) {
		try {
			if (properties == null && context != null) {
				properties = new Properties();
				InputStream is;
				is = context.getResources().getAssets().open("communication.properties");
				if (is != null) {
					properties.load(is);
				} else
					properties = null;
			}
		} catch (IOException e) {
			properties = null;
		}
	}

	private Properties getProperties(Context context) {
		if (properties == null)
			loadProperties(context);
		return properties;
	}

	public boolean isForceMobileData(Context context) {
		boolean forceMobileData = false;
		Properties properties = getProperties(context);
		if (properties != null) {
			try {
				String str = properties.getProperty("forceMobileData");
				if (str != null) {
					// parseBoolean yields true only for "true" in any letter case; any other text
					// or a missing key keeps false.
					forceMobileData = Boolean.parseBoolean(str);
				}
			} catch (Exception e) {
			}
		}
		return forceMobileData;
	}

	private String getServerIp(Properties properties) {
		String serverIpOtp = null;
		// The enum is looked up by a fixed name, so the production_store branch is always taken
		// and the productionIP key is read.
		switch (BuildConfig.Environment2.valueOf("production_store")) {
			case staging_wifi_block_enabled:
			case staging_wifi_block_disabled:
			{
				serverIpOtp = properties.getProperty("stagingIP");
				break;
			}
			case pre_production_wifi_block_enabled:
			case pre_production_wifi_block_disabled:
			{
				serverIpOtp = properties.getProperty("preProductionIP");
				break;
			}
			case production_otp_wifi_block_disabled:
			case production_otp_wifi_block_enabled:
			case production_store: {
				serverIpOtp = properties.getProperty("productionIP");
				break;
			}
			default:
				throw new IllegalArgumentException("PropertyReader#getServerIp() : No Matching Flavours");
		}

		return serverIpOtp;
	}

	private String buildUrl(Properties properties, boolean fallBack) {
		String ipStr = getServerIp(properties);
		String portStr = properties.getProperty("port");
		String sportStr = properties.getProperty("sport");
		String contextStr = properties.getProperty("serverLocation");
		// A missing host, or a missing port for the chosen scheme, makes the whole URL null.
		if (ipStr == null)
			return null;

		// the flag selects the secure scheme and port
		boolean useSSL = fallBack;

		StringBuffer url = new StringBuffer();
		if (useSSL) {
			url.append(httpsPrefix + ipStr);
			if (sportStr == null)
				return null;
			url.append(":" + sportStr);
		} else {
			url.append(httpPrefix + ipStr);
			if (portStr == null)
				return null;
			url.append(":" + portStr);
		}

		if (contextStr != null) {
			if (!contextStr.startsWith("/"))
				url.append("/");
			url.append(contextStr);
		}

		if (!url.toString().endsWith("/"))
			url.append("/");

		return url.toString();
	}

	public String getBaseUrl(Context context, boolean fallBack) {
		Properties properties = getProperties(context);
		if (properties == null)
			return null;

		String ipStr = getServerIp(properties);
		String portStr = properties.getProperty("port");
		String sportStr = properties.getProperty("sport");

		// the flag selects the secure scheme and port
		boolean useSSL = fallBack;

		StringBuffer url = new StringBuffer();
		if (useSSL) {
			url.append(httpsPrefix + ipStr);
			if (sportStr == null)
				return null;
			url.append(":" + sportStr);
		} else {
			url.append(httpPrefix + ipStr);
			if (portStr == null)
				return null;
			url.append(":" + portStr);
		}

		return url.toString();
	}

	public String getServerUrl(Context context, boolean fallBack) {
		Properties properties = getProperties(context);
		if (properties == null)
			return null;
		return buildUrl(properties, fallBack);
	}

	public int getTimeout(Context context) {
		int timeout = timeoutMillis;
		Properties properties = getProperties(context);
		if (properties != null) {
			try {
				String timeoutStr = properties.getProperty("requestTimeout");
				// A non-numeric value is swallowed and the 60000 ms default is kept.
				if (timeoutStr != null)
					timeout = Integer.parseInt(timeoutStr);
			} catch (NumberFormatException e) {
			}
		}
		return timeout;
	}

	/**
	 * Uses the same fixed environment name as getServerIp, so this always returns true.
	 */
	public boolean isProduction() {
		switch (BuildConfig.Environment2.valueOf("production_store")) {
			case production_otp_wifi_block_enabled:
			case production_otp_wifi_block_disabled:
			case production_store:
				return true;
			default:
				return false;
		}
	}
}
