/*
 * Holds a single font resource ID as a static int.
 */
package com.selteria.clock;

public abstract class R$font {
    public static int proxima_nova_thin = 2131296258;
}
