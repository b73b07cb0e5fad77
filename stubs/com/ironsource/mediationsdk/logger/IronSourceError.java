// Stand-in for the IronSource SDK: why a show failed.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
