// Stand-in for the mars smartbaseutils library (com.mars.smartbaseutils), which no registry serves.
package com.mars.smartbaseutils.net.bean;

/** Base of the bodies that smartbaseutils requests send and receive. */
public class MarsNetEntity {
}
