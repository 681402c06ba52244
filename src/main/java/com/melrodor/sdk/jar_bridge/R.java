package com.melrodor.sdk.jar_bridge;

public final class R {
    private R(){

    }

}
