package com.melrodor.sdk;

public final class R {

    private R() {

    }
}
