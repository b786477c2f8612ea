/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package fr.seltarel;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE = "fr.seltarel.permission.C2D_MESSAGE";
    }
}
