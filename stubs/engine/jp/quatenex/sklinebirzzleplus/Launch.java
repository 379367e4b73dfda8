/*
 * Starts the game under Robolectric, its host here, and plays the GL thread's part that
 * Robolectric lacks: surface created, surface changed to the view's size, two frames. The engine
 * stand-in prints what the engine receives. Run it with: mvn -B -q test -Dtest=Launch
 */
package jp.quatenex.sklinebirzzleplus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        BirzzleGLSurfaceView view = Robolectric.buildActivity(BirzzleLF.class).setup().get().mGLView;
        view.mRenderer.onSurfaceCreated(null, null);
        view.mRenderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        view.mRenderer.onDrawFrame(null);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        view.mRenderer.onDrawFrame(null);
    }
}
