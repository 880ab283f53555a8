/*
 * Response fields Code and Msg, with Data kept as a plain string.
 */
package com.garledor.taofu.bean;

public class BaseBean {
    public String Code;
    public String Msg;
    public String Data;
}
