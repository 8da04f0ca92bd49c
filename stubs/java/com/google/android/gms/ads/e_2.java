// Stand-in for the second ad SDK's e_2 type, which the app names but never calls.
package com.google.android.gms.ads;

public class e_2 {
}
