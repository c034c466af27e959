// Stand-in for the old support library's android.support.v4.app.Fragment (support-fragment, which no
// registry serves). Glide 3 names it in its with(...) overloads; the app passes no such fragment.
package android.support.v4.app;

public class Fragment {
}
