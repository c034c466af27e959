/*
 * Keeps the user's currently chosen special as a process-wide singleton, backed by a persistent
 * ObjectCache whose key holds the current user id. Each read and write first calls refreshKey,
 * which rebuilds the key and drops the in-memory copy when the user id has changed. That way one
 * account never sees another account's choice. Reads load lazily from the cache. A non-null write
 * persists the value, pushes its id to AssistSession and AppConfig, and then notifies registered
 * listeners.
 */
package com.hy.up91.android.edu.select;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.select.special.SimpleSpecial;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>记录专业选择列表变化 </p>
 */
public enum  SpecialRecord {
    INSTANCE;
    public static SpecialRecord getInstance(){
        return INSTANCE;
    }
    private static String specialKey;
    private static ObjectCache<String, SimpleSpecial> spSpecial;

    private static SpecialRecord sInstance;
    /**
     * Kept in an ArrayList, so a listener added twice is notified twice, and it stays referenced
     * until removeListener is called.
     */
    private List<ChangeListener> listeners = new ArrayList<>();
    private static SimpleSpecial currentSpecial;

    static {
        // The key is first built when the class loads and is rebuilt whenever the current user id
        // changes.
        specialKey = "SIMPLE_SPECIAL" + AssistModule.INSTANCE.getUserState().getUserId();
        spSpecial = new ObjectCache<>(AppContextHolder.getContext(), "SIMPLE_SPECIAL", SimpleSpecial.class);

    }

    /**
     * With user id 5 the key becomes "SIMPLE_SPECIAL5"; only a change of id clears currentSpecial,
     * which forces the next read to go back to the cache.
     */
    private static void refreshKey(){
        String key = "SIMPLE_SPECIAL" + AssistModule.INSTANCE.getUserState().getUserId();
        if (!key.equals(specialKey)){
            specialKey = key;
            currentSpecial = null;
        }
    }

    public SimpleSpecial getCurrentSpecial(){
        refreshKey();
        if (SpecialRecord.currentSpecial == null){
            SpecialRecord.currentSpecial = spSpecial.get(specialKey);
        }
        return currentSpecial;
    }
    /**
     * Passing null clears only the in-memory value and leaves the cached entry in place, so the
     * next getCurrentSpecial loads that entry again and no listener is told.
     */
    public  void setCurrentSpecial(SimpleSpecial currentSpecial){
        refreshKey();
        SpecialRecord.currentSpecial = currentSpecial;
        if (currentSpecial != null){
            spSpecial.put(specialKey, currentSpecial);
            AssistSession.getInstance().setSpecialId(currentSpecial.getId());
            AppConfig.setSpecialId(currentSpecial.getId());
            // Listeners run after the cache and both id holders are updated, so getCurrentSpecial
            // inside a callback already returns the new value.
            for (ChangeListener listener : listeners){
                listener.onSpecialChanged();
            }
        }
    }
    public void addListener(ChangeListener listener){
        listeners.add(listener);
    }
    public void removeListener(ChangeListener listener){
        listeners.remove(listener);
    }
    public interface ChangeListener {
        void onSpecialChanged();
    }

}
