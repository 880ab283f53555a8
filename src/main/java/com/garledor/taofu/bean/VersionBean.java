/*
 * Serializable pair of Version and Address strings, with no behaviour.
 */
package com.garledor.taofu.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
    public String Version;
    public String Address;
}
