/*
 * Request parameter pairing a java.io.File with a Token string.
 */
package com.garledor.taofu.bean.param;

import java.io.File;

public class ParamFIle {

    public File File;
    public String Token;
}
