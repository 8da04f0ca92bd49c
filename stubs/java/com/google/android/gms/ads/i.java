// Stand-in for the second ad SDK's i type, which the app names but never calls.
package com.google.android.gms.ads;

public class i {
}
