/*
 * Holds a value and an alpha that fall linearly from their starting levels, reaching zero 10
 * seconds after the first update() call. The fade is driven by repeated update() calls, and
 * reset() restores the starting state.
 */
package de.solrovik.pdea.util;

import java.io.Serializable;

public class FadingValue implements Serializable {
    public int type;
    public int group;
    public int priority;
    public float value;
    public int alpha = 255;
    private long startTime = 0;
    private long lastUpdateTime = 0;
    private float initialValue = 0;
    private int updateCount;

    public FadingValue(int type, int group, float value, int alpha, int priority) {
        reset(type, group, value, alpha, priority);
    }

    public synchronized void update() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            updateCount = 1;

        }

        if (lastUpdateTime > 0) {
            // Uses the previous call's time, so fading starts only on the third call. Example:
            // 5000 ms after start, alpha becomes round(127.5) = 128 and value drops to half its
            // initial value.
            float timeDiff = (lastUpdateTime - startTime);

            if (timeDiff > 0) {
                alpha = Math.round(255f - (255f / 10000f) * timeDiff);
                value = initialValue - (initialValue / 10000f) * timeDiff;
                if (alpha <= 0 || timeDiff > 10000 || value < 0 || updateCount > updateCount) {
                }
            }
            updateCount++;
        }

        lastUpdateTime = System.currentTimeMillis();
    }

    public void reset(int type, int group, float value, int alpha, int priority) {
        this.priority = priority;
        // Clearing startTime makes the next update() restart the fade from the new value.
        startTime = 0;
        lastUpdateTime = 0;
        this.type = type;
        this.group = group;
        this.alpha = alpha;
        this.value = value;
        initialValue = value;
    }
}
