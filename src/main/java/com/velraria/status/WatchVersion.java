/*
 * Holds three version strings, set only by the full constructor and readable only through
 * toString. The no-argument constructor leaves all three null.
 */
package com.velraria.status;

public class WatchVersion {

	private String watchSoft;
	private String parameterSoft;
	private String watchHardware;

	public WatchVersion()
	{

	}

	public WatchVersion(
			String watchSoft,
			String parameterSoft,
			String watchHardware)
	{
		this.watchSoft = watchSoft;
		this.parameterSoft = parameterSoft;
		this.watchHardware = watchHardware;
	}

	@Override
	public String toString() {
		return "WatchVersionBean [watchSoft=" + watchSoft
				+ ", parameterSoft=" + parameterSoft + ", watchHardware="
				+ watchHardware + "]";
	}


}
