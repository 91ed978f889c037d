/*
 * Declares the app's custom permission name as a string constant.
 */
package io.moth.mothapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "io.moth.mothapp.permission.C2D_MESSAGE";
    }
}
