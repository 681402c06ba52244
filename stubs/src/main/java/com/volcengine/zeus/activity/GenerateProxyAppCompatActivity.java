// Stand-in for the Zeus plugin framework (closed, not served): the same host activity for plugin
// screens built on AppCompat.
package com.volcengine.zeus.activity;

public class GenerateProxyAppCompatActivity extends GenerateProxyActivity {
}
