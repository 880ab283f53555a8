package com.garledor.taofu.bean.param;

/**
 * 版本更新bean
 */
public class ParamType {

    /**
     * Type :  0表示android 1表示ios
     */

    public int Type;
    /**
     * The field holds a string, not a java.io.File.
     */
    public String File;

}
