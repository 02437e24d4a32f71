package com.obvonix.aizaixian.communicate.event;

import java.util.EventListener;

/**
 * 协议事件监听器
 */
public interface BDSCEventListener extends EventListener {
}
