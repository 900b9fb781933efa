package com.mimelor;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name is the fixed prefix followed by the package name.
         */
        public static final String mimelor="getui.permission.GetuiService."
                +"com.mimelor";
    }
}
