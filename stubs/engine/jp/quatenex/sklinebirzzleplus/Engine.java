/*
 * Stand-in for the game's native engine (C++, not in this repo): Robolectric shadows of the
 * classes with native methods, registered in robolectric.properties. Each native call is recorded
 * with its arguments, in order, in calls, and printed. Nothing more.
 */
package jp.quatenex.sklinebirzzleplus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Engine {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static void record(String name, Object... args) {
        String call = name + Arrays.toString(args);
        calls.add(call);
        System.out.println("engine: " + call);
    }

    @Implements(BirzzleRenderer.class)
    public static class Renderer {
        @Implementation
        protected static void nativeInit(String apkFilePath, int deviceWidth, int deviceHeight, String country) {
            record("nativeInit", apkFilePath, deviceWidth, deviceHeight, country);
        }

        @Implementation
        protected static void nativeResize(int width, int height) {
            record("nativeResize", width, height);
        }

        @Implementation
        protected static void nativeRender(float deltaTime) {
            record("nativeRender", deltaTime);
        }

        @Implementation
        protected static void nativeDeviceInfo(String deviceID, String deviceVersion, String androidID, String deviceModel) {
            record("nativeDeviceInfo", deviceID, deviceVersion, androidID, deviceModel);
        }

        @Implementation
        protected static void nativeVersionInfo(String appVersion) {
            record("nativeVersionInfo", appVersion);
        }

        @Implementation
        protected static void nativeCreateNotification() {
            record("nativeCreateNotification");
        }
    }

    @Implements(BirzzleGLSurfaceView.class)
    public static class GLView extends ShadowGLSurfaceView {
        @Implementation
        protected static void nativeTouchEvent(float x, float y, int action) {
            record("nativeTouchEvent", x, y, action);
        }
    }

    @Implements(BirzzleLF.class)
    public static class LF extends ShadowActivity {
        @Implementation
        protected static void nativeSNSUpdate(boolean connected) {
            record("nativeSNSUpdate", connected);
        }

        @Implementation
        protected static void nativeSNSPostEnd(int result) {
            record("nativeSNSPostEnd", result);
        }

        @Implementation
        protected static void nativeAccessToken(String accessToken) {
            record("nativeAccessToken", accessToken);
        }
    }
}
