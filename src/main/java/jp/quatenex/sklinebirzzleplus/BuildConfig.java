package jp.quatenex.sklinebirzzleplus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
