/*
 * Serves a fixed palette of colors as circular swatches in a grid and marks the one matching
 * mSelectColor. Colors are six-digit upper-case hex strings without '#', which CustomColorView
 * turns into a color. Selection is held in two places: the string mSelectColor, which getView
 * compares against each time it builds a cell, and mSelectColorView, the last cell marked.
 * setSelectColorView changes the marked cell at once and then invalidates the data, so the grid
 * rebuilds its cells from mSelectColor. Callers therefore update that field too, as FragmentBorder
 * does.
 */
package com.veldetro.texton.cmd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class AdapterGridColor extends BaseAdapter {

	private Context mContext;
	/**
	 * Last cell marked as selected, by either getView or setSelectColorView; null until a cell is
	 * marked.
	 */
	private CustomColorView mSelectColorView = null;
	private ArrayList<String> mOption;
	/**
	 * Hex string of the selected color in the same form as the palette entries, e.g. "FF0000"; the
	 * match is case-sensitive, so "ff0000" marks nothing.
	 */
	public String mSelectColor;
	
	public AdapterGridColor(Context context, String selColorHex) {
		mSelectColor = selColorHex;
		mContext = context;		
		mOption = new ArrayList<String>();

		// Entries are shown in list order; "00FFFF" and "FF00FF" each appear twice, so picking
		// either one marks both of its cells.
		mOption.add("FFFFFF");
		mOption.add("FFFAFA");
		mOption.add("F5F5F5");
		mOption.add("DCDCDC");
		mOption.add("D3D3D3");
		mOption.add("C0C0C0");
		mOption.add("F08080");
		mOption.add("A9A9A9");
		mOption.add("BC8F8F");
		mOption.add("CD5C5C");
		mOption.add("808080");
		mOption.add("FF0000");
		mOption.add("B22222");
		mOption.add("696969");
		mOption.add("A52A2A");
		mOption.add("8B0000");
		mOption.add("800000");
		mOption.add("000000");
		mOption.add("FFE4E1");
		mOption.add("FA8072");
		mOption.add("FF6347");
		mOption.add("E9967A");
		mOption.add("FF7F50");
		mOption.add("FF4500");
		mOption.add("FFA07A");
		mOption.add("A0522D");
		mOption.add("FFF5EE");
		mOption.add("D2691E");
		mOption.add("8B4513");
		mOption.add("F4A460");
		mOption.add("FFDAB9");
		mOption.add("CD853F");
		mOption.add("FAF0E6");
		mOption.add("FFE4C4");
		mOption.add("FF8C00");
		mOption.add("DEB887");
		mOption.add("FAEBD7");
		mOption.add("D2B48C");
		mOption.add("FFDEAD");
		mOption.add("FFEBCD");
		mOption.add("FFEFD5");
		mOption.add("FFE4B5");
		mOption.add("FFA500");
		mOption.add("FDF5E6");
		mOption.add("F5DEB3");
		mOption.add("FFFAF0");
		mOption.add("B8860B");
		mOption.add("DAA520");
		mOption.add("FFF8DC");
		mOption.add("FFD700");
		mOption.add("FFFACD");
		mOption.add("F0E68C");
		mOption.add("EEE8AA");
		mOption.add("BDB76B");
		mOption.add("FFFFF0");
		mOption.add("FFFFE0");
		mOption.add("F5F5DC");
		mOption.add("FAFAD2");
		mOption.add("FFFF00");
		mOption.add("808000");
		mOption.add("6B8E23");
		mOption.add("9ACD32");
		mOption.add("556B2F");
		mOption.add("ADFF2F");
		mOption.add("7FFF00");
		mOption.add("7CFC00");
		mOption.add("8FBC8B");
		mOption.add("F0FFF0");
		mOption.add("98FB98");
		mOption.add("90EE90");
		mOption.add("00FF00");
		mOption.add("32CD32");
		mOption.add("228B22");
		mOption.add("008000");
		mOption.add("006400");
		mOption.add("2E8B57");
		mOption.add("3CB371");
		mOption.add("00FF7F");
		mOption.add("F5FFFA");
		mOption.add("00FA9A");
		mOption.add("66CDAA");
		mOption.add("7FFFD4");
		mOption.add("40E0D0");
		mOption.add("20B2AA");
		mOption.add("48D1CC");
		mOption.add("F0FFFF");
		mOption.add("E0FFFF");
		mOption.add("AFEEEE");
		mOption.add("00FFFF");
		mOption.add("00FFFF");
		mOption.add("008B8B");
		mOption.add("008080");
		mOption.add("2F4F4F");
		mOption.add("00CED1");
		mOption.add("5F9EA0");
		mOption.add("B0E0E6");
		mOption.add("ADD8E6");
		mOption.add("00BFFF");
		mOption.add("87CEEB");
		mOption.add("87CEFA");
		mOption.add("4682B4");
		mOption.add("F0F8FF");
		mOption.add("1E90FF");
		mOption.add("778899");
		mOption.add("708090");
		mOption.add("B0C4DE");
		mOption.add("6495ED");
		mOption.add("4169E1");
		mOption.add("F8F8FF");
		mOption.add("E6E6FA");
		mOption.add("0000FF");
		mOption.add("0000CD");
		mOption.add("00008B");
		mOption.add("191970");
		mOption.add("000080");
		mOption.add("6A5ACD");
		mOption.add("7B68EE");
		mOption.add("483D8B");
		mOption.add("9370DB");
		mOption.add("8A2BE2");
		mOption.add("4B0082");
		mOption.add("9932CC");
		mOption.add("9400D3");
		mOption.add("BA55D3");
		mOption.add("D8BFD8");
		mOption.add("DDA0DD");
		mOption.add("EE82EE");
		mOption.add("FF00FF");
		mOption.add("FF00FF");
		mOption.add("8B008B");
		mOption.add("800080");
		mOption.add("DA70D6");
		mOption.add("C71585");
		mOption.add("FF1493");
		mOption.add("FF69B4");
		mOption.add("FFF0F5");
		mOption.add("DB7093");
		mOption.add("DC143C");
		mOption.add("FFC0CB");
		mOption.add("FFB6C1");
	}
	
	@Override
	public int getCount() {
		return mOption.size();
	}

	@Override
	public Object getItem(int position) {
		// Items carry no data or ids; click handlers read the color from the CustomColorView
		// itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A new swatch is built on each call, so its selected state comes only from the comparison
		// below.
		CustomColorView view = new CustomColorView(mContext);
		view.setColorString(mOption.get(pos));
		if (mSelectColor.compareTo(view.getColorString()) == 0) {
			view.setSelect(true);
			// With duplicate entries, this ends up as whichever matching cell was built last.
			mSelectColorView = view;
		} else {
			view.setSelect(false);
		}
		return view;
	}

	public void setSelectColorView(CustomColorView view) {
		if (mSelectColorView != null) {
			mSelectColorView.setSelect(false);
		}
		mSelectColorView = view;
		mSelectColorView.setSelect(true);
		// Invalidating makes the grid rebuild its cells, and getView then marks them again from
		// mSelectColor.
		this.notifyDataSetInvalidated();
	}
	
}
