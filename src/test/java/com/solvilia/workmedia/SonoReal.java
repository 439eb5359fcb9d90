package com.solvilia.workmedia;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as on a device: the calling thread waits that long, interrupts aside.
 * Robolectric's only moves its clock on, so the app's polling loops (ChatActivity,
 * ConversationsFragment) spun without a pause and took the CPU from the screens under test.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SonoReal extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        long fim = System.nanoTime() + ms * 1_000_000;
        boolean interrompido = false;
        for (long falta = ms; falta > 0; falta = (fim - System.nanoTime()) / 1_000_000) {
            try {
                Thread.sleep(falta);
            } catch (InterruptedException e) {
                interrompido = true;
            }
        }
        if (interrompido) Thread.currentThread().interrupt();
    }
}
