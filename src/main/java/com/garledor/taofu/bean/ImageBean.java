/*
 * Single field ImgUrl; the class adds no behaviour.
 */
package com.garledor.taofu.bean;

/**
 *图片上传返回的实体类
 */
public class ImageBean {

    public String ImgUrl;

}
