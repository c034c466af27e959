// Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng), which no registry serves.
package cn.xiaoneng.database;

import android.content.Context;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class DbOptions {
    public final Context context;
    public final String name;

    public DbOptions(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
