// Stand-in for play-services-cast-framework: com.google.android.gms.cast.framework.SessionProvider (a type only).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
