package sollabex.spaceport;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
