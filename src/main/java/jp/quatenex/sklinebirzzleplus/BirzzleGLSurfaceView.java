/*
 * Hosts the OpenGL surface that runs BirzzleRenderer and forwards touch input to native code.
 * Touches are dropped until the renderer reports that its surface has been created, so native code
 * never sees input before nativeInit.
 */
package jp.quatenex.sklinebirzzleplus;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class BirzzleGLSurfaceView extends GLSurfaceView {
	public BirzzleGLSurfaceView(Context context, int nDeviceWidth, int nDeviceHeight) {
		super(context);

		mRenderer = new BirzzleRenderer(context, nDeviceWidth, nDeviceHeight);
		// Requests 8-bit red, green, blue and alpha channels, a depth buffer of at least 1 bit and
		// no stencil, matching the RGBA_8888 surface format below.
		setEGLConfigChooser(8, 8, 8, 8, 1, 0);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		setRenderer(mRenderer);
		setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS); //For trace
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Events arriving before onSurfaceCreated are consumed, so they are not passed to other
		// views.
		if(mRenderer.mbCreate == false)
			return true;
		// Native action codes are 0 for down, 1 for move and 2 for up; other actions, such as
		// cancel, are consumed without being forwarded.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			nativeTouchEvent(event.getX(), event.getY(), 0);
			break;

		case MotionEvent.ACTION_UP:
			nativeTouchEvent(event.getX(), event.getY(), 2);
			break;

		case MotionEvent.ACTION_MOVE:
			nativeTouchEvent(event.getX(), event.getY(), 1);
			break;
		}
		return true;
	}

	public boolean isCreated() {
		return mRenderer.mbCreate;
	}
	
	private static native void nativeTouchEvent(float x, float y, int action);
	
	BirzzleRenderer mRenderer;
};
