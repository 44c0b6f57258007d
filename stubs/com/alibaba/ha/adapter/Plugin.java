// Stand-in for the AliHa crash-report SDK (not served by any registry): the plugins the app adds.
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter
}
