package com.bytedance.frankie;

/**
 * The hot-patch framework's state in this process: its config is null until the host starts it.
 */
public class Frankie {
    private static final Frankie INSTANCE = new Frankie();
    private volatile FrankieConfig frankieConfig;

    public static Frankie getInstance() {
        return INSTANCE;
    }

    public void init(FrankieConfig config) {
        frankieConfig = config;
    }

    public FrankieConfig getFrankieConfig() {
        return frankieConfig;
    }
}
