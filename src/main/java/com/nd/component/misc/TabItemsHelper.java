/*
 * Keeps a tab bar's layout in persistent storage as two JSON arrays, "show_items" and
 * "more_items", read and written through ComponentHelper. syncTabItems merges freshly read "items"
 * and "options" arrays into those lists. It keeps each page in the list where it was last time and
 * moves pages not seen before into the more list, flagged is_new. countNewItems does the
 * placement, and reorderItems then restores the previous order. getShowItems, getMoreItems and
 * countNewMoreItems only read what the last sync saved, and items are matched by their "page"
 * string throughout.
 */
package com.nd.component.misc;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TabItemsHelper {

    /**
     * Returns how many items were flagged new. Example: stored show [a,b] and more [c], new items
     * [b,d] and options [c]; b lands in show, d is flagged new and goes to more, c goes to more,
     * reordering gives show [b] and more [c,d], and 1 is returned.
     */
    public static int syncTabItems(Context context, String key) {
        int newCount = 0;

        if (context == null) {
            return newCount;
        }

        // With no "items" array nothing is read or saved and 0 is returned, leaving the stored
        // lists as they were.
        JSONArray newItems = ComponentHelper.readJsonArray(context, key, "items");
        if (newItems == null) {
            return newCount;
        }

        JSONArray newOptions = ComponentHelper.readJsonArray(context, key, "options");
        String lastShowItemsString = ComponentHelper.readString(context, "show_items");
        String lastMoreItemsString = ComponentHelper.readString(context, "more_items");
        JSONArray lastShowItems = null;
        JSONArray lastMoreItems = null;
        // Both parses share one try, so a malformed show string also leaves the more list
        // unparsed, and the sync then behaves as a first run.
        try {
            if (!TextUtils.isEmpty(lastShowItemsString)) {
                lastShowItems = new JSONArray(lastShowItemsString);
            }

            if (!TextUtils.isEmpty(lastMoreItemsString)) {
                lastMoreItems = new JSONArray(lastMoreItemsString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray showItems = new JSONArray();
        JSONArray moreItems = new JSONArray();

        // An item enters the new show list only if its page was in the old show list, so new pages
        // can never appear there directly.
        if (lastShowItems != null) {
            if (newItems != null && newItems.length() > 0) {
                newCount += countNewItems(newItems, lastShowItems, lastMoreItems, showItems, moreItems);
            }

            if (newOptions != null && newOptions.length() > 0) {
                newCount += countNewItems(newOptions, lastShowItems, lastMoreItems, showItems, moreItems);
            }

            reorderItems(lastShowItems, showItems);
            reorderItems(lastMoreItems, moreItems);
        }
        else {
            // No usable stored show list (first run, empty or unparsable): items become the show
            // list and options the more list unchanged, with nothing counted as new.
            showItems = newItems;
            moreItems = newOptions;
        }

        // An empty list is stored as an empty string, which every reader here treats as absent, so
        // after an empty show list the next sync takes the first-run branch again.
        if (showItems != null && showItems.length() > 0) {
            ComponentHelper.saveString(context, showItems.toString(), "show_items");
        }
        else {
            ComponentHelper.saveString(context, "", "show_items");
        }

        if (moreItems != null && moreItems.length() > 0) {
            ComponentHelper.saveString(context, moreItems.toString(), "more_items");
        }
        else {
            ComponentHelper.saveString(context, "", "more_items");
        }

        return newCount;
    }

    /**
     * Returns null for a null context and an empty list when nothing is stored. Each map carries
     * the required image, text, page and image_selected, plus _stick (default "false") and is_new
     * (default false); an entry missing a required key or not an object is skipped while the rest
     * are kept.
     */
    public static List<HashMap<String, Object>> getShowItems(Context context) {
        if (context == null) {
            return null;
        }

        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        String showItemsString = ComponentHelper.readString(context, "show_items");
        JSONArray showItemsArray = null;
        if (!TextUtils.isEmpty(showItemsString)) {
            try {
                showItemsArray = new JSONArray(showItemsString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (showItemsArray != null) {
            int length = showItemsArray.length();
            if (length > Integer.MAX_VALUE) {
                length = Integer.MAX_VALUE;
            }
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = showItemsArray.getJSONObject(i);
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("image", jsonObject.getString("image"));
                    hashMap.put("text", jsonObject.getString("text"));
                    hashMap.put("page", jsonObject.getString("page"));
                    hashMap.put("_stick", jsonObject.optString("_stick", "false"));
                    hashMap.put("image_selected", jsonObject.getString("image_selected"));
                    hashMap.put("is_new", jsonObject.optBoolean("is_new", false));
                    list.add(hashMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Same conversion as getShowItems, applied to the stored more list.
     */
    public static List<HashMap<String, Object>> getMoreItems(Context context) {
        if (context == null) {
            return null;
        }

        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        String moreItemsString = ComponentHelper.readString(context, "more_items");
        JSONArray moreItemsArray = null;
        if (!TextUtils.isEmpty(moreItemsString)) {
            try {
                moreItemsArray = new JSONArray(moreItemsString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (moreItemsArray != null) {
            int length = moreItemsArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = moreItemsArray.getJSONObject(i);
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("image", jsonObject.getString("image"));
                    hashMap.put("text", jsonObject.getString("text"));
                    hashMap.put("page", jsonObject.getString("page"));
                    hashMap.put("_stick", jsonObject.optString("_stick", "false"));
                    hashMap.put("image_selected", jsonObject.getString("image_selected"));
                    hashMap.put("is_new", jsonObject.optBoolean("is_new", false));
                    list.add(hashMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Counts stored more-list entries whose is_new is true; 0 when nothing is stored, and a parse
     * error stops the loop and returns what was counted so far.
     */
    public static int countNewMoreItems(Context context) {
        int count = 0;

        String moreItemsString = ComponentHelper.readString(context, "more_items");
        if (!TextUtils.isEmpty(moreItemsString)) {
            try {
                JSONArray moreItemsArray = new JSONArray(moreItemsString);
                int length = moreItemsArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = moreItemsArray.getJSONObject(i);
                    boolean isNew = jsonObject.optBoolean("is_new", false);
                    if (isNew) {
                        count++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    // Sorts each item into the new show or more list by where its page was before; unknown pages are marked new
    private static int countNewItems(JSONArray jsonArray, JSONArray showItems, JSONArray moreItems, JSONArray newShowItems, JSONArray newMoreItems) {
        // Returns the number of entries whose page appears in neither old list; those entries are
        // changed in place to carry is_new true.
        int count = 0;

        try {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int showFound = 0;
                int moreFound = 0;
                int moreLength = 0;
                int showLength = 0;
                if (showItems != null) {
                    showLength = showItems.length();
                    for (int j = 0; j < showLength; j++) {
                        JSONObject showItem = showItems.getJSONObject(j);
                        if (TextUtils.equals(jsonObject.optString("page"), showItem.optString("page"))) {
                            showFound = 1;
                            if (newShowItems.length() >= Integer.MAX_VALUE) {
                                newMoreItems.put(jsonObject);
                            } else {
                                newShowItems.put(jsonObject);
                            }
                            break;
                        }
                    }
                }

                // The more list is searched even after a show match, so a page listed in both old
                // lists is added to both new lists.
                if (moreItems != null) {
                    moreLength = moreItems.length();
                    for (int j = 0; j < moreLength; j++) {
                        JSONObject moreItem = moreItems.getJSONObject(j);
                        if (TextUtils.equals(jsonObject.optString("page"), moreItem.optString("page"))) {
                            moreFound = 1;
                            newMoreItems.put(jsonObject);
                            break;
                        }
                    }
                }

                // A page found in neither old list is counted and always placed in the more list,
                // never the show list.
                if (showFound == 0 && moreFound == 0) {
                    count++;
                    jsonObject.put("is_new", true);
                    newMoreItems.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return count;
    }

    // Rearranges newItems in place to follow the page order of lastItems; unmatched items go to the end
    private static void reorderItems(JSONArray lastItems, JSONArray newItems) {
        // Either list null or empty leaves newItems untouched.
        if (lastItems == null || newItems == null) {
            return;
        }

        int lastCount = lastItems.length();
        int newCount = newItems.length();

        if (lastCount == 0 || newCount == 0) {
            return;
        }

        // Example: last pages [a,b,c] and new [c,x,a] give result [a,c,x]: matched items follow
        // the old order, then unmatched ones keep their current order.
        JSONArray result = new JSONArray();
        try {
            boolean[] visited = new boolean[newCount];
            for (int i = 0; i < newCount; i++) {
                visited[i] = false;
            }
            // For each old entry only the first new entry with the same page is taken.
            for (int i = 0; i < lastCount; i++) {
                JSONObject lastItem = lastItems.getJSONObject(i);
                for (int j = 0; j < newCount; j++) {
                    JSONObject newItem = newItems.getJSONObject(j);
                    if (TextUtils.equals(lastItem.optString("page"), newItem.optString("page"))) {
                        result.put(newItem);
                        visited[j] = true;
                        break;
                    }
                }
            }

            for (int i = 0; i < newCount; i++) {
                if (!visited[i]) {
                    result.put(newItems.getJSONObject(i));
                }
            }

            // Overwrites newItems index by index with the first newCount entries of result, so the
            // array object the caller holds is the one reordered.
            for (int i = 0; i < newCount; i++) {
                newItems.put(i, result.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
