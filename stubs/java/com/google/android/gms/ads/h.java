// Stand-in for the second ad SDK's h type, which the app names but never calls.
package com.google.android.gms.ads;

public class h {
}
