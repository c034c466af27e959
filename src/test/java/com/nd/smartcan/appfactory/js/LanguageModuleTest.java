/*
 * Tests Language.getLanguage for a light app that ships only main/i18n/default.json. The test
 * registers a LightComponent with LightAppFactory and writes that file under the component's path.
 * It then calls the module with empty parameters and expects the callback to receive the file's
 * text, with no failure.
 */
package com.nd.smartcan.appfactory.js;

import android.app.Application;

import com.nd.android.react.wrapper.NativeContext;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.frame.AppDelegate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The "lang" JS module giving a light app the texts of its language file. */
@RunWith(RobolectricTestRunner.class)
public class LanguageModuleTest {

    private String answer;
    private String failure;

    @Test
    public void aLightAppWithOnlyADefaultLanguageFileGetsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppDelegate(app);
        LightComponent component = new LightComponent("com.nd.sdp.quiz", LightComponent.REACT, 1000L, LightComponent.Location.DATA);
        // Adding the component to the list held by the LightAppFactory singleton is what lets the
        // module find the app by its id.
        LightAppFactory.getInstance().getLightComponentList().add(component);
        // Path.getPath resolves the folder from this component's id, REACT type, create time 1000
        // and DATA location, so the file lands where the module is expected to look.
        File file = new File(Path.getPath(app, component), "main/i18n/default.json");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("{\"title\":\"Quiz\"}".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> values = new HashMap<String, Object>();
        // This module reads the id from "component_id", unlike the "componentId" key FileReader is
        // given.
        values.put("component_id", "com.nd.sdp.quiz");

        new Language().getLanguage(new NativeContext(app, values, new NativeContext.Callback() {
            @Override
            public void onSuccess(String result) {
                answer = result;
            }

            @Override
            public void onFail(String message) {
                failure = message;
            }
        }), new JSONObject());

        assertNull(failure);
        // trim() tolerates whitespace, such as a trailing newline, around the returned text.
        assertEquals("{\"title\":\"Quiz\"}", answer.trim());
    }
}
