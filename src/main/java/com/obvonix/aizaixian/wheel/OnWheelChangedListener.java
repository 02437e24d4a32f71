package com.obvonix.aizaixian.wheel;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener
{
    /**
     * oldValue is the wheel position before the change, newValue the one after it.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
