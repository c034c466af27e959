/*
 * Works out a per-course int array of exercise flags for the current product and course, and turns
 * it into an exercise state, a lock flag and a completion flag. It first parses an online
 * parameter JSON keyed by product code and then course id, and falls back to a map from the
 * session. Both maps are cached in static fields, so later calls reuse them. clearOnlineConfig
 * drops only the online cache. The getters read positions 1, 2, 3 and 5, so a non-empty array
 * needs at least six entries.
 */
package com.hy.up91.android.edu.view;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;

import java.util.HashMap;
import java.util.Map;

public class ExerciseConfigHelper {

    /**
     * Parsed online map, keyed by product code and then course id; it stays null until a parse
     * succeeds, and clearOnlineConfig sets it back to null.
     */
    private static Map<String, Map<String, int[]>> onlineConfig;

    /**
     * Fallback map from the session, loaded on first need and not cleared anywhere in this class.
     */
    private static Map<String, Map<String, int[]>> hermesConfig;

    /**
     * Returns the online entry if present, else the session entry, else an empty array; callers
     * read length 0 as "no config".
     */
    public static int[] getCourseConfig() {

        //从在线参数中读取该科目的参数设置

        int[] result = new int[]{};

        String currentCourseId = String.valueOf(AssistModule.INSTANCE.getUserState().getCourseId());

        // Parsing is tried only while the cache is null, so an empty parameter or a parse
        // exception leaves it null and the next call tries again.
        if (onlineConfig == null) {
            String exerciseConfig = OnlineParamUtils.getParamValueWithParamName("exercise_config");
            if (!TextUtils.isEmpty(exerciseConfig)) {
                try {
                    Gson gson = new Gson();
                    if (onlineConfig == null) {
                        onlineConfig = gson.fromJson(exerciseConfig, new TypeToken<HashMap<String, HashMap<String, int[]>>>() {
                        }.getType());
                    }
                    Map<String, int[]> courseConfig = null;

                    Log.d(ExerciseConfigHelper.class.getSimpleName(), "currentCourseId = "+currentCourseId+"--courseConfig = " + courseConfig);
                } catch (Exception e) {
                    Log.d(ExerciseConfigHelper.class.getSimpleName(), "read online config error");
                }
            }
        }

        if (onlineConfig != null && onlineConfig.containsKey(AppConfig.productCode)) {
            Map<String, int[]> exeConfig = onlineConfig.get(String.valueOf(AppConfig.productCode));
            if (exeConfig != null && exeConfig.containsKey(currentCourseId)) {
                int[] exeState = exeConfig.get(currentCourseId);
                return exeState;
            }
        }

        //在线参数中没有时使用会话中的保底配置
        if (hermesConfig == null) {
            // Reads the session once; a null result is fetched again on the next call.
            hermesConfig = AssistSession.getInstance().getExerciseConfig();
        }
        Map<String, int[]> exeConfig = null;
        if (hermesConfig != null && hermesConfig.containsKey(AppConfig.productCode)) {

            exeConfig = hermesConfig.get(String.valueOf(AppConfig.productCode));

            if (exeConfig != null && exeConfig.containsKey(currentCourseId)) {
                int[] exeState = exeConfig.get(currentCourseId);
                return exeState;
            }
        }

        return result;
    }

    /**
     * Maps the flags to a state code. No config gives -1; flag 1 set gives 6 with flag 5, else -1;
     * otherwise flags 2, 3 and 5 are combined by count and position.
     */
    public static int getExerciseState() {
        int[] courseConfig = getCourseConfig();


        if (courseConfig.length == 0) {
            return -1;
        }




        if (courseConfig[1] == 1) {
            if (courseConfig[5] == 1) {
                return 6;
            } else {
                return -1;
            }
        } else {

            //根据配置第 2、3、5 位的组合得出状态
            int[] temp = new int[]{
                    courseConfig[2],
                    courseConfig[3],
                    courseConfig[5],
            };
            int sum = 0;
            for (int i : temp) {
                sum += i;
            }
            // Example: config {0,0,1,0,0,1} gives temp {1,0,1}, sum 2, so the else branch applies;
            // temp[0] is 1 and temp[1] is 0, so the result is 3.
            if (sum == 0) {
                return -1;
            } else if (sum == 3) {
                return 0;
            } else if (sum == 1) {
                // With exactly one flag set, positions 2, 3 and 5 give 4, 5 and 6 respectively.
                if (temp[0] == 1)
                    return 4;
                else if (temp[1] == 1)
                    return 5;
                else
                    return 6;
            } else {
                // Two flags set: 2 and 3 give 1, 2 and 5 give 3, 3 and 5 give 2.
                if (temp[0] == 1) {
                    if (temp[1] == 1) {
                        return 1;
                    }
                    return 3;
                }

                return 2;
            }

        }
    }

    /**
     * A session lock always wins; otherwise the course is locked exactly when flag 1 is 0, and no
     * config means unlocked.
     */
    public static boolean isLocked() {

        if (AssistSession.getInstance().isCourseLocked()) {
            return true;
        }

        int[] courseConfig = getCourseConfig();

        if (courseConfig.length <= 0) {
            return false;
        }

        return courseConfig[1] != 0 ? false : true;
    }

    /**
     * Completed when flag 5 equals 1; no config counts as not completed.
     */
    public static boolean isCompleted() {

        int[] courseConfig = getCourseConfig();

        if (courseConfig.length <= 0) {
            return false;
        }

        return courseConfig[5] == 1;
    }

    /**
     * The next getCourseConfig call parses the online parameter again, while the session map stays
     * cached.
     */
    public static void clearOnlineConfig() {
        onlineConfig = null;
    }
}
