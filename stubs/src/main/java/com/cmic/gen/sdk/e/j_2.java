// Stand-in for the operator sign-in SDK's internals (not served): a device-id provider.
package com.cmic.gen.sdk.e;

public interface j_2 {
    String b();
}
