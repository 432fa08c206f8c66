// Stand-in for appcompat's ActionBar (served only as an AAR): the members this app calls, passed
// on to the platform's action bar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar mActionBar;

    public ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        mActionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setDisplayShowTitleEnabled(boolean enabled) {
        mActionBar.setDisplayShowTitleEnabled(enabled);
    }

    public void setDisplayUseLogoEnabled(boolean enabled) {
        mActionBar.setDisplayUseLogoEnabled(enabled);
    }

    public void setTitle(CharSequence title) {
        mActionBar.setTitle(title);
    }
}
