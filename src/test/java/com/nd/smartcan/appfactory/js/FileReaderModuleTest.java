/*
 * Tests FileReader.read, the native module a light app calls to read a file. Each test builds a
 * NativeContext for the React component com.nd.sdp.quiz. Its callback stores the success text in
 * answer or the failure message in failure, so each test expects exactly one of them set. A public
 * read returns the file's text. A private read for a component that isn't installed fails with an
 * empty message, and so does a path climbing out of the public folder.
 */
package com.nd.smartcan.appfactory.js;

import android.app.Application;

import com.nd.android.react.wrapper.NativeContext;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.frame.AppDelegate;

import org.json.JSONObject;
import org.junit.Before;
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

/** The FileReader JS module answering a light app's read of the light apps' public folder. */
@RunWith(RobolectricTestRunner.class)
public class FileReaderModuleTest {

    private Application app;
    private String answer;
    private String failure;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new AppDelegate(app);
        // Written under the public path before every test, so the public read has a file to return
        // and its content is the expected answer.
        File file = new File(Path.getPublicPath(app), "shared/notes.json");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("{\"n\":1}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private NativeContext call() {
        Map<String, Object> values = new HashMap<String, Object>();
        // Type and componentId identify the calling light app to the module; the test registers no
        // component with this id, which the private-read test relies on.
        values.put("type", LightComponent.REACT);
        values.put("componentId", "com.nd.sdp.quiz");
        return new NativeContext(app, values, new NativeContext.Callback() {
            @Override
            public void onSuccess(String result) {
                answer = result;
            }

            @Override
            public void onFail(String message) {
                failure = message;
            }
        });
    }

    @Test
    public void aPublicFileIsRead() throws Exception {
        new FileReader().read(call(), new JSONObject().put("path_type", "public").put("path", "shared/notes.json"));

        assertEquals("{\"n\":1}", answer);
        assertNull(failure);
    }

    @Test
    public void aPrivateReadOfAComponentNotInstalledFails() throws Exception {
        new FileReader().read(call(), new JSONObject().put("path_type", "private").put("path", "notes.json"));

        assertNull(answer);
        assertEquals("", failure);
    }

    @Test
    public void aPathOutsideTheFolderIsRefused() throws Exception {
        // The two ".." segments would lead out of the public folder towards shared_prefs, and the
        // module is expected to refuse the read outright.
        new FileReader().read(call(), new JSONObject().put("path_type", "public").put("path", "../../shared_prefs/x.xml"));

        assertNull(answer);
        assertEquals("", failure);
    }
}
