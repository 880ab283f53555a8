/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.garledor.taofu.bean;

public class FinishBean {
}
