/*
 * Holds one process-wide DaoSession on the file cheoa.db; getSession returns null until init runs.
 */
package com.pelrono.db;

import android.content.Context;

public class GreenDao {
    private static DaoSession session;

    public static void init(Context context) {
        session = new DaoMaster(new DaoMaster.DevOpenHelper(context, "cheoa.db").getWritableDb()).newSession();
    }

    public static DaoSession getSession() {
        return session;
    }
}
