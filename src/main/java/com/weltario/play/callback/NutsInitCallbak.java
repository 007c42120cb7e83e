/*
 * Reports whether initialisation succeeded, as one boolean.
 */
package com.weltario.play.callback;

public interface NutsInitCallbak {
    void initComplete(boolean status);
}
