// Stand-in for the GDT ad SDK (an ad service), not a rebuild: a native ad's data, only named.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
}
