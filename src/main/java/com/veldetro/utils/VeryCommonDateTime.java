package com.veldetro.utils;

import android.content.Context;
import android.provider.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VeryCommonDateTime {
	
	
	private SimpleDateFormat mSdf = new SimpleDateFormat();
	
	private String default_date_format = "yyyy-MM-dd";

	private Context mContext;
	
	public VeryCommonDateTime(Context context) {
		mContext = context;
	}

	/**
	 * Builds a pattern from the order of the setting's first 'M', 'd' and 'y'; only that order is
	 * kept, and a null separator gets a default chosen per order. For "dd/MM/yyyy" with month
	 * "MMM" this gives "dd MMM yyyy".
	 */
	private String getDateFormatStringForSetting(String systemFormat,
			String month, String separator) {
		String mDateFormat;

		if (systemFormat != null) {
			int mIndexMonth = systemFormat.indexOf('M');
			int mIndexDate = systemFormat.indexOf('d');
			int mIndexYear = systemFormat.indexOf('y');

			// index for month, or date, or year is not found?
			// then return default date format
			if (mIndexMonth < 0 || mIndexDate < 0 || mIndexYear < 0) {
				mDateFormat = "yyyy-" + month + "-dd";
				return mDateFormat;
			}

			if (mIndexYear < mIndexMonth && mIndexYear < mIndexDate) {
				if (separator == null) {
					separator = "-";
				}

				if (mIndexMonth < mIndexDate) {
					mDateFormat = String.format("%s%s%s%s%s", "yyyy", separator,
							month, separator, "dd");
				} else {
					mDateFormat = String.format("%s%s%s%s%s", "yyyy", separator,
							"dd", separator, month);
				}


			} 
			else if (mIndexMonth < mIndexDate) {
				if (mIndexDate < mIndexYear) {
					if (separator == null) {
						separator = ",";
					}
					// Month, day, year reads as "MMM dd, yyyy": the separator follows the day, and
					// a space comes before the year.
					mDateFormat = String.format("%s %s%s %s", month, "dd", separator,
							"yyyy");
				} else {
					if (separator == null) {
						separator = "-";
					}
					mDateFormat = String.format("%s%s%s%s%s", month, separator,
							"yyyy", separator, "dd");
				}
			} else if (mIndexMonth < mIndexYear) {
				if (separator == null) {
					separator = " ";
				}
				mDateFormat = String.format("%s%s%s%s%s", "dd", separator,
						month, separator, "yyyy");
			} else {
				if (separator == null) {
					separator = "-";
				}
				mDateFormat = String.format("%s%s%s%s%s", "dd", separator,
						"yyyy", separator, month);
			}
		} else {
			mDateFormat = "yyyy-" + month + "-dd";
		}

		return mDateFormat;
	}

	public String getStringDateInSettingsFormat(Date dt, boolean useLongMonth) {
		String mDateFormat = 
				Settings.System.getString(mContext.getContentResolver(), 
						Settings.System.DATE_FORMAT
					);

		if (useLongMonth) {
			mDateFormat = getDateFormatStringForSetting(mDateFormat, "MMMM", null);
		} else {
			mDateFormat = getDateFormatStringForSetting(mDateFormat, "MMM", null);
		}
		// Each call replaces the shared formatter's pattern before formatting, so no earlier
		// pattern carries over.
		mSdf.applyPattern(mDateFormat);

		return mSdf.format(dt);
	}
	

	public String getNumericDateInSettingsFormat(Date dt) {
		String mDateFormat = 
				Settings.System.getString(mContext.getContentResolver(),
					Settings.System.DATE_FORMAT
				);

		// A missing or empty setting falls back to "yyyy-MM-dd"; otherwise the setting string
		// itself is the pattern.
		if (mDateFormat == null || mDateFormat.length() == 0) {
			mDateFormat = default_date_format;
		}

		mSdf.applyPattern(mDateFormat);

		return mSdf.format(dt);
	}
	

	public String getTimeInSettingsFormat(Date dt) {
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(mContext);
	    return timeFormat.format(dt);
	}
}
