package com.hy.up91.android.edu.view.fragment;

/** The side drawer of the home screen: its listener hears that it closed (the user may have picked another course). */
public class LeftDrawerFragment {

    public interface DrawerListener {
        void onDrawerClosed();
    }
}
