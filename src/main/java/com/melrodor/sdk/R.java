package com.melrodor.sdk;

public final class R {

    private R() {

    }

    public static final class raw {
        public static int client = 2131623940;
        public static int datareport = 2131623941;

        private raw() {}
    }
}
