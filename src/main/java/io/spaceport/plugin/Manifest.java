package io.spaceport.plugin;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Names the permission string declared in the manifest.
         */
        public static final String C2D_MESSAGE="sollabex.spaceportapp.permission.C2D_MESSAGE";
    }
}
