// Stand-in for the old support library's android.support.v4.app.FragmentActivity (support-fragment,
// which no registry serves). Glide 3 names it in its with(...) overloads and checks contexts against
// it; the app's activities are androidx ones, so that check is always false.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
