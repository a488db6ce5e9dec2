// Stand-in for the SDK's modifiable configuration, the type its factory returns.
package com.hp.lft.sdk;

public class ModifiableSDKConfiguration extends SDKConfiguration {
}
