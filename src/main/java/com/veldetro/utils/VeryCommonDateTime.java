/*
 * Formats dates and times to follow the device's date-format system setting. The text-date method
 * rebuilds the setting as a pattern with a named month, while the numeric method applies the
 * setting as it stands. Both share one SimpleDateFormat and apply their pattern to it just before
 * formatting, so no pattern carries over between calls.
 */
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
	 * Only the first positions of 'M', 'd' and 'y' are compared to pick the field order, and a
	 * null separator gets a default for that order. For example, "MM/dd/yyyy" gives M=0, d=3, y=6,
	 * so the result is "MMM dd, yyyy". "dd/MM/yyyy" gives "dd MMM yyyy".
	 */
	private String getDateFormatStringForSetting(String systemFormat,
			String month, String separator) {
		String dateFormat;

		if (systemFormat != null) {
			int indexMonth = systemFormat.indexOf('M');
			int indexDate = systemFormat.indexOf('d');
			int indexYear = systemFormat.indexOf('y');

			// index for month, or date, or year is not found?
			// then return default date format
			if (indexMonth < 0 || indexDate < 0 || indexYear < 0) {
				dateFormat = "yyyy-" + month + "-dd";
				return dateFormat;
			}

			// Year comes first, so the month and day keep the setting's own order.
			if (indexYear < indexMonth && indexYear < indexDate) {
				if (separator == null) {
					separator = "-";
				}

				if (indexMonth < indexDate) {
					dateFormat = String.format("%s%s%s%s%s", "yyyy", separator,
							month, separator, "dd");
				} else {
					dateFormat = String.format("%s%s%s%s%s", "yyyy", separator,
							"dd", separator, month);
				}


			} 
			else if (indexMonth < indexDate) {
				if (indexDate < indexYear) {
					if (separator == null) {
						separator = ",";
					}
					dateFormat = String.format("%s %s%s %s", month, "dd", separator,
							"yyyy");
				} else {
					if (separator == null) {
						separator = "-";
					}
					dateFormat = String.format("%s%s%s%s%s", month, separator,
							"yyyy", separator, "dd");
				}
			} else if (indexMonth < indexYear) {
				if (separator == null) {
					separator = " ";
				}
				dateFormat = String.format("%s%s%s%s%s", "dd", separator,
						month, separator, "yyyy");
			} else {
				if (separator == null) {
					separator = "-";
				}
				dateFormat = String.format("%s%s%s%s%s", "dd", separator,
						"yyyy", separator, month);
			}
		} else {
			dateFormat = "yyyy-" + month + "-dd";
		}

		return dateFormat;
	}

	/**
	 * Passing true gives a full month name ("MMMM"), and false gives an abbreviated one ("MMM").
	 */
	public String getStringDateInSettingsFormat(Date dt, boolean useLongMonth) {
		String dateFormat = 
				Settings.System.getString(mContext.getContentResolver(), 
						Settings.System.DATE_FORMAT
					);

		if (useLongMonth) {
			dateFormat = getDateFormatStringForSetting(dateFormat, "MMMM", null);
		} else {
			dateFormat = getDateFormatStringForSetting(dateFormat, "MMM", null);
		}
		mSdf.applyPattern(dateFormat);

		return mSdf.format(dt);
	}
	

	public String getNumericDateInSettingsFormat(Date dt) {
		String dateFormat = 
				Settings.System.getString(mContext.getContentResolver(),
					Settings.System.DATE_FORMAT
				);

		// A null or empty setting falls back to "yyyy-MM-dd".
		if (dateFormat == null || dateFormat.length() == 0) {
			dateFormat = default_date_format;
		}

		mSdf.applyPattern(dateFormat);

		return mSdf.format(dt);
	}
	

	public String getTimeInSettingsFormat(Date dt) {
		// This follows the user's 12- or 24-hour clock choice.
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(mContext);
	    return timeFormat.format(dt);
	}
}
