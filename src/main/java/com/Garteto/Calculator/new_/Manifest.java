/*
 * Holds the names of two app-specific permissions as string constants for code to reference.
 */
package com.Garteto.Calculator.new_;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.Garteto.Calculator.new.permission.C2D_MESSAGE";
        public static final java.lang.String READ = "com.Garteto.Calculator.new.provider.READ";
    }
}
