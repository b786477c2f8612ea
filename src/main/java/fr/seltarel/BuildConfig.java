package fr.seltarel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
