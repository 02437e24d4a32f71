/*
 * Lets an implementer run its own work before exit, through one no-argument method.
 */
package com.obvonix.aizaixian.bean;

public interface DoubleClickExitCallback {

    void execBeforeExit();
}
