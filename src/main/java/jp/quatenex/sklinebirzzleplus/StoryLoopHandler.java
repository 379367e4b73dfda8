package jp.quatenex.sklinebirzzleplus;

import android.os.Handler;

/**
 * Bound to the thread that builds the renderer. The renderer sends it message 0 before the first
 * frame.
 */
class StoryLoopHandler extends Handler {
}
