/*
 * Lists license texts for either the bundled libraries or the fonts, chosen by the mode extra.
 * Mode 0 shows a Library header, two license cells and an icon credit; any other mode shows a
 * Fonts header and eleven font cells. onCreate reads the mode and sets AboutAdapter on the list.
 * The adapter builds each row from its position, and createLicense fills a cell_license view with
 * a title and a raw text resource picked by a type number.
 */
package com.veldetro.texton;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.holoeverywhere.app.Activity;

public class ActivityLicense extends Activity {	
	
	private ListView mListView;
	private AboutAdapter mAdapter;
	
	private int mMode;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);		
		
		//Hide Statusbar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		
		// The intent must carry a mode extra; the adapter reads mMode to pick the row count and
		// the kind of each row.
		mMode = getIntent().getExtras().getInt("mode");
		
		mListView = (ListView)findViewById(R.id.listView);		
				
		mAdapter = new AboutAdapter(this);
		mListView.setAdapter(mAdapter);
	}
	
    /**
     * Inner class, so it can read mMode and the activity's resources.
     */
    private class AboutAdapter extends BaseAdapter
    {
    
		private Context mContext;
	    private LayoutInflater mInflater;
	 
	    public AboutAdapter(Context context)
	    {
	    	mContext = context;	    	
	        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	 
	    @Override
	    public int getCount() {
	        // Row counts match the branches of getView: positions 0 to 3 in mode 0, and 0 to 11
	        // otherwise.
	        return (mMode == 0)? 4 : 12;	        
	    }
	 
	    /**
	     * Rows have no backing data objects, so every item is null and every id is 0.
	     */
	    @Override
	    public Object getItem(int position) {
	        return null;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }
	 
	    /**
	     * Ignores reuseView, so each row is built again, and its license file read again, every
	     * time it scrolls into view.
	     */
	    @Override
	    public View getView(int position, View reuseView, ViewGroup parent) {
	        if (mMode == 0) {
	        	if (position == 0) {
	                return createLibraryHeader(parent);
	            } else if (position == 1) {
	                return createLibHolo(parent);
	            } else if (position == 2) {
	            	return createLibImageView(parent);
	            } else {
	            	return createAndroidIcons(parent);
	            }	            
	        } else {
	        	if (position == 0) {
	                return createFontHeader(parent);
	            } else if (position == 1) {
	                return createFontRoboto(parent);
	            } else if (position == 2) {
	            	return createFontAlexBrush(parent);
	            } else if (position == 3) {
	            	return createFontBlackout(parent);
	            } else if (position == 4) {
	            	return createFontPacifico(parent);
	            } else if (position == 5) {
	            	return createFontFFFTusj(parent);
	            } else if (position == 6) {
	            	return createFontVic(parent);
	            } else if (position == 7) {
	            	// Positions 7 to 11 pass their own position as the license type, so each one
	            	// maps to the raw resource with that same number in createLicense.
	            	return createFontLicent(parent, "Junction", position);
	            } else if (position == 8) {
	            	return createFontLicent(parent, "Sniglet Regular", position);
	            } else if (position == 9) {
	            	return createFontLicent(parent, "Raleway Thin", position);
	            } else if (position == 10) {
	            	return createFontLicent(parent, "Chunkfive", position);
	            } else if (position == 11) {
	            	return createFontLicent(parent, "TheanoDidot-Regular", position);
	            }  else {
	            	return createFontF0nt(parent);
	            }	
	        }
	    }
	    
	    protected View createViewFromResource(ViewGroup parent, int resource) {
	        // Passes attachToRoot as false, because the list attaches the row itself.
	        return mInflater.inflate(resource, parent, false);
	    }
	    
	    /**
	     * The type picks the raw resource: 0 and 1 are the apache2 and mit texts shared by several
	     * entries, and 2 to 11 are per-font files. A type outside 0 to 11 leaves rid at 0, so
	     * openRawResource throws and the catch keeps the cell with an empty license.
	     */
	    private View createLicense(ViewGroup parent, String title, int type) {
	        View v = createViewFromResource(parent, R.layout.cell_license);
	        TextView tview = (TextView)v.findViewById(R.id.textTitle);
	        tview.setText(title);
	        TextView lview = (TextView)v.findViewById(R.id.textLicense);
	        try {
	        	int rid = 0;
	        	if (type == 0) {
	        		rid = R.raw.apache2;
	        	} else if (type == 1) {
	        		rid = R.raw.mit;
	        	} else if (type == 2) {
	        		rid = R.raw.alexbrush;
	        	} else if (type == 3) {
	        		rid = R.raw.sil;
	        	} else if (type == 4) {
	        		rid = R.raw.vicfieger;
	        	} else if (type == 5) {
	        		rid = R.raw.formfett;
	        	} else if (type == 6) {
	        		rid = R.raw.pacifico;
	        	} else if (type == 7) {
	        		rid = R.raw.junction;
	        	} else if (type == 8) {
	        		rid = R.raw.sniglet;
	        	} else if (type == 9) {
	        		rid = R.raw.raleway;
	        	} else if (type == 10) {
	        		rid = R.raw.chunkfive;
	        	} else if (type == 11) {
	        		rid = R.raw.didot;
	        	}
	        	Resources res = getResources();
	        	InputStream in_s = res.openRawResource(rid);	        	
	            BufferedReader reader = new BufferedReader(new InputStreamReader(in_s));	            
	            String line;
	            while ((line = reader.readLine()) != null) {
	            	// Appends one line at a time through getText, so the view ends up with a
	            	// newline after each line. A read error stops partway, and the text read so
	            	// far stays.
	            	lview.setText(lview.getText() + line + "\n");	            	
	            }
	            reader.close();
	        } catch (Exception e) {
	        	
	        }
	        return v;
	    }
	    
	    /* Library 그룹 */
	    private View createLibraryHeader(ViewGroup parent) {
	        // Header rows are plain TextViews built in code with no layout resource, so they get
	        // default text styling.
	        TextView text = new TextView(mContext);
	        text.setText("Library");
	        return text;
	    }
	    
	    private View createLibHolo(ViewGroup parent) {
	    	return createLicense(parent, "HoloEverywhere", 1);
	    }

	    private View createLibImageView(ViewGroup parent) {
	    	return createLicense(parent, "GestureImageView", 0);
	    }
	    
	    private View createAndroidIcons(ViewGroup parent) {
	        TextView text = new TextView(mContext);
	        text.setText("Icons from http://www.androidicons.com/");
	        return text;
	    }
	   
	    /* Font 그룹 */
	    private View createFontHeader(ViewGroup parent) {
	        TextView text = new TextView(mContext);
	        text.setText("Fonts");
	        return text;
	    }
	    
	    private View createFontRoboto(ViewGroup parent) {
	    	return createLicense(parent, "Roboto", 0);
	    }
	    
	    private View createFontAlexBrush(ViewGroup parent) {
	    	return createLicense(parent, "AlexBrush", 2);
	    }
	    
	    private View createFontBlackout(ViewGroup parent) {
	    	return createLicense(parent, "Blackout Midnight, Blackout Sunrise, Blackout Two AM", 3);
	    }
	    private View createFontVic(ViewGroup parent) {
	    	return createLicense(parent, "carbontype, edosz, fraulein, gang of three, karmatic arcade, umbrage2", 4);
	    }
	    private View createFontFFFTusj(ViewGroup parent) {
	    	return createLicense(parent, "FFF-Tusj", 5);
	    }
	    private View createFontPacifico(ViewGroup parent) {
	    	return createLicense(parent, "Pacifico", 6);
	    }
	    private View createFontF0nt(ViewGroup parent) {
	    	return createLicense(parent, "Arabica-Italic, supermarket", 7);
	    }
	    /**
	     * Used by the fonts whose license resource number equals their row position.
	     */
	    private View createFontLicent(ViewGroup parent, String fontname, int type) {
	    	return createLicense(parent, fontname, type);
	    }
	    }
}
