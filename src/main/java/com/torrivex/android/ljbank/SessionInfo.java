package com.torrivex.android.ljbank;

/**
 * Holds a position as two integers, with Integer.MIN_VALUE marking an unset coordinate. Validity
 * is judged by latitude alone.
 */
class SessionInfo implements java.io.Serializable {
	int lonE6;

	int latE6;

	SessionInfo() {
		this.latE6 = Integer.MIN_VALUE;
		this.lonE6 = Integer.MIN_VALUE;
	}

	SessionInfo(int lon, int lat) {
		this.lonE6 = lon;
		this.latE6 = lat;
	}

	// squared distance in units of 1/1000 degree; overflow yields Integer.MAX_VALUE
	public int distanceSquared(int lon, int lat) {
		int lonDelta = this.lonE6 - lon;
		int latDelta = this.latE6 - lat;
		// Each delta is truncated toward zero before squaring, so deltas 2500 and -1999 become 2
		// and -1, giving 5.
		lonDelta /= 1000;
		latDelta /= 1000;
		long distance = (long) latDelta * latDelta + (long) lonDelta * lonDelta;
		if (distance > Integer.MAX_VALUE) {
			distance = Integer.MAX_VALUE;
		}
		return (int) distance;
	}

	public final void setCoordinates(int longitudeE6, int latitudeE6) {
		// Values at or below -360000000 mark the coordinate as unset.
		if (longitudeE6 > -360000000) {
			this.lonE6 = longitudeE6;
		} else {
			this.lonE6 = Integer.MIN_VALUE;
		}
		if (latitudeE6 > -360000000) {
			this.latE6 = latitudeE6;
		} else {
			this.latE6 = Integer.MIN_VALUE;
		}
	}

	public boolean isValid() {
		return this.latE6 != Integer.MIN_VALUE;
	}

	/**
	 * Expects latitude first, then longitude, split at the first comma or else the first space, so
	 * "31.2, 121.4" gives latitude "31.2". A missing or leading separator, or a latitude left
	 * unset after parsing, throws NumberFormatException.
	 */
	public final void parseCoordinates(String coordinates) {
		int spaceIndex;
		coordinates = coordinates.trim();
		spaceIndex = coordinates.indexOf(",");
		if (spaceIndex == -1) {
			spaceIndex = coordinates.indexOf(" ");
		}
		if (spaceIndex <= 0) {
			throw new NumberFormatException("位置格式错误！");
		} else {
			String latitudeString = coordinates.substring(0, spaceIndex).trim();
			String longitudeString = coordinates.substring(spaceIndex + 1)
					.trim();
			int longitude = AppUtils.parseAmountCents(longitudeString);
			int latitude = AppUtils.parseAmountCents(latitudeString);
			setCoordinates(longitude, latitude);
			if (!isValid()) {
				throw new NumberFormatException("位置无效！");
			}
		}
	}

	@Override
	public String toString() {
		// Latitude is written first, the order parseCoordinates reads.
		return new StringBuffer().append(AppUtils.formatAmountCents(latE6)).append(',')
				.append(AppUtils.formatAmountCents(lonE6)).toString();
	}

}
